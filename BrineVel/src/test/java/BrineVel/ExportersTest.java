/*
 * Runs the exporter main classes as separate java processes on DICOM files made by DicomFiles,
 * then checks the images they write and the script files they delete. A process still running
 * after a short wait is taken as having kept its window open on an error, and the test kills it.
 * The last test round-trips an 8-bit matrix through FileHandler's raw pixel file.
 */
package BrineVel;

import static NorreLio.Gui.grey;
import static org.junit.Assert.*;

import CalraLio.DicomFiles;
import CalraLio.Matrix8Bit;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import NorreLio.Gui;

/** E1, E2 run as their own programs from the built jars, and E3. */
public class ExportersTest
{
	/**
	 * Gives each test a fresh folder, which also holds the console output file of every process
	 * started by run.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private Process run(String main, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(Arrays.asList("java", "-cp", new File("../target/lib").getCanonicalPath() + "/*", main));
		cmd.addAll(Arrays.asList(args));
		// Output and errors go to a new temp file rather than a pipe, so nothing has to read the
		// child's output for it to run.
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(tmp.newFile()).start();
	}

	private void write(File f, String text) throws Exception
	{
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	@Test public void singleExporterAppliesTheScript() throws Exception
	{
		File dir = tmp.newFolder("my scans");
		File dcm = DicomFiles.write(new File(dir, "a8.dcm"), 8, true, 64, 48, "CT", "1");
		File script = new File(dcm.getPath() + ".script");
		// The script sits beside the input as "<name>.script"; WINDOW&-1 and LEVEL&-1 are given
		// with the rotation and inversion.
		write(script, "ROTATE_CW\nINVERT\nWINDOW&-1\nLEVEL&-1\n");
		// Spaces in both paths are passed as '+'; the read of "out 1.tif" below expects the
		// program to turn them back into spaces.
		Process p = run("BrineVel.MainApplication", dcm.getPath().replace(' ', '+'), dir.getPath().replace(' ', '+') + "/out+1.tif");
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertFalse(script.exists());
		BufferedImage img = ImageIO.read(new File(dir, "out 1.tif"));
		// A clockwise rotation swaps the 64x48 source to 48 wide and 64 high.
		assertEquals(48, img.getWidth());
		assertEquals(64, img.getHeight());
		// Output (0,0) comes from source column 0, row 47, below the bright quarter, so ramp value
		// 0 is inverted to 255; output (47,0) comes from source (0,0), value 200, inverted to 55.
		assertEquals(255, grey(img, 0, 0));
		assertEquals(55, grey(img, 47, 0));
	}

	@Test public void singleExporterKeepsItsWindowOnAnUnreadableFile() throws Exception
	{
		File out = new File(tmp.getRoot(), "out.tif");
		Process p = run("BrineVel.MainApplication", tmp.newFile("empty.dcm").getPath(), out.getPath());
		// A zero-length .dcm is expected to leave the process running, with no output file
		// written.
		assertFalse(p.waitFor(5, TimeUnit.SECONDS));
		p.destroyForcibly();
		assertFalse(out.exists());
		// a name it cannot write is an error too
		File dcm = DicomFiles.write(tmp.newFile("a8.dcm"), 8, true, 64, 48, "CT", "1");
		p = run("BrineVel.MainApplication", dcm.getPath(), new File(tmp.getRoot(), "out.jpg").getPath());
		assertFalse(p.waitFor(5, TimeUnit.SECONDS));
		p.destroyForcibly();
	}

	@Test public void singleExporterReadsInAFolderItCannotWrite() throws Exception
	{
		File dcm = DicomFiles.write(tmp.newFile("a8.dcm"), 8, true, 64, 48, "CT", "1");
		File out = new File(tmp.getRoot(), "out.tif");
		ProcessBuilder pb = new ProcessBuilder("java", "-cp", new File("../target/lib").getCanonicalPath() + "/*",
			"BrineVel.MainApplication", dcm.getPath(), out.getPath());
		// Runs with /proc as the working directory; the absolute classpath and file paths still
		// resolve, and the export is expected to finish.
		assertTrue(pb.directory(new File("/proc")).start().waitFor(60, TimeUnit.SECONDS));
		// No script applies, so the width stays 64.
		assertEquals(64, ImageIO.read(out).getWidth());
	}

	@Test public void seriesExporterWritesTheRange() throws Exception
	{
		File src = tmp.newFolder("src");
		for (int i = 1; i <= 3; i++) DicomFiles.write(new File(src, "img" + i + ".dcm"), 8, true, 64, 48, "CT", "" + i);
		File out = tmp.newFolder("out");
		File script = new File(out, "seriesExport.script");
		// The series exporter looks for its script as seriesExport.script in the output folder.
		write(script, "INVERT\nWINDOW&-1\nLEVEL&-1\n");
		// Arguments: source folder, output folder with trailing slash, name prefix, start 1, end
		// -1, type and quality 90; start 1 skips the first of three images, so only scan_02 and
		// scan_03 are written.
		assertTrue(run("BrineVel.SaveSeriesApplication", src.getPath(), out.getPath() + "/", "scan", "1", "-1", ".jpg", "90")
			.waitFor(60, TimeUnit.SECONDS));
		assertFalse(script.exists());
		assertEquals("[scan_02.jpg, scan_03.jpg]", Arrays.toString(sorted(out)));
		// Pixel (0,0) is 200, inverted to 55; the tolerance of 4 allows for JPEG loss.
		assertEquals(55, grey(ImageIO.read(new File(out, "scan_03.jpg")), 0, 0), 4);

		// an unreadable file is skipped, and its error keeps the window up
		new File(src, "img2.dcm").delete();
		// img2 is replaced by an empty file that cannot be read.
		new File(src, "img2.dcm").createNewFile();
		File out2 = tmp.newFolder("out2");
		Process p = run("BrineVel.SaveSeriesApplication", src.getPath(), out2.getPath() + "/", "scan", "0", "-1", ".jpg");
		assertFalse(p.waitFor(10, TimeUnit.SECONDS));
		p.destroyForcibly();
		// a type without a quality is kept
		assertEquals(2, sorted(out2).length);
		assertTrue(sorted(out2)[1].endsWith(".jpg"));
	}

	@Test public void seriesExporterArgumentDefaults() throws Exception
	{
		File src = tmp.newFolder("src");
		// 16-bit input, so the ramp runs 0..4000 and the bright quarter is 3000.
		for (int i = 1; i <= 3; i++) DicomFiles.write(new File(src, "img" + i + ".dcm"), 16, false, 64, 48, "CT", "" + i);
		File out = tmp.newFolder("out");
		// start and end that do not parse mean the whole series; no type means TIFF
		assertTrue(run("BrineVel.SaveSeriesApplication", src.getPath(), out.getPath() + "/", "scan", "x", "y")
			.waitFor(60, TimeUnit.SECONDS));
		assertEquals("[scan_01.tif, scan_02.tif, scan_03.tif]", Arrays.toString(sorted(out)));
		// no script: the full range, window 4000 and level 2000
		BufferedImage img = ImageIO.read(new File(out, "scan_02.tif"));
		// With window 4000 and level 2000 the range is 0..4000, so 3000 maps to 3000 * 255 / 4000
		// = 191 and the ramp end 4000 maps to 255.
		assertEquals(191, grey(img, 0, 0));
		assertEquals(255, grey(img, 63, 0));
	}

	private String[] sorted(File dir)
	{
		// The folder must exist, since list() gives null otherwise.
		String[] names = dir.list();
		Arrays.sort(names);
		return names;
	}

	@Test public void rawPixelFileRoundTrip() throws Exception
	{
		Matrix8Bit m = new Matrix8Bit(new Dimension(3, 2));
		// Six 8-bit values for a 3-wide, 2-high matrix, row by row.
		m.preProcess(new short[] {1, 2, 3, 40, 50, 60});
		File f = tmp.newFile("pixels.raw");
		assertTrue(FileHandler.writeImageFile(m, f.getPath()));
		BufferedImage img = Gui.pixels(FileHandler.readImageFile(f.getPath()));
		assertEquals(3, img.getWidth());
		// Column 2, row 1 is the sixth value, 60, read back unchanged.
		assertEquals(60, grey(img, 2, 1));
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		// A file cut to 20 bytes is expected to read as null, not as a partial image.
		raf.setLength(20);
		raf.close();
		assertNull(FileHandler.readImageFile(f.getPath()));
	}
}
