package Utility;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads little-endian (low byte first) shorts and ints, as DICOM files store them.
 * DataInputStream's readShort and readInt are final and big-endian, so this is its own stream.
 */
public class LowEdianDataInputStream extends FilterInputStream
{
	public LowEdianDataInputStream(InputStream in)
	{
		// Wrapped in a buffer because every read here takes one byte at a time.
		super(new BufferedInputStream(in));
	}

	/**
	 * @return the next two bytes, low byte first
	 * @throws EOFException at the end of the data
	 */
	public final short readShort() throws IOException
	{
		int b0 = in.read();
		int b1 = in.read();
		// read returns -1 at the end of the data, so any -1 makes the OR negative.
		if ((b0 | b1) < 0)
			throw new EOFException();
		// {0x34,0x12} gives 0x1234.
		return (short) ((b1 << 8) | b0);
	}

	/**
	 * @return the next four bytes, low byte first
	 * @throws EOFException at the end of the data
	 */
	public final int readInt() throws IOException
	{
		int b0 = in.read();
		int b1 = in.read();
		int b2 = in.read();
		int b3 = in.read();
		if ((b0 | b1 | b2 | b3) < 0)
			throw new EOFException();
		// {0x04,0x03,0x02,0x01} gives 0x01020304. A last byte of 0x80 or more makes the result
		// negative.
		return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
	}

	/**
	 * Skips up to n bytes, fewer only at the end of the data.
	 * @return the number of bytes skipped
	 */
	public final int skipBytes(int n) throws IOException
	{
		int total = 0;
		int cur = 0;
		// The loop stops as soon as skip returns 0 or less.
		while (total < n && (cur = (int) in.skip(n - total)) > 0)
			total += cur;
		return total;
	}
}
