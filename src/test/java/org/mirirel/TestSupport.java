/*
 * Shared helpers for the tests, all static, with no state beyond WORK. startNgircd launches a real
 * IRC server on a random free loopback port and returns only once it accepts connections;
 * RawClient talks raw IRC to it from a reader thread and lets a test wait for lines. The Swing
 * helpers walk component trees, wait for windows, answer option dialogs and fake file drops, and
 * every wait polls with a 10 s limit that fails the test. freshHome and delete clear the settings
 * directory under WORK, and recorder and recorded write and read a shell script's call log.
 */
package org.mirirel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Helpers of the tests: a real ngircd on a free loopback port, a raw IRC client, waiting, and
 * finding Swing components as a user sees them.
 */
public class TestSupport {

    /** user.home and the working directory of the tests (target/work) */
    public static final File WORK = new File(System.getProperty("user.dir"));

    /** Starts Debian's ngircd on a free five-digit loopback port, with an operator op/op; returns the port. */
    public static int startNgircd() throws Exception {
        // 0 marks that no free port is found yet; each try draws a port in 10000 to 29999 until
        // one can be bound.
        int port = 0;
        Random random = new Random();
        while (port == 0) {
            int p = 10000 + random.nextInt(20000);
            // The probe socket is closed again at once so that ngircd can bind the same port.
            try (ServerSocket s = new ServerSocket(p)) {
                port = p;
            } catch (Exception e) {
            }
        }
        // Config and log are named by port, so several servers in one run stay apart.
        File conf = new File(WORK, "ngircd-" + port + ".conf");
        try (PrintWriter out = new PrintWriter(new FileWriter(conf))) {
            out.println("[Global]\nName = irc.localhost\nInfo = test\nListen = 127.0.0.1\nPorts = " + port);
            out.println("[Limits]\nPingTimeout = 5\nPongTimeout = 5\nMaxNickLength = 30");
            out.println("[Options]\nPAM = no\nIdent = no\nDNS = no\nOperCanUseMode = yes");
            out.println("[Operator]\nName = op\nPassword = op");
        }
        // -n keeps ngircd in the foreground so that the Process stays its handle; all its output
        // goes to the port's log file.
        final Process p = new ProcessBuilder("ngircd", "-n", "-f", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(WORK, "ngircd-" + port + ".log")).start();
        // The server lives until the JVM exits; nothing else stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        final int fport = port;
        // Returns only once a TCP connect succeeds, so a caller can connect right away.
        waitUntil("ngircd listens", () -> {
            try (Socket s = new Socket("127.0.0.1", fport)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        return port;
    }

    /** A raw IRC client that answers PING and queues every line it reads. */
    public static class RawClient {
        /**
         * All writes go through send, which is synchronized because the reader thread also sends
         * PONG replies.
         */
        private final PrintWriter out;
        /**
         * Every line the server sends, PINGs included, in arrival order; waitFor takes them off.
         */
        private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

        public RawClient(int port, String nick) throws Exception {
            Socket socket = new Socket("127.0.0.1", port);
            out = new PrintWriter(socket.getOutputStream(), true);
            // Incoming lines are read as UTF-8, while out uses the platform charset.
            final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            Thread t = new Thread(() -> {
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        // PING :x becomes PONG :x by replacing the first four letters and keeping
                        // the token.
                        if (line.startsWith("PING"))
                            send("PONG" + line.substring(4));
                        lines.add(line);
                    }
                } catch (Exception e) {
                }
            });
            // A daemon, so an open connection never keeps the JVM alive; the thread ends when the
            // server closes the socket or a read fails.
            t.setDaemon(true);
            t.start();
            send("NICK " + nick);
            send("USER " + nick + " 0 * :raw client");
            // The constructor returns only after the 001 welcome, so the client is registered
            // before a test uses it.
            waitFor(" 001 ");
        }

        public synchronized void send(String line) {
            out.print(line + "\r\n");
            out.flush();
        }

        /** Asks WHOIS until the reply holds the text: the server takes each connection in its turn. */
        public void whois(String nick, String text) throws Exception {
            // Up to 20 rounds, 300 ms apart, each sending WHOIS and reading the lines that name
            // the nick until the 318 end line.
            for (int i = 0; i < 20; i++) {
                send("WHOIS " + nick);
                String line;
                do {
                    // A line without the text is skipped; if no 318 arrives, waitFor fails after
                    // 10 s.
                    line = waitFor(" " + nick + " ");
                    if (line.contains(text))
                        return;
                } while (!line.contains(" 318 "));
                Thread.sleep(300);
            }
            // Reached only when all 20 rounds end without the text.
            fail("no WHOIS reply with [" + text + "]");
        }

        /** The next line that holds the text, within 10 s. */
        public String waitFor(String text) throws Exception {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                // Lines without the text are dropped from the queue, not kept for a later waitFor.
                String line = lines.poll(200, TimeUnit.MILLISECONDS);
                if (line != null && line.contains(text))
                    return line;
            }
            // fail throws, so the return below is never reached and only satisfies the compiler.
            fail("no line with [" + text + "]");
            return null;
        }
    }

