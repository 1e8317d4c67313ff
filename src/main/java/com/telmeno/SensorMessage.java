/*
 * Batch of motion samples that toBytes writes as a big-endian byte array: one flag byte, a 16-bit
 * record count and 76 bytes per record. The markFlag methods record which kinds of data were seen,
 * and addRecord appends samples in arrival order.
 */
package com.telmeno;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class SensorMessage extends BinaryMessage
{
	private boolean flagA = false;
	private boolean flagB = false;
	private boolean flagC = false;
	private boolean flagD = false;
	private boolean flagE = false;

	/**
	 * Raw Vector of MotionSample, created by the instance initializer so it exists whichever
	 * constructor runs.
	 */
	private Vector  records;

	{
		records = new Vector();
	}

	public SensorMessage()
	{
	}


	/**
	 * Adds an individual record to the message
	 */
	public final void   addRecord(MotionSample sample)
	{
		records.add(sample);
	}

	public final void   markFlagA(boolean val)
	{
		flagA = true;
	}

	@Override
	public final byte[] toBytes()
	{
		final int headerSize = 3;
		int numRecords = 0;
		int numBytes   = headerSize;
		if (records != null)
		{
			numRecords  = records.size();
			// 76 bytes = a 4-byte timestamp + 15 four-byte ints + 6 two-byte shorts, so 10 records
			// give 3 + 760 = 763 bytes.
			numBytes   += records.size() * 76;
		}

		final ByteArrayOutputStream byteStream = new ByteArrayOutputStream(numBytes);
		final DataOutputStream dos = new DataOutputStream(byteStream);

		try
		{
			// each bit is set when the matching flag is not marked
			byte flagByte = 0;
			// For example, with only A and B marked, bits 0x02, 0x08 and 0x10 remain set, so the
			// byte is 0x1A.
			flagByte += flagA ? 0 : 0x01;
			flagByte += flagC ? 0 : 0x02;
			flagByte += flagB ? 0 : 0x04;
			flagByte += this.flagE ? 0 : 0x08;
			flagByte += flagD ? 0 : 0x10;

			dos.writeByte (flagByte);

			dos.writeShort(numRecords);

			for (final Iterator i = records.iterator(); i.hasNext();)
			{
				final MotionSample ms = (MotionSample) i.next();

				// Only the low 32 bits of the millisecond time are kept.
				dos.writeInt ((int)ms.timestamp);

		     
		    // Fixed point with 10^7 per unit: -1.0 g becomes -10000000. The cast from double to
		    // int clamps values beyond about ±214.7 to the int limits.
		    dos.writeInt ((int)(ms.accelX             * 1e7));
		    dos.writeInt ((int)(ms.accelY             * 1e7));
		    dos.writeInt ((int)(ms.accelZ             * 1e7));
	
	    	dos.writeInt ((int)(ms.rotX               * 1e7));
	    	dos.writeInt ((int)(ms.rotY               * 1e7));
	    	dos.writeInt ((int)(ms.rotZ               * 1e7));
	    	
	    	dos.writeInt ((int)(ms.gravX              * 1e7));
	    	dos.writeInt ((int)(ms.gravY              * 1e7));
	    	dos.writeInt ((int)(ms.gravZ              * 1e7));
	    	
	    	dos.writeInt ((int)(ms.linearX            * 1e7));
	    	dos.writeInt ((int)(ms.linearY            * 1e7));
	    	dos.writeInt ((int)(ms.linearZ            * 1e7));
	    	
	    	dos.writeInt ((int)(ms.gyroX              * 1e7));
	    	dos.writeInt ((int)(ms.gyroY              * 1e7));
	    	dos.writeInt ((int)(ms.gyroZ              * 1e7));
	    	
	    	// Two decimals per unit: 45.3 becomes 4530. The cast to short keeps only the low 16
	    	// bits, so values beyond ±327.67 wrap around.
	    	dos.writeShort((short)(int)(ms.magX         * 1e2));
	    	dos.writeShort((short)(int)(ms.magY         * 1e2));
	    	dos.writeShort((short)(int)(ms.magZ         * 1e2));
	    	
	    	dos.writeShort((short)(int)(ms.rotationScalar * 1e2));
	    	dos.writeShort((short)(int)(ms.spare          * 1e2));
	    	
	    	dos.writeShort((short)(int)(ms.accuracy       * 1e2));
	    }

			// Compares the bytes written with the size computed above; a mismatch is only logged.
			if (dos.size() != numBytes)
			{
				Logger.warn(this.getClass().getName(), " We only send " + dos.size() + "/" + numBytes + " bytes, something's wrong!");
			}

			dos.flush();
			dos.close();
		}
		catch (final IOException e)
		{
			return null;
		}

		return byteStream.toByteArray();
	}

	public final void   markFlagB(boolean val)
	{
		flagB = true;
	}

	public final void   markFlagC(boolean val)
	{
		flagC = true;
	}

	public final void   markFlagD(boolean val)
	{
		flagD = true;
	}

	public final void   markFlagE(boolean val)
	{
		flagE = true;
	}

}
