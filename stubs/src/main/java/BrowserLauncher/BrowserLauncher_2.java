/*
 * STAND-IN: replaces the BrowserLauncher_2 class that Help > Contents was written against; the
 * only served browser launcher cannot start on Linux. Only the member the viewer calls:
 * openURL(String). It opens the page in the system's web browser, through java.awt.Desktop
 * where the platform supports it, else through xdg-open.
 */
package BrowserLauncher;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

public class BrowserLauncher_2
{
   /**
    * @param url a URL, or a path to a local page
    * @throws IOException when no browser could be started
    */
   public static void openURL(String url) throws IOException, InterruptedException
   {
      URI uri = url.indexOf("://") > 0 ? URI.create(url) : new File(url).getAbsoluteFile().toURI();
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
      {
         Desktop.getDesktop().browse(uri);
         return;
      }
      Process p = new ProcessBuilder("xdg-open", uri.toString()).start();
      // xdg-open may wait for the browser it starts: only an early failure is an error.
      if (p.waitFor(5, TimeUnit.SECONDS) && p.exitValue() != 0)
         throw new IOException("xdg-open failed with exit code " + p.exitValue());
   }
}
