/*
 * Models one directory level for drawing as a small tree. The tree holds a header for the
 * directory or drive root, a "..." up entry for a non-root directory, and the immediate
 * subdirectories. The constructor lists the subdirectories once and stores one click rectangle per
 * child. draw paints the icons, connector lines and names, and returns the size the listing needs.
 * mouseClicked maps a point to a child path, to the parent path or to null. It also records the
 * clicked child in loadedDir, so the next draw shows that child in bold.
 */
package NorreLio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

/**
 * <p>DirectoryNode is a graphic object which represents a directory and its
 * subdirectories.  To be loaded as an image data directory, the given directory
 * must contain a REQUIRED_TXT file.  DirectoryNode is used in the
 * DirectoryListing.</p>
 *
 */
public class DirectoryNode
{
        private static Font plain = new Font("SanSerif", Font.PLAIN, 12);
        private static Font bold = new Font("SanSerif", Font.BOLD, 12);
        /**
         * A directory that contains a file with this name is handed to the thumbnail browser
         * instead of being opened as a listing.
         */
        public static String REQUIRED_TXT = "RequiredForDicomViewer.txt";

        /**
         * The row height in pixels. setChildren uses it for the click rectangles and draw uses it
         * for the painted rows.
         */
        private static int LINE_SPACING = 18;

        private String name;
        private File file;
        /**
         * Holds the parent path. It stays null for a drive root.
         */
        private String parent;
        private boolean isDrive = false;
        private Vector children = null;
        private Vector childrenLocations = null;
        /**
         * draw resets this to -1. While it is above -1, mouseClicked returns null instead of the
         * parent path.
         */
        private int childIndex = -1;
        private FontMetrics fm;
        private Point start = new Point(5, 10);
        private int yMousePosition = 0;
        /**
         * Index of the last clicked child, or -1 for none. draw paints that child in bold.
         */
        public int loadedDir = -1;

        public DirectoryNode(String name)
        {
                this.name = name;
                file = new File(name);
                // A path with no parent, such as "C:\" or "/", is a drive root; a drive has no
                // parent entry.
                isDrive = file.getParent() == null;
                // For example, "d:\" becomes "Disk (D:)". Math.min keeps a short root such as "/"
                // from overrunning the string.
                if (isDrive) this.name = "Disk (" + name.substring(0, Math.min(2, name.length())).toUpperCase() + ")";
                else  parent = file.getParent();
                // setChildren lists the path; one that cannot be listed has no children.
                setChildren(0);
        }

        /**
         * The size argument is only the starting capacity of the two vectors.
         */
        private void setChildren(int size)
        {
                children = new Vector(size);
                childrenLocations = new Vector(size);
                String[] dir = file.list();
                // File.list returns null when the path is not a directory or cannot be read, so
                // that case yields no children.
                if (dir == null) dir = new String[0];

                for (int i = 0; i < dir.length; i++)
                {
                        // Entries whose names begin with "RECYCLER" or "System Volume" are never
                        // listed.
                        if (dir[i].startsWith("RECYCLER") || dir[i].startsWith("System Volume")) continue;
                        File f = new File(file, dir[i]);
                        if (f.isDirectory()) children.addElement(dir[i]);
                }
                int y = LINE_SPACING;
                // The rows start one line down to leave room for the header, and one more line
                // down for the "..." entry of a non-root directory.
                if (!isDrive) y += LINE_SPACING;

                for (int i = 0; i < children.size(); i++)
                {
                        // Each rectangle is 200 wide and one row high, centred on y+(i+1)*18. For
                        // example, a non-root directory has y=36, so child 0 spans y 45 to 63,
                        // centred on 54.
                        Rectangle r = new Rectangle(5, y + (i + 1) * LINE_SPACING - LINE_SPACING / 2, 200, LINE_SPACING);
                        childrenLocations.insertElementAt(r, i);
                }
        }

        public File getFile() {return file;}

