/*
 * Tests the viewer end to end through a real frame. Before each test Gui.start builds a new frame,
 * and after each test it is disposed. Each test writes small DICOM files into a per-test temporary
 * folder with DicomFiles.write, giving the bit depth, a flag, the width, the height, the modality
 * and a number. It then opens them and drives menu items, scrollbars and the canvas with events
 * posted to the AWT event queue. Results are read back from the displayed image's grey values, the
 * window title, the status bar and any dialogs that open, so most steps call sync or waitFor
 * before they check anything.
 */
package NorreLio;

import static NorreLio.Gui.*;
import static org.junit.Assert.*;

import CalraLio.DicomFiles;
import FenlaLix.WindowLevelScrollbars;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The viewer's jobs (V1-V12, V15, V16 in JOBS.md), started from the shipped DICOM.ini. */
public class ViewerTest
{
	/**
	 * A fresh folder is made per test and deleted after it, so file names such as a8.dcm can be
	 * reused by every test without clashing.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private JDVFrame frame;

	@Before public void start()
	{
		frame = Gui.start();
	}

	@After public void stop()
	{
		frame.dispose();
	}

	private File file8() throws Exception
	{
		return DicomFiles.write(tmp.newFile("a8.dcm"), 8, true, 64, 48, "CT", "5");
	}

	private File file16() throws Exception
	{
		return DicomFiles.write(tmp.newFile("a16.dcm"), 16, false, 64, 48, "CT", "7");
	}

	/**
	 * Converts the panel's current image to a BufferedImage, calling sync first so the pixels
	 * reflect the steps already posted.
	 */
	private BufferedImage shown() throws Exception
	{
		sync();
		return pixels(frame.jdvp.getImage());
	}

