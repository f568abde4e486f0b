package NorreLio;

import static org.junit.Assert.*;

import CalraLio.DicomFiles;

import Utility.ConfigFileLoader;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Drives the viewer as a user would: menu choices, dialog buttons and file dialogs (AWT's own
 * file dialog, chosen with -Dsun.awt.disableGtkFileDialogs=true in the pom).
 */
public class Gui
{
	/** Starts the viewer with the shipped config and returns its main window. */
	public static JDVFrame start()
	{
		// The constructor opens the main window, found here among all frames. The last JDVFrame
		// listed is taken, or null if there is none.
		new MainApplication(ConfigFileLoader.getHashTable("DICOM.ini"));
		JDVFrame frame = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof JDVFrame) frame = (JDVFrame) f;
		return frame;
	}

	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		// Up to 200 polls 50 ms apart, about 10 seconds. The condition is checked once more so the
		// assertion reports its final state.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	/** Chooses a menu item; the event thread runs it, so a modal dialog it opens does not block the test. */
	public static void choose(MenuItem item) throws Exception
	{
		EventQueue.invokeLater(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel())));
	}

	/** Waits until the events queued so far have run. */
	public static void sync() throws Exception
	{
		EventQueue.invokeAndWait(() -> {});
	}

	public static void mouse(Component c, int id, int x, int y, int modifiers)
	{
		// Posted on the event queue, so listeners run on the event thread in order with other
		// queued events.
		EventQueue.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, x, y, 1, false)));
	}

	/**
	 * Writes root/series, a folder marked for the viewer holding three 8-bit images and their
	 * thumbnails, lists root in the directory browser and clicks the folder.
	 */
	public static DirectoryListing browseSeries(JDVFrame frame, File root) throws Exception
	{
		File series = new File(root, "series");
		series.mkdir();
		// This marker file makes the folder one the viewer loads as a series.
		new File(series, DirectoryNode.REQUIRED_TXT).createNewFile();
		for (int i = 1; i <= 3; i++)
		{
			DicomFiles.write(new File(series, "img" + i + ".dcm"), 8, true, 64, 48, "CT", "" + i);
			// Each image gets a thumbnail with the same base name.
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", new File(series, "img" + i + ".gif"));
		}
		DirectoryListing listing = (DirectoryListing) all(frame, DirectoryListing.class).get(0);
		listing.setDirectory(root.getPath());
		mouse(listing, MouseEvent.MOUSE_CLICKED, 30, 52, 0);
		waitFor("thumbnails", () -> frame.thumbnailBrowser.getNumImages() == 3);
		return listing;
	}

	public static Dialog dialog(String title) throws InterruptedException
	{
		Dialog[] found = new Dialog[1];
		// Only a showing dialog with exactly this title counts. If several match, the last one
		// listed is taken.
		waitFor("dialog " + title, () -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) found[0] = (Dialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	public static List<Component> all(Container c, Class<?> type)
	{
		List<Component> list = new ArrayList<>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child)) list.add(child);
			// Depth-first. A matching container is both listed and searched.
			if (child instanceof Container) list.addAll(all((Container) child, type));
		}
		return list;
	}

	public static String text(Container c)
	{
		return ((TextArea) all(c, TextArea.class).get(0)).getText();
	}

	public static void press(Container c, String label)
	{
		// Labels are compared trimmed, and only the first matching button is pressed.
		for (Component b : all(c, Button.class))
			if (((Button) b).getLabel().trim().equals(label))
			{
				EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ((Button) b).getLabel())));
				return;
			}
		fail("no button " + label);
	}

	/** Types a full path into the open file dialog's selection field and confirms it. */
	public static void answerFileDialog(String path) throws InterruptedException
	{
		// Up to 10 tries, 500 ms apart, about 5 seconds. It returns without error even if the
		// dialog stays open.
		FileDialog[] fd = new FileDialog[1];
		waitFor("file dialog", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof FileDialog && w.isShowing()) fd[0] = (FileDialog) w;
			return fd[0] != null;
		});
		// tried again while the dialog is still filling in its own fields
		for (int i = 0; i < 10 && fd[0].isShowing(); i++)
		{
			List<Component> fields = all(fd[0], TextField.class);
			// The last text field found is taken as the selection field.
			TextField selection = (TextField) fields.get(fields.size() - 1);
			EventQueue.invokeLater(() -> {
				selection.setText(path);
				selection.dispatchEvent(new ActionEvent(selection, ActionEvent.ACTION_PERFORMED, path));
			});
			Thread.sleep(500);
		}
	}

	/** Dismisses the message dialog with this title and returns its text. */
	public static String message(String title) throws InterruptedException
	{
		Dialog d = dialog(title);
		String text = text(d);
		press(d, "OK");
		// Waiting for the close keeps a later lookup from finding this dialog again.
		waitFor(title + " closed", () -> !d.isShowing());
		return text;
	}

	/** Pixels of an image, such as the one the viewer shows or saves. */
	public static BufferedImage pixels(Image img) throws InterruptedException
	{
		// Sizes of -1 grab the whole image, and true forces default RGB pixels. The grab may take
		// up to 10 seconds.
		PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
		assertTrue(pg.grabPixels(10000));
		BufferedImage bi = new BufferedImage(pg.getWidth(), pg.getHeight(), BufferedImage.TYPE_INT_RGB);
		bi.setRGB(0, 0, pg.getWidth(), pg.getHeight(), (int[]) pg.getPixels(), 0, pg.getWidth());
		return bi;
	}

	public static int grey(BufferedImage bi, int x, int y)
	{
		// The blue channel, equal to red and green in a grey image.
		return bi.getRGB(x, y) & 0xff;
	}
}
