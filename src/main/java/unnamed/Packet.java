package unnamed;

/**
 * Message carrying a byte payload.
 */
public final class Packet extends Message {
	public byte[] data;

	/**
	 * True for both a null and a zero-length payload.
	 */
	public final boolean isEmpty() {
		return data == null || data.length == 0;
	}
}
