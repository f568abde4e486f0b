package NorreLio;

import Utility.graphics.GIFImageLoader;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

/**
 * <p>DirectoryListing loads a DirectoryNode from a specified directory and provides
 * handlers for click events on the directory, passing the choice to the
 * DirectoryNode to open the specific directory clicked on or to open the directory
 * above the current level to allow navigation through the directory structure and
 * allows the thumbnail browser to load the chosen directory.</p>
 *
 */
public class DirectoryListing extends Canvas implements MouseMotionListener, MouseListener
{
	private DirectoryNode node;
	private Image drive;
	private Image folder;
	private Image openfolder;
	private Image upfolder;
	private Dimension preferredSize = new Dimension(300, 50);
	private ThumbnailBrowser tnBrowser;
	private JDVFrame parent;

	public DirectoryListing(ThumbnailBrowser tnBrowser, JDVFrame parent)
	{
		this.parent = parent;
		this.tnBrowser = tnBrowser;
		drive = GIFImageLoader.loadImage("images/drive.gif", this);
		folder = GIFImageLoader.loadImage("images/closedfolder.gif", this);
		openfolder = GIFImageLoader.loadImage("images/openfolder.gif", this);
		upfolder = GIFImageLoader.loadImage("images/upfolder.gif", this);
		addMouseMotionListener(this);
		addMouseListener(this);
		setBackground(Color.white);
	}

	/**
	 * Builds a new node for the path, rereading its subdirectories from disk.
	 */
	public void setDirectory(String drive)
	{
		node = new DirectoryNode(drive);
		repaint();
	}

	public Dimension getPreferredSize()
	{
		return preferredSize;
	}

	/**
	 * The size the node reports after drawing becomes the preferred size, and the scroll pane is
	 * laid out again so its scrollbars follow the listing's length.
	 */
	public void paint(Graphics g)
	{
		if (node == null) return;
		g.setColor(Color.black);
		preferredSize = node.draw(g, drive, folder, openfolder, upfolder);
		getParent().doLayout();
	}

	public void mouseDragged(MouseEvent e){}
	public void mouseMoved  (MouseEvent e){}

	/**
	 * A click on a directory that holds the marker file loads it into the thumbnail browser; any
	 * other directory, or the parent entry, becomes the new listing. In both cases the viewer's
	 * current image and action script are reset.
	 */
	public void mouseClicked(MouseEvent e)
	{
		int y = e.getY();
		if (node != null) node.setYMousePosition(y);

		int oldY = y;
		// Dereferences node, so this throws if no directory has been set yet.
		String file = node.mouseClicked(e.getPoint());
		// A click on empty space leaves the status bar as it is.
		if (file != null)
		{
			parent.statusBar.setText(" " + file);
			String requiredFileName = file + File.separator + DirectoryNode.REQUIRED_TXT;
			File required = new File(requiredFileName);
			if (required.exists())
			{
				tnBrowser.init(file);
			}
			else {
				tnBrowser.reset();
				setDirectory(file);
				// Restores the click position on the new node, which setDirectory replaced.
				node.setYMousePosition(oldY);
			}
			parent.jdvp.resetActionScript();
			parent.jdvp.newSeriesFLAG = true;
			parent.jdvp.unloadCurrentImage();
			repaint();
		}
	}

	public void mousePressed (MouseEvent e){}
	public void mouseReleased(MouseEvent e){}
	public void mouseEntered (MouseEvent e){}
	public void mouseExited  (MouseEvent e){}
}
