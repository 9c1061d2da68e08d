package unnamed;

import java.io.IOException;

/**
 * Sends one message to every open link on its own thread, so callers do not block on link I/O.
 */
final class BroadcastThread extends Thread {

    private int messageType;
    private byte[] payload;
    private int excludedIndex;
    private final GameCanvas engine;

    /**
     * Initializes broadcast thread.
     * @param engine engine reference
     * @param messageType message type
     * @param payload message body
     */
    public BroadcastThread(GameCanvas engine, int messageType, byte[] payload) {
        this.engine = engine;
        this.excludedIndex = -1;
        this.messageType = messageType;
        this.payload = payload;
    }

    /**
     * Initializes broadcast thread.
     * @param engine engine reference
     * @param messageType message type
     * @param excludedIndex index to be excluded, -1 means no index excluded
     * @param payload message body
     */
    public BroadcastThread(GameCanvas engine, int messageType, int excludedIndex, byte[] payload) {
        this.engine = engine;
        this.excludedIndex = -1;
        this.messageType = messageType;
        this.payload = payload;
        this.excludedIndex = excludedIndex;
    }

    /**
     * Executes broadcast action.
     */
    public final void run() {
        // skip; no devices
        if (this.engine.links == null) return;
        
        // prepare message envelope
        byte[] messageEnvelope;
        // The envelope is the type byte followed by the payload; type 11 with payload {2} becomes
        // {11, 2}. Only the low 8 bits of messageType are sent.
        if (payload == null) {
            messageEnvelope = new byte[1];
            messageEnvelope[0] = (byte) messageType;
        } else {
            messageEnvelope = new byte[payload.length + 1];
            messageEnvelope[0] = (byte) messageType;
            int i = 0;
            while (i < this.payload.length) {
                messageEnvelope[i + 1] = this.payload[i];
                ++i;
            }
        }
        // broadcast the message envelope
        int j = this.engine.links.length;
        // Links are visited last to first; closed links get nothing.
        while (--j >= 0) {
            // closed link gets skip
            if (this.engine.links[j].isClosed()) continue;
            try {
                // excluded index gets skip
                if (this.excludedIndex != -1 && this.excludedIndex == j) continue;
                this.engine.links[j].writeBytes(messageEnvelope);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

}
