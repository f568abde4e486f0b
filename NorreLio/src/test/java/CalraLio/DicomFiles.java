/*
 * Builds DICOM byte streams in memory and writes them to disk for the tests. pixel gives each test
 * pattern value, write lays out the pixels and then the elements in tag order, and for explicit
 * files it puts a 128-byte preamble, "DICM" and one group-2 element first. writeShort writes the
 * .short sidecar beside a .dcm. element, le, us and text encode single values little-endian.
 */
package CalraLio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes small DICOM files for the tests: a horizontal ramp (0..255 or 0..4000) with a bright
 * top-left quarter (200 or 3000), so that flips and rotations show.
 */
public class DicomFiles
{
	public static int pixel(int x, int y, int w, int h, int bits)
	{
		// For 64x48 the bright quarter is x < 16 and y < 12; elsewhere 8-bit x = 32 gives 32 * 255
		// / 63 = 129, and x = 63 gives 255. w must be at least 2, since w - 1 is a divisor.
		if (x < w / 4 && y < h / 4) return bits == 8 ? 200 : 3000;
		return x * (bits == 8 ? 255 : 4000) / (w - 1);
	}

	/** Writes a Part-10 explicit-VR file, or a raw implicit-VR one, with the given tags. */
	public static File write(File f, int bits, boolean implicit, int w, int h, String modality, String image) throws IOException
	{
		ByteArrayOutputStream px = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
			{
				int v = pixel(x, y, w, h, bits);
				px.write(v & 0xff);
				// 16-bit values go low byte first; write keeps only the low 8 bits of each int.
				if (bits == 16) px.write(v >> 8);
			}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!implicit)
		{
			out.write(new byte[128]);
			out.write("DICM".getBytes());
			element(out, false, 0x0002, 0x0010, "UI", text("1.2.840.10008.1.2.1"));
		}
		element(out, implicit, 0x0008, 0x0016, "UI", text("1.2.840.10008.5.1.4.1.1.7"));
		element(out, implicit, 0x0008, 0x0018, "UI", text("1.2.3.4." + image));
		element(out, implicit, 0x0008, 0x0050, "SH", text("ACC77"));
		element(out, implicit, 0x0008, 0x0060, "CS", text(modality));
		element(out, implicit, 0x0008, 0x1030, "LO", text("CHEST STUDY"));
		element(out, implicit, 0x0008, 0x103E, "LO", text("AXIAL"));
		element(out, implicit, 0x0010, 0x0010, "PN", text("DOE^JANE"));
		element(out, implicit, 0x0010, 0x0020, "LO", text("MRN123"));
		element(out, implicit, 0x0010, 0x1010, "AS", text("042Y"));
		element(out, implicit, 0x0020, 0x0011, "IS", text("3"));
		element(out, implicit, 0x0020, 0x0013, "IS", text(image));
		element(out, implicit, 0x0020, 0x0052, "UI", text("1.2.9"));
		// Rows come from h and columns from w.
		element(out, implicit, 0x0028, 0x0010, "US", us(h));
		element(out, implicit, 0x0028, 0x0011, "US", us(w));
		element(out, implicit, 0x0028, 0x0100, "US", us(bits));
		// Bits stored is 8 for 8-bit data and 12 for 16-bit data, matching the 0..4000 range.
		element(out, implicit, 0x0028, 0x0101, "US", us(bits == 8 ? 8 : 12));
		element(out, implicit, 0x7FE0, 0x0010, bits == 8 ? "OB" : "OW", px.toByteArray());
		FileOutputStream fos = new FileOutputStream(f);
		fos.write(out.toByteArray());
		fos.close();
		return f;
	}

	/** Writes the 16-bit sidecar (w, h, then the pixels, all little-endian) beside a .dcm file. */
	public static File writeShort(File dcm, int w, int h) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(us(w));
		out.write(us(h));
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				out.write(us(pixel(x, y, w, h, 16)));
		String name = dcm.getPath();
		// The last four characters of the path, such as ".dcm" or ".tmp", are replaced by
		// ".short".
		File f = new File(name.substring(0, name.length() - 4) + ".short");
		FileOutputStream fos = new FileOutputStream(f);
		fos.write(out.toByteArray());
		fos.close();
		return f;
	}

	private static void element(ByteArrayOutputStream out, boolean implicit, int g, int e, String vr, byte[] val) throws IOException
	{
		out.write(us(g));
		out.write(us(e));
		// Implicit VR has no VR bytes and always a 4-byte length.
		if (implicit) out.write(le(val.length, 4));
		else
		{
			out.write(vr.getBytes());
			// OB and OW take two reserved zero bytes and a 4-byte length; other VRs take a 2-byte
			// length.
			if (vr.equals("OB") || vr.equals("OW")) out.write(le(val.length, 6));
			else out.write(us(val.length));
		}
		out.write(val);
	}

	/** Little-endian, n bytes (6 gives the two reserved bytes and a 4-byte length). */
	private static byte[] le(int v, int n)
	{
		byte[] b = new byte[n];
		// With n = 6 the first two bytes stay zero and the value fills bytes 2 to 5; le(300, 2)
		// gives {44, 1}.
		int start = n == 6 ? 2 : 0;
		for (int i = 0; i < 4 && start + i < n; i++) b[start + i] = (byte) (v >> (8 * i));
		return b;
	}

	private static byte[] us(int v)
	{
		return le(v, 2);
	}

	private static byte[] text(String s)
	{
		// Odd-length text gets a trailing space so every value has even length: "7" becomes "7 ",
		// "CT" is unchanged.
		return (s.length() % 2 == 0 ? s : s + " ").getBytes();
	}
}
