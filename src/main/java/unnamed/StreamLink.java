/*
 * Wraps one StreamConnection, either accepted elsewhere or opened from a URL through Connector,
 * with its input and output streams and a byte-oriented message format. A string travels as one
 * length byte followed by its bytes in the platform default encoding, and every write flushes at
 * once. close shuts both streams and the connection, swallowing IOExceptions, and nulls the
 * connection so isClosed reports true.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class StreamLink {

    private StreamConnection connection;
    private OutputStream output;
    private InputStream input;
    private String url;
    private String localName;
    private String remoteName;

    public StreamLink(StreamConnection connection, String localName, String remoteName) throws IOException {
        this.localName = localName;
        this.remoteName = remoteName;
        // An accepted connection has no URL, so url is left empty.
        url = "";
        this.connection = connection;
        openStreams();
    }

    public StreamLink(String url, String localName, String remoteName) throws IOException {
        this.localName = localName;
        this.remoteName = remoteName;
        this.url = url;
        connection = (StreamConnection) Connector.open(this.url);
        openStreams();
    }

    private void openStreams() throws IOException {
        input = connection.openInputStream();
        output = connection.openOutputStream();
    }

    public synchronized final void close() {
        try {
            output.close();
        } catch (IOException ex) {
        }
        try {
            input.close();
        } catch (IOException ex) {
        }
        try {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (IOException ex) {
        }
    }

    public final String getLocalName() {
        return localName;
    }

    public final String getRemoteName() {
        return remoteName;
    }

    protected final void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public final void writeString(String value) throws IOException {
        byte[] bytes = value.getBytes();
        // The length goes out as a single byte, so a string must encode to at most 255 bytes for
        // readString to rebuild it.
        output.write(bytes.length);
        output.write(bytes);
        output.flush();
    }

    public final void writeBytes(byte[] data) throws IOException {
        output.write(data);
        output.flush();
    }

    public final void writeByte(int value) throws IOException {
        output.write(value);
        output.flush();
    }

    public final int readByte() throws IOException {
        // Returns 0 to 255, or -1 at end of stream rather than throwing.
        return input.read();
    }

    public final String readString() throws IOException {
        int length = 0;
        length = input.read();
        if (length < 0) {
            throw new IOException("End of stream");
        }
        byte[] buffer = new byte[length];
        int remaining = length;
        int offset = 0;
        // read may return fewer bytes than asked, so the loop keeps filling until length bytes
        // have arrived; a length of 0 skips it and yields an empty string.
        while (remaining > 0) {
            int readCount = input.read(buffer, offset, remaining);
            if (readCount < 0) {
                throw new IOException("End of stream");
            }
            remaining -= readCount;
            offset += readCount;
        }
        return new String(buffer);
    }

    public final boolean isClosed() {
        return connection == null;
    }
}
