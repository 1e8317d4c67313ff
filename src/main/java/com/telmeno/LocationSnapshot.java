package com.telmeno;

import android.location.Location;
import android.location.LocationManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message holding the latest location fix and its timestamp.
 */
public class LocationSnapshot extends BinaryMessage {

	/** Latest location fix. */
	private Location location;

	/** Timestamp of the latest fix. */
	private long timestamp;

	/**
	 * Create an empty snapshot.
	 *
	 */
	public LocationSnapshot() {
		super();
		this.location = new Location(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * @return the latest location fix
	 */
	public final Location getLocation() {
		return this.location;
	}

	/**
	 * Set the location fix and the associated timestamp.
	 *
	 * @param timeStamp
	 *            timestamp of the fix ;
	 * @param loc
	 *            new fix; if null, the snapshot is only cleared
	 */
	public final void setFix(final long timeStamp, final Location loc) {
		// reset() acts on a copy, so a Location passed in by an earlier call is left untouched.
		this.location = new Location(this.location);
		this.location.reset();
		this.timestamp = 0L;

		// With a null loc, the snapshot keeps the reset object and a zero timestamp.
		if (loc != null) {
			this.location = loc;
			this.timestamp = timeStamp;
		}
	}

	/**
	 * Serialize the snapshot.
	 *
	 * @return the serialized snapshot, or null on write error
	 */
	@Override
	public final byte[] toBytes() {
		byte[] buffer = null;
		// 24 is only the starting capacity, and the stream grows as needed.
		final ByteArrayOutputStream stream = new ByteArrayOutputStream(24);
		final DataOutputStream messageStream = new DataOutputStream(stream);

		try {
			// fix timestamp
			messageStream.writeLong(this.timestamp);

			if (this.location != null) {
				// provider name
				messageStream.writeShort((short) this.location.getProvider().length());
				messageStream.writeBytes(this.location.getProvider());

				// location
				messageStream.writeInt((int) Math.round(this.location.getLatitude() * 1E6));
				messageStream.writeInt((int) Math.round(this.location.getLongitude() * 1E6));

				// altitude in millimeters above sea level
				messageStream.writeInt((int) Math.round(this.location.getAltitude() * 1E3));

				// estimated accuracy (1/4th of a meter resolution)
				messageStream.writeShort((int) (4.0 * this.location.getAccuracy()));

				// always zero
				messageStream.writeShort(0);

				// speed over ground (100th of m/s)
				messageStream.writeShort((int) (this.location.hasSpeed() ? 1E2f * this.location.getSpeed() : 65535));

				// course over ground (100th of a degree)
				messageStream.writeShort((int) (this.location.hasBearing() ? 1E2f * this.location.getBearing() : 65535));
			} else {
				// provider name
				messageStream.writeShort(0);

				// location
				messageStream.writeInt(0);
				messageStream.writeInt(0);

				// altitude in millimeters above sea level
				messageStream.writeInt(0);

				// estimated accuracy (1/4th of a meter resolution)
				messageStream.writeShort(0);

				// speed over ground (100th of m/s)
				messageStream.writeShort(0);
			}

			messageStream.flush();
			messageStream.close();

		} catch (final IOException ex) {
			// buffer is still null here, so a write error yields null.
			return buffer;
		}

		buffer = stream.toByteArray();
		return buffer;
	}

}
