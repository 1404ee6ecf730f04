package org.mirirel.irc.dcc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.mirirel.JChatManager;

/**
 * handles a request for receiving a file with DCC.
 *
 */
public class DCCFileReceived implements Runnable {

    private File file;

    private String ip;

    private int port;

    private int size;

    public static final String DCC_DOWNLOAD_DIR = JChatManager.PROPERTIES_PATH + "/dcc/";

    public static final int TIME_OUT = 30000;

    protected static int PACKET_SIZE = 4096;

    protected long sentSize;

    /**
     * Acknowledged size.
     */
    protected long ackSize;

    protected long finalSize;

    protected long startSize;

    protected long idleTime;

    protected long startTime;

    protected long receivedSize;

    protected FileOutputStream fileStream;

    protected InputStream istream = null;

    protected OutputStream ostream = null;

    private Socket socket;

    private ServerSocket serverSocket;

    private Thread thread;

    private boolean listening;

    /**
     * The receivers interested in this event.
     */
    protected ArrayList listeners = new ArrayList();

    /**
     * init a DCCFileReceived object.
     *
     */
    public DCCFileReceived(String filename, String ip, int port, int size) {
        // Rejects names that resolve outside the download directory, so a name such as "../x"
        // throws IllegalArgumentException before any field is set.
        file = resolveDownloadFile(filename);

        File parent = file.getParentFile();
        // mkdir creates only the last directory level; if that directory's own parent is missing,
        // nothing is created here.
        if (parent != null && !parent.exists()) parent.mkdir();

        this.size = size;
        finalSize = size;
        this.ip = ip;
        this.port = port;
        receivedSize = 0;
        startSize = 0;
    }