        public String toString()
        {
                String retVal = name + "\n";
                for (int i=0; i < children.size(); i++)
                        retVal += "\t" + children.elementAt(i).toString() + "\n";
                return retVal;
        }

        public void setYMousePosition(int y) {yMousePosition = y;}
        public int getYMousePosition()       {return yMousePosition;}

        /**
         * Returns the path of the first child whose rectangle contains the point. For example,
         * file "C:\data" with child "scan1" gives "C:\data\scan1". For a non-root directory, any
         * point outside every child row, including the header and the "..." row, returns the
         * parent path, which moves up one level.
         */
        public String mouseClicked(Point p)
        {
                for (int i = 0; i < childrenLocations.size(); i++)
                {
                        Rectangle r = (Rectangle) childrenLocations.elementAt(i);
                        if (r.contains(p))
                        {
                        	loadedDir = i;
                                return file.getPath() + File.separator + children.elementAt(i);
                        }
                }
                if (isDrive || childIndex > -1) return null;
                else return parent;
        }

        /**
         * Header spacing uses the drive image's size even when it draws the open folder. The font
         * metrics are taken from the first Graphics passed in and then kept.
         */
        public Dimension draw(Graphics g, Image drive, Image folder, Image openfolder, Image upfolder)
        {
                g.setFont(plain);
                if (fm==null) fm = g.getFontMetrics();

                int lineLength = 15;
                childIndex = -1;
                if (isDrive) g.drawImage(drive, start.x, start.y, null);
                else         g.drawImage(openfolder, start.x, start.y, null);
                // This is the text baseline for the header: the header icon's top plus its height.
                int y = start.y + drive.getHeight(null);
                g.drawString(name, start.x + drive.getWidth(null) + 5, y);
                int width = start.x + drive.getWidth(null)+10+fm.stringWidth(name);

                // This is the tree's trunk line, one pixel left of the header icon's centre.
                int x = start.x + drive.getWidth(null)/2 - 1;
                if (!isDrive)
                {
                        g.setColor(Color.lightGray);
                        g.drawLine(x, LINE_SPACING + y, x + lineLength, LINE_SPACING + y);
                        g.drawLine(x, y + 4, x, y + LINE_SPACING);
                        g.drawImage(upfolder, x+lineLength, LINE_SPACING+y-upfolder.getHeight(null)/2-1, null);
                        g.setColor(Color.black);
                        g.drawString("...", x+lineLength+upfolder.getWidth(null)+5, y+upfolder.getHeight(null)/2-1+LINE_SPACING);
                        // Shifts the child rows down one line below the "..." entry, matching the
                        // extra offset in setChildren.
                        y += LINE_SPACING;
                }
                for (int i = 0; i < children.size(); i++)
                {
                        g.setColor(Color.lightGray);
                        g.drawLine(x, y + (i + 1) * LINE_SPACING, x + lineLength, y + (i + 1) * LINE_SPACING);
                        g.drawImage(folder, x + lineLength, y + (i + 1)*LINE_SPACING - folder.getHeight(null) / 2 - 1, null);
                        g.setColor(Color.black);
                        if (i == loadedDir) g.setFont(bold);
                        else g.setFont(plain);
                        g.drawString(children.elementAt(i).toString(),
                                x + lineLength + folder.getWidth(null) + 5, y + (i + 1)*LINE_SPACING + folder.getHeight(null) / 2 - 1);
                        width = Math.max(width, x + lineLength + folder.getWidth(null) + 8 + fm.stringWidth(children.elementAt(i).toString()));
                }
                g.setColor(Color.lightGray);
                g.drawLine(x, y + 1, x, y + (children.size()) * LINE_SPACING);
                // The height is the last row's offset plus a 10-pixel margin. For example, with a
                // 16-pixel icon, a non-root header gives y=44, and 3 children give a height of
                // 44+54+10=108.
                return new Dimension(width, y+children.size()*LINE_SPACING +10);
        }
}
