package org.mirirel.irc.dcc;

/**
 * listener for DCC events.
 *
 */
public interface DCCTransfertListener {

    /**
     * is emitted on transfert accepted.
     */
    void transfertAcceptedEvent();

    /**
     * is emitted on transfert start.
     *
     * @param fileName the filen ame to be transfered
     * @param fileSize the filesize
     */
    void transfertStartedEvent(String fileName, int fileSize);

    /**
     * is emitted on transfert finished.
     *
     * @param fileName the filen ame transfered
     * @param fileSize the filesize
     */
    void transfertEndedEvent(String fileName, int fileSize);

    /**
     * is emitted on transfert fails.
     *
     * @param fileName Filename.
     * @param error Exception.
     */
    void transfertErrorEvent(String fileName, Exception error);
}