    public static void waitUntil(String what, BooleanSupplier condition) throws Exception {
        // The condition runs on the calling thread, before each 100 ms sleep, so one that is
        // already true returns without delay.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean())
                return;
            Thread.sleep(100);
        }
        fail("timed out waiting for: " + what);
    }

    public static void onEdt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread; an exception in r comes back wrapped in
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }

    /** Every component of the type in the tree that the predicate takes. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> findAll(Component root, Class<T> type, Predicate<T> p) {
        List<T> found = new ArrayList<>();
        // Depth first, the root before its children, so the list follows child order; isInstance
        // guards the unchecked casts.
        if (type.isInstance(root) && p.test((T) root))
            found.add((T) root);
        // Only the component tree is walked; other windows such as dialogs are not reached from
        // here.
        if (root instanceof Container)
            for (Component c : ((Container) root).getComponents())
                found.addAll(findAll(c, type, p));
        return found;
    }

    public static <T> T find(Component root, Class<T> type, Predicate<T> p) {
        List<T> found = findAll(root, type, p);
        // No match fails the test rather than giving null; with several matches the first in tree
        // order is taken.
        assertTrue("no " + type.getSimpleName() + " found", found.size() > 0);
        return found.get(0);
    }

    public static AbstractButton button(Component root, String text) {
        // The text must match exactly, case included.
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** A showing component of any window. */
    public static <T extends Component> T showing(Class<T> type, Predicate<T> p) {
        // Both the window and the component must be showing; the first in Window.getWindows order
        // wins.
        for (Window w : Window.getWindows())
            if (w.isShowing())
                for (T c : findAll(w, type, p))
                    if (c.isShowing())
                        return c;
        fail("no showing " + type.getSimpleName());
        return null;
    }

    /** The showing window of the type, waited for. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        final List<T> found = new ArrayList<>();
        // The first showing window of the type wins; found stays empty until the condition holds,
        // and waitUntil fails if it never does.
        waitUntil("a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) {
                    found.add(type.cast(w));
                    return true;
                }
            return false;
        });
        return found.get(0);
    }

    /** Answers the input dialog of a JOptionPane: types the text and presses OK. */
    public static void answer(String text) throws Exception {
        final JDialog[] dialog = new JDialog[1];
        waitUntil("an input dialog", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !findAll(w, JOptionPane.class, o -> true).isEmpty()) {
                    dialog[0] = (JDialog) w;
                    return true;
                }
            return false;
        });
        onEdt(() -> {
            // null leaves the field alone, so a dialog without a text field can be answered too.
            if (text != null)
                find(dialog[0], JTextField.class, f -> true).setText(text);
            button(dialog[0], "OK").doClick();
        });
    }

    /** A command that appends its arguments to name.txt, one line a call: returns its path. */
    public static String recorder(String name) throws Exception {
        File script = new File(WORK, name + ".sh");
        new File(WORK, name + ".txt").delete();
        // Each call appends one line of its arguments joined by spaces; the log is deleted above
        // so counting starts at zero.
        java.nio.file.Files.write(script.toPath(), ("#!/bin/sh\necho \"$@\" >> " + new File(WORK, name + ".txt") + "\n").getBytes());
        script.setExecutable(true);
        return script.getPath();
    }

    /** The calls of a recorder, waited for. */
    public static List<String> recorded(String name, int calls) throws Exception {
        File record = new File(WORK, name + ".txt");
        waitUntil(calls + " calls of " + name, () -> {
            try {
                // A missing file throws and counts as not yet; the count must be exact, so more
                // lines than calls never passes.
                return java.nio.file.Files.readAllLines(record.toPath()).size() == calls;
            } catch (Exception e) {
                return false;
            }
        });
        return java.nio.file.Files.readAllLines(record.toPath());
    }

    /** Drops the file on the component as a file manager does: returns the action the drop takes. */
    public static int drop(Component component, File file) throws Exception {
        // Stays -1 if the target never accepts the drop.
        final int[] accepted = {-1};
        final Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
            public Object getTransferData(DataFlavor f) { return Arrays.asList(file); }
        };
        DropTarget target = component.getDropTarget();
        // The user action is MOVE with COPY_OR_MOVE allowed, so a target that accepts COPY has
        // chosen copy over the proposed move.
        onEdt(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(1, 1),
                DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE) {
            // These overrides hand over the file list and record the chosen action without any
            // native drag.
            public Transferable getTransferable() { return files; }
            public void acceptDrop(int action) { accepted[0] = action; }
        }));
        // The drop ran inside invokeAndWait, so accepted holds its final value here.
        return accepted[0];
    }

    /** Forgets the settings of the test classes before: call before the program's classes load. */
    public static void freshHome() {
        // Removes the .jchatirc directory under WORK.
        delete(new File(WORK, ".jchatirc"));
    }

    /** Deletes a directory tree. */
    public static void delete(File f) {
        File[] files = f.listFiles();
        // listFiles gives null for a plain file or a missing path, which ends the recursion; a
        // missing root is ignored.
        if (files != null)
            for (File c : files)
                delete(c);
        // Children are deleted first, since a directory must be empty to be deleted.
        f.delete();
    }
}
