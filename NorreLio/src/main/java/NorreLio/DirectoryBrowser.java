/*
 * Shows a directory listing inside a scroll pane, with a button at the top that, once pressed, is
 * swapped for a drive chooser. The constructor resolves the starting directory and falls back to
 * the "C:\" root when the given path does not exist or cannot be made canonical. It then builds
 * the layout and points the listing at that directory. Picking a drive in the chooser sends it to
 * the listing and echoes it on the parent frame's status bar.
 */
package NorreLio;

import Utility.graphics.PanelWithInsets;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

/**
 * <p>Panel with a scrollable directory listing and a drive chooser.</p>
 *
 */
public class DirectoryBrowser extends Panel implements ItemListener, ActionListener
{
	private Choice cDrives = new Choice();
	private ScrollPane scroller = new ScrollPane();
	private DirectoryListing listing;
	private Panel pNorth = new PanelWithInsets(8, 5, 8, 5);
	private Button bBrowse = new Button("Show Drives...");

	private String defaultDrive = "C:\\";
	private JDVFrame parent;

	public DirectoryBrowser(ThumbnailBrowser browser, String defaultDirectory, JDVFrame parent)
	{
		this.parent = parent;
		// Starts as the drive root, so a missing or unresolvable directory falls back to it.
		String defaultImageDirectory = defaultDrive;
		File f = new File(defaultDirectory);
		if (f.exists())
		{
			try
			{
				// If getCanonicalPath throws, the empty catch below keeps the root fallback and
				// leaves the status bar unchanged.
				defaultImageDirectory = f.getCanonicalPath();
				parent.statusBar.setText(" " + defaultImageDirectory);
			}
			catch (Exception e)
			{
			}
		}

		// The listing has to exist before gui() runs, because gui() adds it to the scroller.
		listing = new DirectoryListing(browser, parent);
		gui();
		// The first three characters give the drive root, for example "D:\Images\Scan" gives
		// "D:\". They are used later to preselect that drive in the chooser.
		defaultDrive = defaultImageDirectory.substring(0, 3);
		listing.setDirectory(defaultImageDirectory);
		listing.repaint();
		// Lays out the scroll pane again so it picks up the listing at its new preferred size.
		scroller.doLayout();
	}

	private void gui()
	{
		setLayout(new BorderLayout(0, 0));
		add(pNorth, BorderLayout.NORTH);
		add(scroller, BorderLayout.CENTER);
		scroller.add(listing);
		pNorth.setLayout(new BorderLayout());
		pNorth.setBackground(SystemColor.control);
		pNorth.add(bBrowse, BorderLayout.CENTER);
		cDrives.addItemListener(this);
		bBrowse.addActionListener(this);
		setBackground(SystemColor.control);
	}

	/**
	 * Tries each letter from b to z. It adds "x:\" to the chooser, upper-cased (for example
	 * "D:\"), for each root that exists.
	 */
	private void setDriveLetters()
	{
		for (int i = (int) 'b'; i <= (int) 'z'; i++)
		{
			char c = (char) i;
			String dir = String.valueOf(c) + ":\\";
			File f = new File(dir);
			if (f.exists())
			{
				cDrives.addItem(dir.toString().toUpperCase());
			}
		}
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(175, 50);
	}

	public void itemStateChanged(ItemEvent e)
	{
		String drive = cDrives.getSelectedItem();
		parent.statusBar.setText(" " + drive);
		listing.setDirectory(drive);
		listing.repaint();
	}

	/**
	 * Replaces the button with a "Drive:" label and the filled chooser. The invalidate/validate
	 * pair makes the panel lay out the new components at once.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object o = ae.getSource();
		if (o == bBrowse)
		{
			pNorth.removeAll();
			setDriveLetters();
			cDrives.select(defaultDrive);
			pNorth.add(new Label("Drive: "), BorderLayout.WEST);
			pNorth.add(cDrives, BorderLayout.CENTER);
			invalidate();
			validate();
		}
	}
}
