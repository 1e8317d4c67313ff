package com.telmeno;

/**
 * Replay buffer item indicating the file header.
 */
public final class HeaderRecord extends BinaryFrame {

	/** Default constructor. */
	public HeaderRecord() {
		super();
	}

	/**
	 * Create a header message.
	 *
	 * @param buf
	 *            content ; message length
	 */
	public HeaderRecord(final byte[] buf, final int offset, final int length) {
		// The offset argument is not used, and parsing starts at index 0.
		super(buf, 0, length);
	}

	/**
	 * @return message type of a header
	 */
	@Override
	public int getMessageType() {
		return 204;
	}

	/**
	 * Parse input trace buffer.
	 *
	 * @return true if the buffer contained a header message.
	 */
	@Override
	public boolean parseMessage() {
		// check the magic number
		if (readPayloadType() != 204) {
			Logger.init();
			this.valid = false;
			return false;
		}

		// device ID
		readString(5, 32);

		// Length of the application version string
		final int applicationVersionLength = BleScanData.readUint16(this.data, 37);

		// applicationVersion
		readString(39, applicationVersionLength);
		// buildVersion

		final int buildVersionOffset = 39 + applicationVersionLength;
		readString(buildVersionOffset, 32);
		// androidVersion

		final int androidVersionOffset = buildVersionOffset + 32;
		readString(androidVersionOffset, 32);

		this.valid = true;
		return true;
	}

}
