/*
 * Holds settings as a Hashtable from key strings to value strings. Its typed readers fall back to
 * defaults, merge copies in another table's entries, and saveFile writes each entry as a key=value
 * line.
 */
package Utility;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class ConfigFile  extends Hashtable
{

	public ConfigFile() {
     
  }
  

  public String get(String key)
  {
    return (String)super.get(key);
    
  }
  
  public boolean getBoolean(String key)
  {
    // Boolean.valueOf is true only for "true" in any letter case, so a missing key or "yes" reads
    // as false.
    Boolean b = Boolean.valueOf(get(key));
    return b.booleanValue();
    
  }
  public int getInt(String key, int defaultValue)
  {
    return NumberConversion.stringToInt(get(key), defaultValue);
   
  }
  public int getInt(String key)
  {
    return NumberConversion.stringToInt(get(key), -1);
   
  }
 
  public void merge(Hashtable toMergeWith)
  {
    if (toMergeWith == null || toMergeWith.size()==0)
      return;
    
    Enumeration e = toMergeWith.keys();
    while (e.hasMoreElements())
    {
      String token = (String)e.nextElement();
      // A value already stored under the same key is overwritten.
      put(token,toMergeWith.get(token));
    }
}
  public boolean saveFile(String outputFile) 
  {
    try
    {           
      PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(outputFile)));
      Enumeration e = keys();

      while (e.hasMoreElements())
      {

        String token = (String)e.nextElement();
        
        // Lines come out in the table's enumeration order, not in insertion order.
        out.println(token+"="+get(token));

      } // end while
      
      out.flush();
      out.close();
      // A PrintWriter keeps its write errors to itself.
      return !out.checkError();

    }
    catch (Exception ex)
    {
      System.out.println("Unable to save dts server information");
      return false;
    }
  }
  
  
  }
