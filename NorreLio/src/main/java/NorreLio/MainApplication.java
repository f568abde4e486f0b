/*
 * Starts the viewer: main loads the config named by the first argument, reads window/level presets
 * from the file the "WLPresets" key names, and opens the centred frame.
 */
package NorreLio;

import Utility.ConfigFile;
import Utility.ConfigFileLoader;
import Utility.graphics.WindowManager;

import java.io.BufferedReader;
import java.util.Vector;

public class MainApplication {

  private JDVFrame frame;

  public MainApplication(ConfigFile config) {
      //Get the list of WindowLevelPresets
      String filename = config.get("WLPresets");
      Vector presets = getWindowLevelPresets(filename);
      frame = new JDVFrame(config, presets);
      frame.setVisible(true);
      WindowManager.centerWindowOnScreen(frame);
  }


  /**
   * One WindowLevelPreset per line; any exception stops reading and keeps the presets already
   * parsed.
   */
  private final Vector getWindowLevelPresets( String filename ) {
      BufferedReader r = ConfigFileLoader.getBufferedReader(filename);
	   Vector v = new Vector();
       try {
           for( String line = r.readLine();
                line != null;
                line = r.readLine() ) {
               WindowLevelPreset wlp = new WindowLevelPreset(line);
               v.addElement(wlp);
           }
           r.close();
       } catch( Exception e  ) {
            //ignore
            try { r.close(); } catch( Exception ce ) {}
        }
       return v;
  }//methodgetWindowLevelPresets

  public static void main( String[] args ) {
    // args[0] is required; with no argument this throws ArrayIndexOutOfBoundsException.
    ConfigFile config = ConfigFileLoader.getHashTable(args[0]);
    new MainApplication(config);
  }//method main

}
