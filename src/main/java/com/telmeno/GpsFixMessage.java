package com.telmeno;

import android.location.Location;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the binary GPS fix message from the fix time, the held Location and one record per
 * satellite added with addSatellite.
 */
public class GpsFixMessage extends BinaryMessage
{

	// helpers to compute the space to reserve for data
	private final static int MAIN_FIELDS_SIZE       = 33;
	/**
	 * 33 is the fixed part: 8+2+4+4+4+4+1+2+2 = 31 bytes plus the 2-byte satellite count. 9 is one
	 * record: four shorts plus one tracked byte.
	 */
	private final static int SATELLITE_DATA_SIZE    =  9;

	private int              fixStatus              =  0;

	private Location         location               =  new Location("gps");
	private long             fixTime                =  0;

	private List<Satellite>  satellites             =  new ArrayList<Satellite>();


	/**
	 * A GPS satellite.
	 */
	public final class Satellite
	{
		public int   prn;
		public float azimuth;
		public float elevation;
		public float snr;

		/**
		 * Status of the satellite in the current fix
		 */
		private int  tracked;

		public           Satellite(final float azimuth, final float elevation, final int prn, final float snr, final int tracked)
		{
			this.azimuth   = azimuth;
			this.elevation = elevation;
			this.prn       = prn;
			this.snr       = snr;
			this.tracked   = tracked;
		}

		public final int isTracked()
		{
			return tracked;
		}
	}

	/**
	 * Converts a count of days and a number of milliseconds to the time base used in the message.
	 * 
	 * @param gpsWeek
	 * @param gpsMilliseconds
	 */
	public final static long toGpsTime(final int gpsWeek, final long gpsMilliseconds)
	{
		// A week unit counts one day here, as 86400 * 1000 ms. Example: toGpsTime(1, 500) =
		// 315986400 + 86400000 + 500 = 402386900.
		long gpsTime  = 0;
		gpsTime      += 315986400;
		// The 86400L keeps the product in long arithmetic, so large counts do not overflow int.
		gpsTime      += (gpsWeek * 86400L * 1000);
		gpsTime      += gpsMilliseconds;
		return gpsTime;
	}

	/**
	 * Returns the currently computed GPS fix status. 
	 * @return
	 */
	public final int getFixStatus()
	{
		return fixStatus;
	}

	/**
	 * Registers visibility info for one satellite.
	 * <p>
	 * The whole set of info will be built into one message by toBytes().
	 * </p>
	 * @param azimuth
	 * @param elevation
	 * @param prn
	 * @param snr
	 * @param tracked
	 */
	public final void addSatellite(final float azimuth, final float elevation, final int prn, final float snr, final int tracked)
	{
		satellites.add(new Satellite(azimuth, elevation, prn, snr, tracked));
	}

	public final void setFixStatus(final int fixStatus)
	{
		this.fixStatus = fixStatus;
	}

	public final void setFix(final long time, final Location location)
	{
		// The Location held so far is reset and then replaced by a copy of the caller's object.
		// A null location makes toBytes write zeros.
		if (this.location != null)
			this.location.reset();
		this.fixTime = 0;
		this.location = (location != null) ? new Location(location) : null;
		this.fixTime = time;
	}


	/**
	 * Returns the set of data in the message as an array of bytes.
	 * <p>
	 * All numbers are encoded in big-endian
	 * </p>
	 * 
	 * <pre>
	 * 1) Fix time (8 bytes)
	 * 2) Day count of the location time (2 bytes)
	 * 3) Milliseconds within that day (4 bytes)
	 * 4) Latitude in degrees*1000000
	 * 5) Longitude in degrees*1000000
	 * 6) Altitude in meters*1000
	 * 7) Fix status (1 byte)
	 * 8) Accuracy estimation in meters*4 (2 bytes)
	 * 9) Reserved, always 0 (2 bytes)
	 * 10) Number of satellites (2 bytes)
	 * 11) One record per satellite
	 * 
	 * *** Satellite record format (each record is on 9 bytes) ***
	 * 1) SV ID (prn)
	 * 2) Elevation in degrees*10
	 * 3) Azimuth in degrees*10
	 * 4) Signal-to-Noise Ratio dB*10
	 * 5) 1 if the tracking status is 3, else 0
	 * </pre>
	 */
	@Override
	public final byte[] toBytes()
	{
		// The byte size of the satellite records, only used to size the buffer.
		int satellitesSize = 0;
		if (satellites != null)
			satellitesSize = (satellites.size() * SATELLITE_DATA_SIZE);

		// This is only an initial capacity, and the stream grows past it if needed.
		final ByteArrayOutputStream byteStream = new ByteArrayOutputStream(MAIN_FIELDS_SIZE + satellitesSize);
		final DataOutputStream dos = new DataOutputStream(byteStream);

		try
		{
			dos.writeLong(fixTime);
			if (location != null) 
			{
				// Get whatever time the location has from the provider
				dos.writeShort((short) ((location.getTime() - toGpsTime(0, 0)) / (86400 * 1000))); // gpsweek
				dos.writeInt  ((int  ) ((location.getTime() - toGpsTime(0, 0)) % (86400 * 1000))); // tow
				dos.writeInt  ((int  ) Math.round (location.getLatitude () * 1e6));
				dos.writeInt  ((int  ) Math.round (location.getLongitude() * 1e6));
				dos.writeInt  ((int  ) Math.round (location.getAltitude () * 1e3));
				// Only the low 8 bits of fixStatus are written.
				dos.writeByte (         fixStatus                         );
				// Accuracy is truncated after scaling. Example: 2.6 m * 4 = 10.4, written as 10.
				dos.writeShort((int  ) (location.getAccuracy() *          4));
				dos.writeShort(         0                                  );
			}
			else
			{
				// Without a location the same 23 bytes are written as zeros, so the satellite
				// section always starts at byte 33.
				dos.writeShort((short)  0);  // gpsweek
				dos.writeInt  ((int  )  0);  // tow
				dos.writeInt  ((int  ) 0);
				dos.writeInt  ((int  ) 0);
				dos.writeInt  ((int  ) 0);
				dos.writeByte (         0                                  );
				dos.writeShort((int  ) 0);
				dos.writeShort(         0                                  );
			}

			if (satellites != null)
			{
				if (satellites != null)
				{
					dos.writeShort(satellites.size());
					for (int i = 0; i < satellites.size(); i++)
					{

						dos.writeShort((int)   satellites.get(i).prn);
						dos.writeShort(Math.round(satellites.get(i).elevation * 10));
						float azimuth = satellites.get(i).azimuth;
						// bring the azimuth into [0, 360)
						if (azimuth < 0) { azimuth += 360 * Math.ceil((-azimuth * 0.002777777778));}
						else if (azimuth >= 360) { azimuth -= 360 * Math.floor((azimuth * 0.002777777778));}
						dos.writeShort(Math.round(azimuth   * 10));
						dos.writeShort(Math.round(satellites.get(i).snr       * 10));
						// The tracked byte is 1 only when isTracked() returns 3.
						dos.writeByte(satellites.get(i).isTracked() == 3 ? 1 : 0);
					}
				}
				else
					dos.writeShort((int) 0);
			}
			else
				dos.writeInt(0);

			dos.flush();
			dos.close();
		}
		catch (final IOException e)
		{
			// Callers get null instead of a partial message.
			return null;
		}

		return byteStream.toByteArray();
	}
}
