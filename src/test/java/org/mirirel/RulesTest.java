/*
 * Checks, with no server or window, the parsing and matching rules the client rests on: irc links
 * split into host, port and channel, keyword and link patterns built by REUtilities, the nick
 * characters and order of JChatCollator, and the fields of a DCC offer line. Each test builds its
 * input inline and asserts on the parsed parts, so the tests share no state and can run in any
 * order.
 */
package org.mirirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.apache.regexp.RE;
import org.junit.Test;
import org.mirirel.irc.IRCLink;
import org.mirirel.irc.JChatCollator;
import org.mirirel.irc.dcc.DCCFileItem;
import org.mirirel.re.REUtilities;

/**
 * The rules that the connection, the chat and DCC rest on: links, patterns, nick characters and DCC offers.
 */
public class RulesTest {

    @Test
    public void ircLinksGiveHostPortAndChannel() {
        IRCLink link = new IRCLink("irc://irc.example:7000/#java");
        assertEquals("irc.example", link.getHost());
        assertEquals(7000, link.getPort());
        assertEquals("#java", link.getChan());
        // Without a port the default 6667 is used, and a channel written without its # gets one.
        link = new IRCLink("irc://irc.example/java");
        assertEquals("irc.example", link.getHost());
        assertEquals(6667, link.getPort());
        assertEquals("#java", link.getChan());
        // A port that is not a number falls back to 6667, and a link without a path gives an empty
        // channel, not null.
        link = new IRCLink("irc.example:x");
        assertEquals("irc.example", link.getHost());
        assertEquals(6667, link.getPort());
        assertEquals("", link.getChan());
    }

    @Test
    public void keywordsAreJoinedAsTypedAndSmileysQuoted() throws Exception {
        Vector words = new Vector();
        words.add("piz+a");
        words.add(":)");
        // With the flag true, :) matches as written, and the next line shows that piz+a then no
        // longer matches pizzza.
        assertTrue(new RE(REUtilities.getRE(words.elements(), true)).match("say :) now"));
        assertFalse(new RE(REUtilities.getRE(words.elements(), true)).match("pizzza"));
        words.remove(":)");
        // Without the flag the word stays a pattern, so the + repeats the z.
        assertTrue(new RE(REUtilities.getRE(words.elements())).match("pizzza"));
    }

    @Test
    public void linkPatternsFindUrlsAndChannelsButNeverAnEmptyString() {
        RE links = REUtilities.getHyperLinkRE();
        assertTrue(links.match("see http://x.example/a now"));
        assertEquals("http://x.example/a", links.getParen(0));
        assertTrue(links.match("join #java, now"));
        assertEquals("#java", links.getParen(0));
        assertFalse(REUtilities.getURLRE().match("join #java"));
        RE chan = REUtilities.getChannelRE();
        assertTrue(chan.match("join #java now"));
        // getParen(0) is the whole match, which here begins two characters before the name, so
        // cutting two leaves java.
        assertEquals("java", chan.getParen(0).substring(2));
        // An empty string or a lone # never counts as a link or a channel.
        assertFalse(links.match("") || links.match("#") || chan.match(" #"));
    }

    @Test
    public void nickCharactersAndOrder() {
        assertTrue(JChatCollator.isDeclaredChar('[') && JChatCollator.isDeclaredChar('_') && JChatCollator.isDeclaredChar('7'));
        assertFalse(JChatCollator.isDeclaredChar(' ') || JChatCollator.isDeclaredChar(':'));
        // Case is ignored, and a nick sorts before a longer nick that starts with it.
        assertEquals(0, JChatCollator.getCollator().compare("Bob", "bob"));
        assertTrue(JChatCollator.getCollator().compare("bob", "bobby") < 0);
    }

    @Test
    public void aDccOfferIsParsed() {
        // The offer is name, address as one decimal number, port and size, split by spaces; the
        // address is kept as the raw string.
        DCCFileItem item = new DCCFileItem("notes.txt 2130706433 4000 1234");
        assertEquals("notes.txt", item.getName());
        assertEquals("2130706433", item.getIp());
        assertEquals(4000, item.getPort());
        assertEquals(1234, item.getSize());
    }
}
