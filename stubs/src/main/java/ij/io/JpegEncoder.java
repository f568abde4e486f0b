/*
 * STAND-IN: replaces the JpegEncoder class (package ij.io) that the viewer and the series
 * exporter were written against; no served ImageJ release holds it. Only the members they call:
 * the constructor and Compress(). It writes a real JPEG with the JDK's javax.imageio.
 */
package ij.io;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JpegEncoder
{
   private Image image;
   private int quality;
   private OutputStream out;

   /**
    * @param quality 0 to 100
    */
   public JpegEncoder(Image image, int quality, OutputStream out)
   {
      this.image = image;
      this.quality = quality;
      this.out = out;
   }

   /**
    * Encodes the image to the stream. The pixels are taken by a PixelGrabber, which starts a
    * production of its own, so an animated MemoryImageSource that was drawn already still works.
    */
   public void Compress() throws IOException
   {
      PixelGrabber pg = new PixelGrabber(image, 0, 0, -1, -1, true);
      try
      {
         if (!pg.grabPixels()) throw new IOException("Unable to read the image's pixels");
      }
      catch (InterruptedException e)
      {
         throw new IOException(e.toString());
      }
      int w = pg.getWidth();
      int h = pg.getHeight();
      BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      rgb.setRGB(0, 0, w, h, (int[]) pg.getPixels(), 0, w);

      Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
      ImageWriter writer = (ImageWriter) writers.next();
      ImageWriteParam param = writer.getDefaultWriteParam();
      param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
      ImageOutputStream ios = ImageIO.createImageOutputStream(out);
      writer.setOutput(ios);
      writer.write(null, new IIOImage(rgb, null, null), param);
      ios.flush();
      writer.dispose();
   }
}
