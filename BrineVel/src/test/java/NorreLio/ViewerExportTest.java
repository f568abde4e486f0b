/*
 * Drives a live viewer through the Gui helpers: it opens a file or browses a series, applies a
 * menu edit, saves through the file dialog and a confirm button, then polls for the exported file
 * and checks its size and pixels. Each test gets its own frame from start and disposes of it in
 * stop.
 */
package NorreLio;

import static NorreLio.Gui.*;
import static org.junit.Assert.*;

import CalraLio.DicomFiles;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** V13 and V14: the viewer hands its edits to the exporters named in the shipped DICOM.ini. */
public class ViewerExportTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by start before each test and disposed after it, so no window outlives its test.
	 */
	private JDVFrame frame;

	@Before public void start()
	{
		frame = Gui.start();
	}

	@After public void stop()
	{
		frame.dispose();
	}

	/** Waits for an exporter to finish writing an image, and reads it. */
	private BufferedImage exported(File f) throws Exception
	{
		// A one-element array lets the polling lambda pass the image out, since a lambda can only
		// capture effectively final locals.
		BufferedImage[] img = new BufferedImage[1];
		waitFor(f.getName(), () -> {
			try
			{
				// A file that exists but is still empty, or cannot be decoded yet, counts as not
				// ready, so polling continues.
				img[0] = f.length() > 0 ? ImageIO.read(f) : null;
			}
			catch (Exception e)
			{
				img[0] = null;
			}
			return img[0] != null;
		});
		return img[0];
	}

	@Test public void fullFidelityTiffOfASubsampledImage() throws Exception
	{
		File dir = tmp.newFolder("my scans");
		File dcm = DicomFiles.write(new File(dir, "sub.dcm"), 16, false, 64, 48, "CT", "1");
		// The 32x24 .short sidecar makes the viewer show a half-size matrix, while the
		// full-fidelity export is expected to use the 64-wide DICOM data.
		DicomFiles.writeShort(dcm, 32, 24);
		frame.openDicomFile(dcm.getPath());
		assertEquals(32, frame.jdvp.getMatrix().getWidth());
		choose(frame.flipH);
		File tif = new File(dir, "full.tif");
		choose(frame.saveTif);
		answerFileDialog(tif.getPath());
		press(dialog("Image Quality"), "Full Fidelity (slower)");
		BufferedImage img = exported(tif);
		assertEquals(64, img.getWidth());
		// After the horizontal flip, output column 63 is source column 0, value 3000, which maps
		// to 191 under window 4000 and level 2000; column 0 is the ramp end, 4000, giving 255.
		assertEquals(191, img.getRGB(63, 0) & 0xff);
		assertEquals(255, img.getRGB(0, 0) & 0xff);
		assertFalse(new File(dcm.getPath() + ".script").exists());
	}

	@Test public void tiffSeriesWithTheViewersEdits() throws Exception
	{
		browseSeries(frame, tmp.newFolder("my studies"));
		frame.thumbnailBrowser.loadImageByIndex(0);
		// Waits until the title shows the patient name and the image queue has been consumed.
		waitFor("image", () -> frame.getTitle().contains("DOE^JANE") && frame.jdvp.dicomFileQueue == null);
		choose(frame.invert);

		File out = tmp.newFolder("my out");
		choose(frame.saveTiffSeries);
		// Selecting the Use_This_Directory.txt entry inside the folder chooses that folder as the
		// target.
		answerFileDialog(out.getPath() + "/Use_This_Directory.txt");
		press(dialog("Save Series"), "Save Series");
		for (int i = 1; i <= 3; i++)
			assertEquals(55, exported(new File(out, "MRN123-ACC77-3_0" + i + ".tif")).getRGB(0, 0) & 0xff);
		assertFalse(new File(out, "seriesExport.script").exists());
	}
}
