/*
 * Shows chat text as HTML in a read-only JTextPane and mirrors the same markup into a temporary
 * file under JChatManager.TMP_DIR. The constructor creates that file with a random name, writes an
 * empty html/body skeleton and loads it as the page. Each append escapes the text, turns URL,
 * smiley and channel matches into markup, cuts the closing tags off the file, writes the new span
 * followed by the closing tags, and parses the same string into the document at its end. Activated
 * links are routed to the abstract joinChannel or showURL hooks that subclasses supply, and close
 * deletes the file.
 */
package org.mirirel.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Random;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import org.apache.regexp.RE;
import org.mirirel.JChatManager;
import org.mirirel.re.REUtilities;
import org.mirirel.util.Debug;
import org.mirirel.util.Smiley;

/**
 * An extended JTextPane widget. It handles hyperlinks,
 * channel links and smileys.
 */
public abstract class EditorPane extends JTextPane
{
    /**
     * Static, so every pane shares the Smiley passed to the most recently constructed one;
     * replaceSmiley looks icons up here.
     */
    private static Smiley smiley;
    /**
     * MessageFormat pattern filled by createTags: {0} is the background colour, {1} the text
     * colour and {2} the already converted message.
     */
    public final static String HTML_MSG_TAGS=
        "<span style=\"background-color:{0};color:{1};font-size:11px;font-family:Verdana,Helvetica,sans-serif;\"><font>{2}</font></span>";
    public final static String HTML_BOLD_MSG_TAGS = 
        "<span style=\"background-color:{0};font-size:10px;color:{1};font-weight:bold;font-family:Verdana,Helvetica,sans-serif;\"><font>{2}</font></span>";
    public final static String END_OF_HTML_FILE = "</body></html>";
    /**
     * Byte length of END_OF_HTML_FILE (14), which append cuts from the file before each write.
     */
    private int size_of_end_tags;
    private RandomAccessFile fFile = null;
    private File f = null;
    private URL fURL = null;
    private Document doc;
    private RE smileRE;
    private RE hyperLinkRE;
    private RE kwRE;
    private RE channelRE;
    private boolean smileyEnabled = true;
    private boolean keyWordEnabled = false;
    public EditorPane(Smiley smiley) throws Exception
    {
        EditorPane.smiley = smiley;
        // The name is eight random letters from randomString plus ".dat".
        f = new File(JChatManager.TMP_DIR + File.separator + randomString(8) + ".dat");
        // createNewFile returns false when the name already exists; that file is then deleted and
        // created again so the pane starts from an empty file.
        if (!f.createNewFile())
        {
            f.delete();
            f.createNewFile();
        }
        if (!f.canWrite()) {
            throw new Exception("editor pane has a read only acces");
        }
        // setLength(0) clears any old content, so the file holds only the skeleton, ending with
        // the closing tags that append expects to find at the end.
        fFile = new RandomAccessFile(f, "rw");
        fFile.setLength(0);
        fFile.writeBytes("<html><body>\n" + END_OF_HTML_FILE);
        fURL = f.toURL();
        setPage(fURL);
        setEditable(false);
        setDoubleBuffered(true);
        setContentType("text/html");

        addHyperlinkListener(new HyperlinkListener()
        {
            // Only activation of non-frame links is handled. Links built by replaceChannel use the
            // mailto: scheme, so the seven-character prefix is swapped for "#": mailto:chan
            // becomes joinChannel("#chan"). Every other URL goes to showURL.
            public void hyperlinkUpdate(HyperlinkEvent e)
            {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED &&
                    !(e instanceof HTMLFrameHyperlinkEvent))
                {
                    String url = e.getURL().toString();
                    if (url.startsWith("mailto:"))
                    {
                        joinChannel("#" + url.substring(7));
                    } else
                    {
                        showURL(url);
                    }
                }
            }
        });

