/*
 * Parses one preset line of the form name=window,level; "Lung=1500,-600" gives the name "Lung"
 * with window and level taken from "1500" and "-600" through NumberConversion. Any unparsable line
 * yields name "ERROR" and zero values.
 */
package NorreLio;

import Utility.NumberConversion;

public class WindowLevelPreset {
  private String name;
  private int window;
  private int level;

  public WindowLevelPreset(String line) {
    parse(line);
  }

  public void parse(String line) {
    try {
    int index = line.indexOf('=');
    // Comment lines and lines under five characters force index to -1, so substring throws and the
    // catch marks the preset as an error; a missing '=' or ',' ends the same way.
    if(line.startsWith("//") || (line.length()<5)) {
      index = -1;
    }
    name = line.substring(0,index);

    String values = line.substring(index+1,line.length());
    index = values.indexOf(',');
    String w = values.substring(0,index);
    String l = values.substring(index+1,values.length());
    window=NumberConversion.stringToInt(w,5);
    level=NumberConversion.stringToInt(l,5);
    } catch(Exception e) {
      name = "ERROR";
      window = 0;
      level = 0;
    }
  }

  /**
   * Compares the name only, so a preset literally named ERROR also reads as an error.
   */
  public boolean isError() {
    return name.equals("ERROR");
  }

  public String getName() {
    return name;
  }

  public int getWindow() {
    return window;
  }

  public int getLevel() {
    return level;
  }

}
