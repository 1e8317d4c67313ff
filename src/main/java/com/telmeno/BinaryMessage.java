package com.telmeno;

/**
 * Base class for messages built from a piece of binary data from the device.
 * 
 * <p>
 * A message knows how to dump that data to an array of bytes.
 * </p>
 * 
 */
public abstract class BinaryMessage
{
	/**
	 * Serialized message bytes. The implementations here return null on IOException.
	 */
	public abstract byte[] toBytes();
}