	/**
	 * CheckboxMenuItem.setState fires no ItemEvent by itself. The event is dispatched by hand on
	 * the event queue so the viewer's listener reacts as it would to a user click.
	 */
	private void toggle(java.awt.CheckboxMenuItem item, boolean state) throws Exception
	{
		item.setState(state);
		EventQueue.invokeLater(() -> item.dispatchEvent(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item.getLabel(),
			state ? ItemEvent.SELECTED : ItemEvent.DESELECTED)));
		sync();
	}

	/**
	 * Sends one press, one drag and one release, all with the same modifiers. For example,
	 * BUTTON1_MASK draws a crop rectangle and BUTTON1_MASK plus SHIFT_MASK pans at actual size.
	 */
	private void drag(Component c, int x0, int y0, int x1, int y1, int modifiers) throws Exception
	{
		mouse(c, MouseEvent.MOUSE_PRESSED, x0, y0, modifiers);
		mouse(c, MouseEvent.MOUSE_DRAGGED, x1, y1, modifiers);
		mouse(c, MouseEvent.MOUSE_RELEASED, x1, y1, modifiers);
		sync();
	}

	private WindowLevelScrollbars bars()
	{
		// Returns the first WindowLevelScrollbars found inside the panel and fails with an index
		// error if there is none.
		return (WindowLevelScrollbars) all(frame.jdvp, WindowLevelScrollbars.class).get(0);
	}

	/** V1 */
	@Test public void startReadsConfigAndPresets() throws Exception
	{
		assertEquals("File Image Zoom Help", frame.getMenuBar().getMenu(0).getLabel().trim() + " "
			+ frame.getMenuBar().getMenu(1).getLabel().trim() + " " + frame.getMenuBar().getMenu(2).getLabel().trim()
			+ " " + frame.getMenuBar().getMenu(3).getLabel().trim());
		// Five entries are expected, the fourth of which is labelled "-". The first and fifth
		// entries carry digit shortcuts.
		assertEquals(5, frame.windowLevel.getItemCount());
		assertEquals("Abdomen", frame.windowLevel.getItem(0).getLabel());
		assertEquals(KeyEvent.VK_0, frame.windowLevel.getItem(0).getShortcut().getKey());
		assertEquals("-", frame.windowLevel.getItem(3).getLabel());
		assertEquals("Brain", frame.windowLevel.getItem(4).getLabel());
		assertEquals(KeyEvent.VK_3, frame.windowLevel.getItem(4).getShortcut().getKey());
		// The status bar starts with a leading space followed by the canonical working directory.
		assertEquals(" " + new File(".").getCanonicalPath(), frame.statusBar.getText());
	}

	@Test public void letterShortcutsUseTheirKeys()
	{
		MenuItem[] items = {frame.open, frame.exit, frame.saveTif, frame.saveJpg, frame.crop, frame.invert,
			frame.flipH, frame.flipV, frame.reloadImage, frame.browse, frame.fitToScreen, frame.actualSize};
		// Each character pairs with the item at the same index, for example open with 'O' and
		// actualSize with 'A'. The char widens to compare against getKey, since the VK_ codes for
		// letters equal their uppercase character codes.
		String keys = "OQTJCIHVRBFA";
		for (int i = 0; i < items.length; i++)
			assertEquals(items[i].getLabel(), keys.charAt(i), items[i].getShortcut().getKey());
	}

	/** V2 */
	@Test public void opensExplicitAndImplicitFiles() throws Exception
	{
		frame.openDicomFile(file16().getPath());
		assertEquals("  DOE^JANE,  CHEST STUDY :   AXIAL   3 .7 ", frame.getTitle());
		// the bars span the full range; the window bar stops its visible amount short of 4000
		assertEquals(4000, frame.jdvp.getMatrix().getWindow());
		assertEquals(4002, ((Scrollbar) all(bars(), Scrollbar.class).get(0)).getMaximum());
		assertEquals(2000, bars().getLevel());
		assertEquals(191, grey(shown(), 0, 0));
		frame.openDicomFile(file8().getPath());
		assertEquals(200, grey(shown(), 0, 0));
		// The preset menu is disabled while the 8-bit file is shown.
		assertFalse(frame.windowLevel.isEnabled());
		// DICOM.ini's CR=1 inverts that modality on load
		frame.openDicomFile(DicomFiles.write(tmp.newFile("cr.dcm"), 8, true, 64, 48, "CR", "1").getPath());
		assertEquals(55, grey(shown(), 0, 0));
		// a file with no patient ID: (0010,0020) made (0010,0021)
		File noId = DicomFiles.write(tmp.newFile("noid.dcm"), 8, true, 64, 48, "CT", "5");
		byte[] b = Files.readAllBytes(noId.toPath());
		// ISO-8859-1 maps each byte to one char, so the string index equals the byte index. In
		// both explicit and implicit little-endian encoding the tag begins 8 bytes before its
		// value, so the element number's low byte sits 6 before "MRN123".
		b[new String(b, "ISO-8859-1").indexOf("MRN123") - 6] = 0x21;
		Files.write(noId.toPath(), b);
		frame.openDicomFile(noId.getPath());
		assertEquals(200, grey(shown(), 0, 0));
		assertEquals("NULL-ACC77-3", frame.jdvp.getSaveSeriesDefaultFileName());
	}

	@Test public void missingOrUnparsableFileShowsLoadError() throws Exception
	{
		String missing = new File(tmp.getRoot(), "none.dcm").getPath();
		frame.openDicomFile(file8().getPath());
		// The open runs on the event queue so this thread stays free to read the error dialog
		// through message.
		EventQueue.invokeLater(() -> frame.openDicomFile(missing));
		assertEquals("LOAD ERROR\nUnable to Locate DICOM File", message("Error..."));
		// the shown image was released: nothing is left to edit
		assertNull(frame.jdvp.getMatrix());
		assertFalse(frame.image.isEnabled());
		File cut = file16();
		RandomAccessFile raf = new RandomAccessFile(cut, "rw");
		// At 16 bits, 64 by 48 pixels take 6144 bytes, so removing 6000 bytes leaves the pixel
		// data short and the header parse fails.
		raf.setLength(raf.length() - 6000);
		raf.close();
		EventQueue.invokeLater(() -> frame.openDicomFile(cut.getPath()));
		assertEquals("LOAD ERROR\nUnable to parse DICOM File", message("Error..."));
	}

	/** V3 */
	@Test public void browserLoadsThumbnailsAndStepsThroughTheSeries() throws Exception
	{
		File root = tmp.newFolder("studies");
		DirectoryListing listing = browseSeries(frame, root);

		// A release at (10, 10) picks the first thumbnail. The wait ends once the title names the
		// patient and the panel's file queue is cleared.
		mouse(frame.thumbnailBrowser, MouseEvent.MOUSE_RELEASED, 10, 10, 0);
		waitFor("first image", () -> frame.getTitle().contains("DOE^JANE") && frame.jdvp.dicomFileQueue == null);
		// The image is inverted before stepping so that a grey of 55 on the next image shows the
		// edit was replayed there.
		choose(frame.invert);
		assertEquals(55, grey(shown(), 0, 0));
		String first = frame.getTitle();
		Scrollbar images = null;
		for (Component c : all(frame.jdvp, Scrollbar.class))
			if (((Scrollbar) c).getOrientation() == Scrollbar.VERTICAL) images = (Scrollbar) c;
		// Scrollbar.setValue posts no AdjustmentEvent, so the event is dispatched explicitly with
		// the same value of 1.
		images.setValue(1);
		Scrollbar sb = images;
		EventQueue.invokeLater(() -> sb.dispatchEvent(new AdjustmentEvent(sb, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 1)));
		waitFor("second image", () -> !frame.getTitle().equals(first) && frame.jdvp.dicomFileQueue == null);
		assertEquals(55, grey(shown(), 0, 0));
		// a scroll held down posts faster than the filter's 400 ms: the image follows all the same
		for (int i = 0; i < 15; i++, Thread.sleep(100))
			frame.jdvp.scrollbarEventFilter.postEvent(2);
		assertEquals(2, frame.thumbnailBrowser.currentIndex);

		// a folder chosen while the last one still loads shows its own thumbnails alone
		File many = new File(root, "many");
		many.mkdir();
		// Three hundred GIFs keep the first init busy long enough that the second init starts
		// while it still runs. After 3 s only the series' 3 images may be counted.
		for (int i = 0; i < 300; i++)
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", new File(many, i + ".gif"));
		frame.thumbnailBrowser.init(many.getPath());
		frame.thumbnailBrowser.init(new File(root, "series").getPath());
		Thread.sleep(3000);
		assertEquals(3, frame.thumbnailBrowser.getNumImages());

		// "..", then an unmarked folder, which becomes the listing
		mouse(listing, MouseEvent.MOUSE_CLICKED, 30, 10, 0);
		sync();
		assertEquals(" " + tmp.getRoot().getPath(), frame.statusBar.getText());
		mouse(listing, MouseEvent.MOUSE_CLICKED, 30, 52, 0);
		sync();
		assertEquals(" " + root.getPath(), frame.statusBar.getText());
		assertEquals(0, frame.thumbnailBrowser.getNumImages());

		press(frame, "Show Drives...");
		sync();
		// The drive chooser is expected to list no drives.
		assertEquals(0, ((Choice) all(frame, Choice.class).get(0)).getItemCount());
		// The browse item shows or hides the listing and is exercised both ways.
		toggle(frame.browse, false);
		assertFalse(listing.isShowing());
		toggle(frame.browse, true);
		assertTrue(listing.isShowing());
	}

	/** V4 */
	@Test public void reloadDropsTheEdits() throws Exception
	{
		frame.openDicomFile(file8().getPath());
		choose(frame.invert);
		assertEquals(55, grey(shown(), 0, 0));
		choose(frame.reloadImage);
		assertEquals(200, grey(shown(), 0, 0));
		// A reload must also clear the recorded edits, not just the pixels.
		assertTrue(frame.jdvp.getActionScript().isEmpty());
	}

	/** V5, V7 */
	@Test public void invertAndFlip() throws Exception
	{
		// Inverting maps 200 to 55 at the left edge and leaves 0 at (63, 0). The horizontal flip
		// moves column 0 to column 63, and the vertical flip moves row 0 to row 47.
		frame.openDicomFile(file8().getPath());
		choose(frame.invert);
		BufferedImage img = shown();
		assertEquals(55, grey(img, 0, 0));
		assertEquals(0, grey(img, 63, 0));
		choose(frame.flipH);
		assertEquals(55, grey(shown(), 63, 0));
		choose(frame.flipV);
		assertEquals(55, grey(shown(), 63, 47));
	}

	/** V8 */
	@Test public void rotate() throws Exception
	{
		// A clockwise turn makes the 64 by 48 image 48 wide and moves (0, 0) to (47, 0). A half
		// turn then sends it to (47-47, 63-0) = (0, 63). A counter-clockwise turn restores the
		// width to 64 and puts it at (63, 47).
		frame.openDicomFile(file8().getPath());
		choose(frame.rotateCW);
		BufferedImage img = shown();
		assertEquals(48, img.getWidth());
		assertEquals(200, grey(img, 47, 0));
		choose(frame.rotate180);
		assertEquals(200, grey(shown(), 0, 63));
		choose(frame.rotateCCW);
		img = shown();
		assertEquals(64, img.getWidth());
		assertEquals(200, grey(img, 63, 47));
	}

	/** V6 */
	@Test public void cropToTheDraggedRectangle() throws Exception
	{
		frame.openDicomFile(file8().getPath());
		// Gives the canvas time to be laid out before its size is read.
		Thread.sleep(1000);
		sync();
		Dimension d = frame.jdvp.displayCanvas.getSize();
		// Assumes the image is drawn at 1:1 and centred, so (x0, y0) is its top-left. The drag
		// from (16, 12) to (48, 36) then selects 32 by 24 image pixels.
		int x0 = (d.width - 64) / 2;
		int y0 = (d.height - 48) / 2;
		drag(frame.jdvp.displayCanvas, x0 + 16, y0 + 12, x0 + 48, y0 + 36, InputEvent.BUTTON1_MASK);
		choose(frame.crop);
		BufferedImage img = shown();
		assertEquals(32, img.getWidth());
		assertEquals(24, img.getHeight());
		// The new (0, 0) was column 16, so the expected grey is 16*255/63 = 64 by integer
		// division.
		assertEquals(16 * 255 / 63, grey(img, 0, 0));
	}

	/** V9 */
	@Test public void windowLevelPresetsAndBars() throws Exception
	{
		frame.openDicomFile(file16().getPath());
		choose(frame.windowLevel.getItem(1));
		// x 5 holds 317: Lung (1500, 424) maps 0..1174 onto 0..255
		assertEquals(317 * 255 / 1500, grey(shown(), 5, 20));
		assertEquals(1500, bars().getWindow());
		Scrollbar window = (Scrollbar) all(bars(), Scrollbar.class).get(0);
		window.setValue(3000);
		// As with the image bar, setValue alone fires nothing, so the adjustment is dispatched.
		// The wait ends once the matrix reports 3000, after which 80835/3000 gives 26.
		EventQueue.invokeLater(() -> window.dispatchEvent(new AdjustmentEvent(window, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 3000)));
		waitFor("window 3000", () -> frame.jdvp.getMatrix().getWindow() == 3000);
		assertEquals(317 * 255 / 3000, grey(shown(), 5, 20));
		// Disabling and re-enabling the bars must enable the window scrollbar again.
		bars().setEnabled(false);
		bars().setEnabled(true);
		assertTrue(window.isEnabled());
	}

	/** V10 */
	@Test public void dicomInfoShowsHeaderValues() throws Exception
	{
		String path = file16().getPath();
		frame.openDicomFile(path);
		// the next image of the series replays a rotation
		choose(frame.rotateCW);
		sync();
		// Clearing the flag makes the reopened file count as the same series, so the earlier
		// rotation is replayed and the width becomes 48.
		frame.jdvp.newSeriesFLAG = false;
		frame.openDicomFile(path);
		assertEquals(48, shown().getWidth());
		choose(frame.dicom);
		Frame[] info = new Frame[1];
		// Polls the open frames for the header window. The one-element array carries the match out
		// of the lambda, which cannot assign a local.
		waitFor("DICOM info", () -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f.getTitle().equals("DICOM Header Information")) info[0] = f;
			return info[0] != null;
		});
		String text = ((TextArea) all(info[0], TextArea.class).get(0)).getText();
		info[0].dispose();
		// Each value is matched between newlines so that it fills a whole line, including the
		// trailing spaces in two of them.
		for (String value : new String[] {"Modality=CT", "Patient Name=DOE^JANE", "Patient Age=042Y", "Image Number=7 ",
			"Frame of Reference UID=1.2.9 ", "Rows=48",
			"Columns=64", "Bits Allocated=16", "Bits Stored=12"})
			assertTrue(value, text.contains("\n" + value + "\n"));
	}

	/** V11 */
	@Test public void actualSizeShowsAndPansTheVisiblePart() throws Exception
	{
		frame.openDicomFile(DicomFiles.write(tmp.newFile("big.dcm"), 16, false, 1024, 1024, "CT", "1").getPath());
		assertEquals(1024, shown().getWidth());
		// Actual size unchecks fit-to-screen, and the shown image shrinks to the canvas width
		// because only the visible part is rendered.
		toggle(frame.actualSize, true);
		assertFalse(frame.fitToScreen.getState());
		Dimension d = frame.jdvp.displayCanvas.getSize();
		BufferedImage before = shown();
		assertEquals(d.width, before.getWidth());
		// A shift drag of 200 px to the left pans the view, and the test expects the grey at (250,
		// 200) to drop.
		drag(frame.jdvp.displayCanvas, 100, 100, 300, 100, InputEvent.BUTTON1_MASK + InputEvent.SHIFT_MASK);
		assertTrue(grey(shown(), 250, 200) < grey(before, 250, 200));
		toggle(frame.fitToScreen, true);
		assertFalse(frame.actualSize.getState());
		assertEquals(1024, shown().getWidth());
	}

	/** V12 */
	@Test public void savesTiffAndJpeg() throws Exception
	{
		frame.openDicomFile(file16().getPath());
		// saved after the image was drawn, as a user sees it first
		Thread.sleep(1000);
		File tif = new File(tmp.getRoot(), "saved.tif");
		choose(frame.saveTif);
		answerFileDialog(tif.getPath());
		assertEquals("Image saved successfully\n" + tif.getPath(), message("Message"));
		BufferedImage img = ImageIO.read(tif);
		assertEquals(64, img.getWidth());
		// The left edge shows 191 and the right edge shows 255, the same values the display
		// showed.
		assertEquals(191, grey(img, 0, 0));
		assertEquals(255, grey(img, 63, 0));
		// at actual size the visible part is saved: here the whole image
		toggle(frame.actualSize, true);
		choose(frame.saveTif);
		answerFileDialog(tif.getPath());
		// The success message is read here but not checked.
		message("Message");
		img = ImageIO.read(tif);
		assertEquals(64, img.getWidth());
		assertEquals(191, grey(img, 0, 0));

		File jpg = new File(tmp.getRoot(), "saved.jpg");
		choose(frame.saveJpg);
		answerFileDialog(jpg.getPath());
		press(dialog("JPG Quality"), "OK");
		assertEquals("Image saved successfully\n" + jpg.getPath(), message("Message"));
		img = ImageIO.read(jpg);
		assertEquals(48, img.getHeight());
		// A tolerance of 4 allows for JPEG's lossy compression.
		assertEquals(255, grey(img, 63, 40), 4);

		// a folder no one can write in, even root
		File nowhere = new File("/proc/saved.jpg");
		choose(frame.saveJpg);
		answerFileDialog(nowhere.getPath());
		press(dialog("JPG Quality"), "OK");
		assertEquals("SAVE ERROR\nUnable to save the image\n" + nowhere.getPath(), message("Error..."));
	}

	/** V15 (src/test/bin/xdg-open stands in for the system's browser opener) */
	@Test public void aboutBoxAndHelpPage() throws Exception
	{
		choose(frame.about);
		java.awt.Dialog about = dialog("About...");
		press(about, "OK");
		waitFor("About closed", () -> !about.isShowing());

		File opened = new File("target/help-opened.txt");
		// The output file is deleted first so that one left over from an earlier run cannot
		// satisfy the wait.
		opened.delete();
		choose(frame.contents);
		waitFor("help page", () -> opened.length() > 0);
		// The page is expected to arrive as the absolute file URI of help/index.html.
		assertEquals(new File("help/index.html").getAbsoluteFile().toURI().toString(), Files.readString(opened.toPath()).trim());
	}

	/** V16: Ctrl+Q in a viewer started as its own program */
	@Test public void exitEndsTheProgram() throws Exception
	{
		// The in-process frame is closed, and a separate JVM with the same class path runs the
		// viewer, so Ctrl+Q can end a whole process.
		frame.dispose();
		Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "NorreLio.MainApplication", "DICOM.ini")
			.inheritIO().start();
		Robot robot = new Robot();
		Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		Point centre = new Point(screen.width / 2, screen.height / 2);
		// Waits until the screen centre is no longer black, which is taken as the viewer window
		// being drawn. A click there then gives it focus.
		waitFor("viewer window", () -> !robot.getPixelColor(centre.x, centre.y).equals(java.awt.Color.black));
		Thread.sleep(1000);
		robot.mouseMove(centre.x, centre.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_Q);
		robot.keyRelease(KeyEvent.VK_Q);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		boolean ended = p.waitFor(10, TimeUnit.SECONDS);
		// The process is killed whether it ended or not, before the assert, so a failing run
		// leaves nothing running.
		p.destroyForcibly();
		assertTrue("viewer still running after Ctrl+Q", ended);
	}
}
