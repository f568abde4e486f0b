/*
 * Reads DicomFiles output with DICOMengine: an explicit Part-10 file, a raw implicit one, a file
 * with spliced-in sequences, a truncated one and paths that cannot be read. Each test calls
 * OpenAndReadFile, queries tags by group and element, then builds a matrix with createMatrix. The
 * .short sidecar is read through Matrix16Bit.createMatrixFromShorts.
 */
package CalraLio;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DICOMengineTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void readsExplicitPart10File() throws Exception
	{
		File f = DicomFiles.write(tmp.newFile("a.dcm"), 16, false, 64, 48, "CT", "7");
		DICOMengine d = new DICOMengine();
		assertTrue(d.OpenAndReadFile(f.getPath(), false));
		assertEquals("DOE^JANE", d.getDicomValue(0x10, 0x10));
		assertEquals("DOE^JANE", d.getStringValue(0x10, 0x10));
		assertEquals(new java.awt.Dimension(64, 48), d.getFileDimensions());
		assertEquals(16, d.getShortValue(0x28, 0x100));
		// a second read of the same element gives the same value (View DICOM Info reads it again)
		assertEquals(16, d.getShortValue(0x28, 0x100));
		Matrix16Bit m = (Matrix16Bit) d.createMatrix(16);
		// The arguments are row then column: (47, 63) is the last row and column of the 64x48
		// ramp, value 4000.
		assertEquals(3000, m.getIntensityValue(0, 0));
		assertEquals(4000, m.getIntensityValue(47, 63));
		assertEquals(4000, m.getMax());
	}

	@Test public void skipsSequencesOfDefinedAndUndefinedLength() throws Exception
	{
		File f = DicomFiles.write(tmp.newFile("sq.dcm"), 8, false, 64, 48, "CT", "7");
		byte[] b = Files.readAllBytes(f.toPath());
		// after the meta header: (0008,1115) SQ of undefined length, closed by its delimiter, then
		// (0008,1140) SQ of defined length holding one item of (0008,1150) UI "1.2 "
		byte[] sq = {8, 0, 0x15, 0x11, 'S', 'Q', 0, 0, -1, -1, -1, -1, (byte) 0xFE, (byte) 0xFF, (byte) 0xDD, (byte) 0xE0, 0, 0, 0, 0,
			8, 0, 0x40, 0x11, 'S', 'Q', 0, 0, 20, 0, 0, 0, (byte) 0xFE, (byte) 0xFF, 0, (byte) 0xE0, 12, 0, 0, 0,
			8, 0, 0x50, 0x11, 'U', 'I', 4, 0, '1', '.', '2', ' '};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 160 bytes is the end of the meta header: 128 preamble, 4 for "DICM", then the one
		// group-2 element of 8 header bytes and a 20-byte padded value.
		out.write(b, 0, 160);
		// The defined-length sequence holds 20 bytes: an 8-byte item header plus its 12-byte item,
		// which is one 8-byte element header and the 4-byte value.
		out.write(sq);
		out.write(b, 160, b.length - 160);
		Files.write(f.toPath(), out.toByteArray());
		DICOMengine d = new DICOMengine();
		assertTrue(d.OpenAndReadFile(f.getPath(), false));
		// An element nested inside a sequence item is not expected to be readable as a top-level
		// value.
		assertNull(d.getDicomValue(8, 0x1150));
		assertEquals("DOE^JANE", d.getDicomValue(0x10, 0x10));
		// The 8-bit intensity is masked to 0..255 so the bright quarter reads as 200.
		assertEquals(200, d.createMatrix(8).getIntensityValue(0, 0) & 0xff);
	}

	@Test public void readsRawImplicitFile() throws Exception
	{
		File f = DicomFiles.write(tmp.newFile("b.dcm"), 8, true, 64, 48, "CR", "2");
		DICOMengine d = new DICOMengine();
		assertTrue(d.OpenAndReadFile(f.getPath(), false));
		assertEquals("CR", d.getDicomValue(8, 0x60));
		assertEquals(8, d.getShortValue(0x28, 0x100));
		assertEquals(64, d.getFileDimensions().width);
		RIMatrix m = d.createMatrix(8);
		assertTrue(m instanceof Matrix8Bit);
		assertEquals(200, m.getIntensityValue(0, 0) & 0xff);
		// 0xc8 is 200, so the packed pixel is opaque grey 200 in each channel.
		assertEquals(0xffc8c8c8, m.getImageData()[0]);
	}

	@Test public void skipsLargeImageDataWhenAsked() throws Exception
	{
		File f = DicomFiles.write(tmp.newFile("c.dcm"), 16, false, 256, 256, "CT", "1");
		DICOMengine d = new DICOMengine();
		// With true, the 256x256 pixel data is skipped, so header tags are still read but
		// createMatrix gives null.
		assertTrue(d.OpenAndReadFile(f.getPath(), true));
		assertEquals("MRN123", d.getDicomValue(0x10, 0x20));
		assertNull(d.createMatrix(16));
	}

	@Test public void readsShortSidecar() throws Exception
	{
		File s = DicomFiles.writeShort(tmp.newFile("d.dcm"), 32, 24);
		Matrix16Bit m = Matrix16Bit.createMatrixFromShorts(s);
		assertEquals(32, m.getWidth());
		assertEquals(24, m.getHeight());
		assertEquals(3000, m.getIntensityValue(0, 0));
		assertEquals(4000, m.getIntensityValue(23, 31));
	}

	@Test public void endOfDataEndsTheRead() throws Exception
	{
		// pixel data cut short: the header read so far is kept, but no matrix can be made
		File f = DicomFiles.write(tmp.newFile("e.dcm"), 16, true, 300, 300, "CT", "1");
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		// The 300x300 16-bit pixel data is 180000 bytes, so cutting 100000 leaves the header whole
		// and the pixels incomplete.
		raf.setLength(raf.length() - 100000);
		raf.close();
		DICOMengine d = new DICOMengine();
		assertTrue(d.OpenAndReadFile(f.getPath(), false));
		assertEquals("DOE^JANE", d.getDicomValue(0x10, 0x10));
		assertNull(d.createMatrix(16));

		File s = DicomFiles.writeShort(tmp.newFile("g.dcm"), 32, 24);
		raf = new RandomAccessFile(s, "rw");
		// 100 bytes holds the 4-byte size header and 48 pixels, far short of the 768 a 32x24 image
		// needs.
		raf.setLength(100);
		raf.close();
		assertNull(Matrix16Bit.createMatrixFromShorts(s));
	}

	@Test public void unreadableFilesFail() throws Exception
	{
		// A missing file, an empty file and a directory all fail to read.
		assertFalse(new DICOMengine().OpenAndReadFile(new File(tmp.getRoot(), "missing.dcm").getPath(), false));
		assertFalse(new DICOMengine().OpenAndReadFile(tmp.newFile("empty.dcm").getPath(), false));
		assertFalse(new DICOMengine().OpenAndReadFile(tmp.getRoot().getPath(), false));
	}
}