    /**
     * returns the file for the specified name inside the download directory.
     *
     * @param filename the name given for the file.
     * @return the File instance inside the download directory.
     */
    private static File resolveDownloadFile(String filename) {
        File target = new File(DCC_DOWNLOAD_DIR + filename);
        try {
            // The trailing separator keeps a sibling directory whose name merely starts with "dcc"
            // from passing the prefix test, and it also rejects a name that resolves to the
            // download directory itself.
            String basePath = new File(DCC_DOWNLOAD_DIR).getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("invalid file name: " + filename);
            }
        } catch (IOException e) {
            // A path that cannot be canonicalized is treated as an invalid name, not passed on as
            // an IOException.
            throw new IllegalArgumentException("invalid file name: " + filename);
        }
        return target;
    }

    /**
     * adds the specified listener to receive events from this object.
     *
     * @param l the DCCTransfertListener to add.
     */
    public synchronized void addDCCTransferListener(DCCTransfertListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    /**
     * removes the specified listener so it no longer receives events from this
     * object.
     *
     * @param l the DCCTransfertListener to remove.
     */
    public synchronized void removeDCCTransferListener(DCCTransfertListener l) {
        listeners.remove(l);
    }

    /**
     * returns the number of listeners interested in this event.
     *
     * @return the number of listeners.
     */
    public int getListenerCount() {
        return listeners.size();
    }

    /**
     * returns the remote user ip.
     *
     * @return the remote ip.
     */
    public String getIp() {
        return ip;
    }

    /**
     * returns the size in bytes that have been received.
     *
     * @return size in bytes that have been received.
     */
    public long getBytesReceived() {
        return receivedSize;
    }

    /**
     * returns the size in bytes that are expected to be received.
     *
     * @return size in bytes that are expected to be received.
     */
    public long getExpectedSize() {
        return finalSize;
    }

    /**
     * returns the File instance where is/was stored data.
     *
     * @return the File instance.
     */
    public File getFile() {
        return file;
    }

    /**
     * returns the average time remaining before end.
     *
     * @return time left.
     */
    public long getTimeRemaining() {
        long toGo = getExpectedSize() - getFile().length();
        long transferRate = getTransferRate();
        // A zero rate is replaced by 1000 to avoid dividing by zero; the result is in whole
        // seconds, based on the file length on disk.
        if (transferRate == 0) transferRate = 1000;
        return toGo / transferRate;
    }

    /**
     * resume this transfer.
     */
    public void pleaseResume() {
        // Counting continues from the bytes already on disk, and a nonzero startSize makes run()
        // append to the file instead of truncating it.
        receivedSize = file.length();
        startSize = file.length();
    }

    /**
     * returns the offset to read from in the remote transfer.
     *
     * @return start offset.
     */
    public long getStartOffset() {
        return startSize;
    }

    /**
     * returns an average transfer rate.
     *
     * @return The transfer rate in bytes per second.
     */
    public int getTransferRate() {
        // getTotalTime() / 1000 is zero below one second, so a fixed 1000 is returned then. For
        // example, 70,000 bytes after the start offset in 3,500 ms gives 70000 / 3 = 23333.
        if (getTotalTime() < 1000) {
            return 1000;
        } else {
            return (int)((getBytesReceived() - getStartOffset()) / (getTotalTime() / 1000));
        }
    }

    /**
     * returns the total time for transfer.
     *
     * @return total time so far.
     */
    public long getTotalTime() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * start connection.
     */
    public void receive() throws IOException {
        // Call receive() only once: ip is overwritten with the dotted form, which getRealIP cannot
        // parse again.
        ip = getRealIP(getIp());
        socket = new Socket(ip, port);
        istream = socket.getInputStream();
        ostream = socket.getOutputStream();

        thread = new Thread(this, "DCCFileReceived thread");
        thread.start();
    }

    /**
     * start loop.
     */
    public void run() {
        byte[] data = new byte[PACKET_SIZE];
        byte[] ackPacket = new byte[4]; // int contains max bytes size of file

        startTime = System.currentTimeMillis();

        // Listeners are notified from the last added to the first.
        for (int i = listeners.size() - 1; i >= 0; i--)
            ((DCCTransfertListener)listeners.get(i)).transfertStartedEvent(file.getName(), size);

        try {
            boolean appendToFile = startSize != 0;
            fileStream = new FileOutputStream(file, appendToFile);

            while (receivedSize < finalSize && socket.isConnected()) {

                int thisRead = 0;

                // Reads are capped at the bytes still expected, so nothing past finalSize is taken
                // from the socket.
                if (finalSize - receivedSize < PACKET_SIZE) {
                    thisRead = istream.read(data, 0, (int)(finalSize - receivedSize));
                } else {
                    thisRead = istream.read(data, 0, PACKET_SIZE);
                }

                // Only positive read counts are written to the file and acknowledged.
                if (thisRead > 0) {
                    fileStream.write(data, 0, thisRead);
                    receivedSize += thisRead;

                    // Convert long to byte array
                    ackPacket[0] = (byte) ((receivedSize & 0xFF000000) >> 24);
                    ackPacket[1] = (byte) ((receivedSize & 0x00FF0000) >> 16);
                    ackPacket[2] = (byte) ((receivedSize & 0x0000FF00) >> 8);
                    ackPacket[3] = (byte) ((receivedSize & 0x000000FF) >> 0);

                    // Each acknowledgement is the running total as 4 bytes, most significant
                    // first. For example, 70,000 is sent as 0x00 0x01 0x11 0x70. Only the low 32
                    // bits are sent.
                    ostream.write(ackPacket, 0, 4);
                    ostream.flush();
                } else if (thisRead < 0) {
                    throw new IOException("connection closed by the sender");
                }
            }
        } catch (Exception ex) {
            // An error event is sent only if the byte count is still short when the exception
            // occurs.
            if (receivedSize != finalSize) {
                for (int i = listeners.size() - 1; i >= 0; i--)
                    ((DCCTransfertListener)listeners.get(i)).transfertErrorEvent("transfert not ended for file" + file.getName(), ex);
            }
        }

        // The ended event requires an exact match with the expected size.
        if (receivedSize == finalSize) {
            for (int i = listeners.size() - 1; i >= 0; i--)
                ((DCCTransfertListener)listeners.get(i)).transfertEndedEvent(file.getName(), size);
        } else {
            System.err.println("transfer not completed");
        }

        cleanup();
    }

    /**
     * converts the specified ip to decimal form.
     *
     * @param ip string ip in long format.
     * @return string ip in decimal format.
     */
    public static String getRealIP(String ip) {
        long iip = new Long(ip).longValue();
        int b1 = (int)(iip & 0xff);
        int b2 = (int)((iip >> 8) & 0xff);
        int b3 = (int)((iip >> 16) & 0xff);
        int b4 = (int)((iip >> 24) & 0xff);

        return new StringBuffer().append(b4).append(".").append(b3).append(".").append(b2).append(".").append(b1).toString();
    }

    /**
     * cleans up the items necessary either on error or at end.
     */
    private void cleanup() {
        try {
            if (socket != null) socket.close();
            if (serverSocket != null) serverSocket.close();
            // The first close that throws ends the sequence; the exception is only printed.
            ostream.close();
            istream.close();
            fileStream.close();
        } catch (Exception e) {
            System.err.println(e);
        }
    }
}
