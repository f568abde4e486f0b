/*
 * Shows one image on a double-buffered panel, whose inherited update clears the buffer and calls
 * draw; setImage swaps the image and repaints, and the stored sizes steer both layout and
 * centering.
 */
package Utility.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImagePanel extends BufferedPanel {

    private Image i;
    private Dimension minSize;
    private Dimension preferredSize;

    public ImagePanel(Image img) {
	i = img;
	minSize = new Dimension(i.getWidth(null), i.getHeight(null));
	// The preferred size adds a 10-pixel margin, so a 50x30 image asks for 60x40.
	preferredSize = new Dimension(i.getWidth(null) + 10, i.getHeight(null) + 10);
    }

    public ImagePanel(String imgFile) {
	i = GIFImageLoader.loadImage(imgFile, this);
	minSize = new Dimension(i.getWidth(null), i.getHeight(null));
	preferredSize = new Dimension(i.getWidth(null) + 10, i.getHeight(null) + 10);
    }

    public ImagePanel(Image img, int width, int height) {
	i = img;
	minSize = new Dimension(width, height);
	preferredSize = new Dimension(width, height);
    }

    public void setImage(Image img, boolean adjustSize){
	i = img;
	// Without adjustSize the old sizes stay, so draw still centers by the previous image's minimum
	// size.
	if (adjustSize) {
	    minSize = new Dimension(i.getWidth(null), i.getHeight(null));
	    preferredSize = new Dimension(i.getWidth(null) + 10, i.getHeight(null) + 10);
	}
	repaint();
    }

    public void setImage(Image img){
	setImage(img, false);
    }

    public void draw(Graphics g) {
	Dimension d = getSize();
	// Centering uses minSize, so a 100x80 panel with minSize 60x40 draws at (20,20); an image
	// wider than the panel is stretched to the panel size.
	if (i.getWidth(null) > d.width)
	  g.drawImage(i, (d.width - minSize.width) / 2,
                  (d.height - minSize.height) /2,
                  d.width, d.height,
                  null);
	else
	  g.drawImage(i, (d.width - minSize.width) / 2,
                  (d.height - minSize.height) /2,
                  null);
    }

    public Dimension getPreferredSize() {
	return preferredSize;
    }

    public Dimension getMinimumSize() {
	return minSize;
    }
}
