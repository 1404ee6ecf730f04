package org.mirirel.irc.dcc;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * handles a request for sending a file with DCC.
 *
 */
public class DCCFileSend implements Runnable {

    private File file;

    private String ip;

    private int port;

    private int size;

    /**
     * time out for SO_TIMEOUT parameter of serverSocket.
     */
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

    protected FileInputStream fileStream;

    protected DataInputStream istream = null;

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
     * Creates a new instance of DCCFileSend
     *
     * @param file file to be send.
     */
    public DCCFileSend(File file) {
        this.file = file;
        // size is the int form used in events; finalSize keeps the long length that bounds the
        // send loop and goes in the offer string.
        size = (int)file.length();
        finalSize = file.length();
        ackSize = 0;
        sentSize = 0;
        startSize = 0;
    }

    /**
     * returns the size of the send file.
     *
     * @return file size.
     */
    public int getSize() {
        return size;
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
     * returns the size in bytes that have ben sent.
     *
     * @return size in bytes that have been sent.
     */
    public long getBytesSent() {
        return sentSize;
    }

    /**
     * returns the acknowledged size.
     *
     * @return Acknowledged size
     */
    public long getAcknowledgedSize() {
        return ackSize;
    }

    /**
     * returns the size (in bytes) of the start offset.
     *
     * @return Start offset.
     */
    public long getStartOffset() {
        return startSize;
    }

    /**
     * returns the average time remaining before end.
     *
     * @return Time left in seconds.
     */
    public long getTimeRemaining() {
        long totalSizeLeft = file.length() - getBytesSent();

        long transferRate = getTransferRate();
        if (transferRate == 0) transferRate = 1000;
        return totalSizeLeft / transferRate;
    }

    /**
     * returns an average transfer rate.
     *
     * @return The transfer rate in bytes per second.
     */
    public int getTransferRate() {
        if (getTotalTime() < 1000) {
            return 1000;
        } else {
            return (int)((getBytesSent() - getStartOffset()) / (getTotalTime() / 1000));
        }
    }

    /**
     * returns the total time for transfer.
     *
     * @return Total time so far.
     */
    public long getTotalTime() {
        return System.currentTimeMillis() - startTime;
    }

    /*
     * Returns the task idle time since the last ackSize update.
     */
    public long getIdleTime() {
        return System.currentTimeMillis() - idleTime;
    }

    /*
     * Sends file
     */
    public String send() throws IOException {
        // Port 0 lets the system choose any free port, which is then read back for the offer.
        serverSocket = new ServerSocket(0);
        int port = serverSocket.getLocalPort();
        InetAddress addr = InetAddress.getLocalHost();
        // The local address is sent as a single decimal number, the form getRealIP expects on the
        // receiving side.
        String sip = getLongIP(addr.getAddress());

        try {
            fileStream = new FileInputStream(file);
        } catch (IOException e) {
            serverSocket.close();
            throw e;
        }
        // Skips the bytes already counted as sent, so reading starts at sentSize.
        fileStream.skip(sentSize);
        listening = false;

        thread = new Thread(this, "DCCFileSend thread");
        thread.start();

        // The fields are separated by spaces, so spaces in the name become underscores. For
        // example, "my file.txt" of 1,024 bytes gives "my_file.txt 3232235777 50123 1024".
        return new StringBuffer().append(replaceAll(file.getName(), " ", "_"))
                .append(" ").append(sip).append(" ").append(port)
                .append(" ").append(finalSize).toString();
    }

    public void run() {
        listening = true;
        try {
            // accept() waits at most 30 seconds; the timeout exception ends in an error event.
            serverSocket.setSoTimeout(TIME_OUT);
            socket = serverSocket.accept();

            // Timing starts after the peer connects, so waiting for the connection does not lower
            // the reported rate.
            startTime = System.currentTimeMillis();
            idleTime = startTime;

            for (int i = listeners.size() - 1; i >= 0; i--)
                ((DCCTransfertListener)listeners.get(i)).transfertStartedEvent(file.getName(), getSize());

            istream = new DataInputStream(socket.getInputStream());
            ostream = socket.getOutputStream();

            byte[] data = new byte[PACKET_SIZE];
            int thisRead = 0;

            while (socket.isConnected() && sentSize < finalSize) {
                // Reads are capped at the bytes remaining, so no more than finalSize bytes are
                // sent.
                if (finalSize - sentSize < PACKET_SIZE) {
                    thisRead = fileStream.read(data, 0, (int)(finalSize - sentSize));
                } else {
                    thisRead = fileStream.read(data, 0, PACKET_SIZE);
                }

                if (thisRead > 0) {
                    ostream.write(data, 0, thisRead);
                    ostream.flush();
                    sentSize += thisRead;
                }

                // An acknowledgement is read only when all 4 bytes are buffered, so sending never
                // blocks waiting on the peer.
                if (istream.available() >= 4) {
                    ackSize = 0;
                    // The 4 bytes are read most significant first. For example, 0x00 0x01 0x11
                    // 0x70 gives 70,000.
                    ackSize += istream.readUnsignedByte() << 24;
                    ackSize += istream.readUnsignedByte() << 16;
                    ackSize += istream.readUnsignedByte() << 8;
                    ackSize += istream.readUnsignedByte() << 0;
                    idleTime = System.currentTimeMillis();
                }
            }

            // Polls every 500 ms until the peer acknowledges everything or 10 seconds pass without
            // a new acknowledgement, the idle clock starting with the transfer. The ended event
            // follows either way.
            while (socket.isConnected() && ackSize < finalSize && getIdleTime() < 10000) {
                if (istream.available() >= 4) {
                    ackSize = 0;
                    ackSize += istream.readUnsignedByte() << 24;
                    ackSize += istream.readUnsignedByte() << 16;
                    ackSize += istream.readUnsignedByte() << 8;
                    ackSize += istream.readUnsignedByte() << 0;
                    idleTime = System.currentTimeMillis();
                } else {
                    Thread.sleep(500);
                }
            }

            // Transfert finished
            for (int i = listeners.size() - 1; i >= 0; i--)
                ((DCCTransfertListener)listeners.get(i)).transfertEndedEvent(file.getName(), getSize());
        } catch (Exception e) {
            for (int i = listeners.size() - 1; i >= 0; i--)
                ((DCCTransfertListener)listeners.get(i)).transfertErrorEvent(file.getName(), e);
        }
        // cleanup() runs on both success and error, so a close failure can add an error event
        // after the ended event.
        cleanup();
    }

    /**
     * converts the specified ip to decimal form.
     *
     * @param ip the ip address bytes.
     * @return string ip in long format.
     */
    public static String getLongIP(byte[] ip) {
        // bytes are signed, so negative values are converted to their
        // unsigned form before calculating.
        int b1 = ip[0];
        if (b1 < 0) b1 += 256;
        int b2 = ip[1];
        if (b2 < 0) b2 += 256;
        int b3 = ip[2];
        if (b3 < 0) b3 += 256;
        int b4 = ip[3];
        if (b4 < 0) b4 += 256;

        long high = ((long) b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
        return String.valueOf(high);
    }

    /**
     * cleanup streams.
     */
    private void cleanup() {
        try {
            if (socket != null) socket.close();
            if (serverSocket != null) serverSocket.close();
            if (ostream != null) ostream.close();
            if (istream != null) istream.close();
            fileStream.close();
        } catch (Exception e) {
            // Close failures are reported to listeners as error events for this file.
            for (int i = listeners.size() - 1; i >= 0; i--)
                ((DCCTransfertListener)listeners.get(i)).transfertErrorEvent(file.getName(), e);
        }
    }

    /**
     * replace all occurence of aOldPattern in aInput by aNewPattern.
     *
     * @param aInput the string on which replacements
     * @param aOldPattern string to be replaced
     * @param aNewPattern new string used fo replacement
     * @return a string with all replacement done.
     */
    public String replaceAll(String aInput, String aOldPattern, String aNewPattern) {
        // aOldPattern must not be empty: indexOf would keep matching at startIdx and the loop
        // would never end.
        StringBuffer result = new StringBuffer();

        //startIdx and idxOld delimit various chunks of aInput;
        //these chunks always end where
        //aOldPattern appears.
        int startIdx = 0;
        int idxOld = 0;
        while (true) {
            //this is the loop exit
            //the next occurence of aOldPattern can't be found
            idxOld = aInput.indexOf(aOldPattern, startIdx);
            // This is the only exit; it is reached once no further occurrence follows startIdx.
            if (idxOld < 0) break;

            //grab the part of aInput which does not include the
            //aOldPattern These are grabbed from where we left off at the
            //end of the last loop (startIdx) to the place we've just
            //discovered the aOldPattern (idxOld)
            result.append(aInput.substring(startIdx, idxOld));
            //the new startIdx is at the end of the found aOldPattern
            startIdx = idxOld + aOldPattern.length();
            result.append(aNewPattern);
        }
        // tack on the rest of aInput after the last aOldPattern.
        result.append(aInput.substring(startIdx));
        return result.toString();
    }
}