        doc = getDocument();
        size_of_end_tags = END_OF_HTML_FILE.getBytes().length;
        smileRE = smiley.getRE();
        if (smileRE==null)
        {
        	setSmileyEnabled(false);
        }
        hyperLinkRE = REUtilities.getURLRE();
        channelRE = REUtilities.getChannelRE();
        kwRE=null;
    }
    /**
     * The 52 letters drawn by randomString: indices 0 to 25 hold a to z and 26 to 51 hold A to Z.
     */
    private final static char[] chars;

    static
    {
        chars = new char[(2 * 26)];
        for (int i = 0; i < 26; i++)
        {
            chars[i] = (char) ('a'+i);
            chars[i + 26] = (char) ('A'+i);
        }
    }
    private final static Random random = new Random();

    /**
     * Each match is deleted and replaced by an img tag for the trimmed matched key. The search
     * resumes right after the inserted tag, so the tag's own text is never rescanned; a match
     * starting at 4 resumes at 4 plus the tag's length.
     */
    protected String replaceSmiley(String msg)
    {
        StringBuffer sb = new StringBuffer(msg);
        String key, html;
        int start;
        int end;
        int index = 0;
        while (smileRE.match(sb.toString(), index))
        {
            key = smileRE.getParen(0).trim();
            start = smileRE.getParenStart(0);
            end = smileRE.getParenEnd(0);
            sb.delete(start, end);
            html = "<img src=\"" +
                smiley.getIcon(key) +
                "\">";
            index = start + html.length();
            sb.insert(start, html);
        }
        return sb.toString();
    }

    /**
     * Wraps every hyperLinkRE match in an anchor whose href and text are both the matched text,
     * resuming after the inserted anchor. Because append runs stripTags first, an ampersand in a
     * URL arrives here as &amp;.
     */
    protected String replaceURL(String msg)
    {
        StringBuffer sb = new StringBuffer(msg);
        String anchor, html;
        int start;
        int end;
        int index = 0;
        while (hyperLinkRE.match(sb.toString(), index))
        {
            anchor = hyperLinkRE.getParen(0);
            start = hyperLinkRE.getParenStart(0);
            end = hyperLinkRE.getParenEnd(0);
            sb.delete(start, end);
            html = "<a href=\"" + anchor + "\">" + anchor + "</a>";
            index = start + html.length();
            sb.insert(start, html);
        }
        return sb.toString();
    }

    /**
     * The first two matched characters are dropped and a single space is written in their place. A
     * match whose remainder is chan therefore becomes ' <a href="mailto:chan">#chan</a>'; the
     * hyperlink listener turns the mailto: scheme back into a channel join.
     */
    protected String replaceChannel(String msg)
    {
        StringBuffer sb = new StringBuffer(msg);
        String anchor, html;
        int start;
        int end;
        int index = 0;
        while (channelRE.match(sb.toString(), index))
        {
            anchor = channelRE.getParen(0).substring(2);
            start = channelRE.getParenStart(0);
            end = channelRE.getParenEnd(0);
            sb.delete(start, end);
            html = " <a href=\"mailto:" + anchor + "\">" + "#" + anchor + "</a>";
            index = start + html.length();
            sb.insert(start, html);
        }
        return sb.toString();
    }

    /**
     * Parses the string with the pane's HTMLEditorKit into the document at the given offset and
     * echoes it to standard output. A bad offset is only logged, while an IOException reaches the
     * caller.
     */
    private void insertHTML(String html, int location) throws IOException
    {
        try
        {
            System.out.println("html:"+html);
            HTMLEditorKit kit = (HTMLEditorKit) getEditorKit();
            StringReader reader = new StringReader(html);
            kit.read(reader, doc, location);
        } catch (BadLocationException e)
        {
            Debug.error("Failed to insert HTML",e);
        }
    }
    private boolean hadEverBeenFixed=false;
    public void fixMe() {
        // Move to the end of the document; on the first call, also swap width and height once.
        setCaretPosition(getDocument().getLength());
        if (!hadEverBeenFixed) {
            Dimension d = getSize();
            setSize((int)d.getHeight(), (int)d.getWidth());
            hadEverBeenFixed = true;
        }
    }
    public void setSmileyEnabled(boolean flag){
    	smileyEnabled=flag;
    }
    public abstract void joinChannel(String name);
    public abstract void showURL(String name);
    public void append(String msg, boolean bold)
    {
        append(msg, Color.black, bold);
    }

    public void append(String msg, Color color, boolean isBold)
    {
        append(msg, color, Color.white, isBold);
    }
    
    /**
     * stripTags runs first, so only markup added by the replace steps is live and any tags typed
     * in the message show as text.
     */
    public void append(String text, Color color, Color bgColor, boolean isBold)
    {
        String coloredText = "";
    	StringBuffer sBuf = new StringBuffer();
        try
        {
            text = stripTags(text);
            text = replaceURL(text);
            text = replaceSmiley(text);
            text = replaceChannel(text);
            // Cutting the closing tags also pulls the file pointer back from the old end to the
            // new length, so writeBytes continues where the tags stood. For example, the 27-byte
            // skeleton shrinks to 13 bytes and the span is written from offset 13, followed again
            // by the closing tags.
            fFile.setLength(fFile.length() - size_of_end_tags);
            coloredText = createTags(getColorAsString(color), getColorAsString(bgColor), text, isBold);
            sBuf.append(coloredText);
            sBuf.append(EditorPane.END_OF_HTML_FILE);
            text = sBuf.toString();
            fFile.writeBytes(text);
            // The same string, closing tags included, is parsed into the document at its current
            // end.
            insertHTML(text,doc.getLength());

        } catch (IOException e) {
            Debug.error("Failed to append msg ["+text+"]",e);
        }
    }

    /**
     * After this the file is gone, and later appends fail with an IOException that append only
     * logs.
     */
    public void close()
    {
        try
        {
            fFile.close();
            f.delete();
        } catch (IOException ioe)
        {
            System.out.print("prob:"+ioe);
        }
    }

  /**
     * Replace spe. HTML char (<,>,& and ")
     *
     * @param src, the String to transform
     * @return the String with change
     */
    public static String stripTags(String src)
    {
        // Single quotes pass unchanged. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        StringBuffer sb = new StringBuffer();
        char c;
        for (int i = 0; i < src.length(); i++)
        {
            c = src.charAt(i);
            switch (c)
            {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Generate a random string.
     *
     * @param length, the string length.
     * @return the string
     */
    private final static synchronized String randomString(int length)
    {
        // Synchronized because the shared Random and the chars table serve all panes; eight
        // letters drawn from 52 allow 52^8 names.
        char[] array = new char[length];
        for (int i = 0; i < length; i++)
        {
            array[i] = chars[random.nextInt(chars.length)];
        }
        return new String(array);
    }
    /**
     * Picks the bold or the normal template and fills it. MessageFormat inserts the arguments
     * verbatim, so quotes and braces in the text stay as they are.
     */
    public static String createTags(String color,String bgColor,String text,boolean isBold) {
        Object[] params = {bgColor, color, text};
        String s;
        if (isBold)
        {
            s = HTML_BOLD_MSG_TAGS;
        } else {
            s = HTML_MSG_TAGS;
        }
        return MessageFormat.format(s,params);
    }
    public synchronized void clearScreen() {
    }
    /**
     * get a color as "rgb(***,***,***)" String.
     *
     * @param color
     * @return the color code.
     */
    public static String getColorAsString(Color color)
    {
        // Alpha is dropped: Color.orange gives "rgb(255,200,0)".
        return new StringBuffer().append("rgb(").append(color.getRed()).append(",").
            append(color.getGreen()).append(",").
            append(color.getBlue()).append(")").toString();
    }
    public static String getColorAsString(Color color,boolean debug)
    {
        // getRGB packs alpha into the top byte and toHexString adds no padding, so opaque
        // Color.orange gives "#ffffc800" rather than a six-digit code.
        return new StringBuffer().append("#").
            append(Integer.toHexString(color.getRGB())).toString();
    }
    public static void main(String [] args) {
        new ChatAreaTest();
    }
}
