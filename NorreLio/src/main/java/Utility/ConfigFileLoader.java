/*
 * Reads key=value settings from a local file or a URL and returns them as a Vector of KeyValuePair
 * or as a ConfigFile. Each entry point picks a source: a name resolved against a base URL, a name
 * starting with "http", or a local path. It opens a BufferedReader through openUrlReader or
 * getBufferedReader and hands it to readPairs or readConfig, which parse and close it. Failures
 * are printed and give a null result rather than an exception.
 */
package Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Class for loading configuration information from a config file web url or 
 * local file.  Information is returned as a Vector of KeyValuePairs or as a ConfigFile.
 */


public abstract class ConfigFileLoader 
{
  
public ConfigFileLoader() 
  {
  
  }

/**
 * @param u base URL (webserver)
 * @param filename name of file (relative to the base URL/ Directory)
 * @return the vector of config values
 */
  
 public static Vector getKVPVector(URL u, String filename) 
  {
	try
	{
	  // The filename is resolved as a relative reference against the base, so a base without a
	  // trailing slash has its last path segment replaced.
	  URL url = new URL(u, filename);
		
	  // If the stream cannot open, this reader is null and readPairs returns null.
	  BufferedReader br = openUrlReader(url);
	  return readPairs(br);
	
	}
	catch (MalformedURLException mue)
	{
		System.out.println("Can not create URL : " + u.toString() + "/" + filename);
		return null;
	}
	

	
  }
  
  
  
 public static Vector getKVPVector(String filename)
	{
	 
	// Any name beginning with "http", including "https", is opened as a URL; anything else is a
	// local path.
	if (filename.startsWith("http"))
	{
	
		try
		{
		  URL url = new URL(filename);
			
		  BufferedReader br = openUrlReader(url);
		    	return readPairs(br);
		
		}
		catch (MalformedURLException mue)
		{
			System.out.println("Can not create URL : " + filename);
			return null;
		}
	}
	else
		try
		{
			File f = new File(filename);
		    // A missing file gives a null reader, which readPairs turns into a null result.
		    BufferedReader br = getBufferedReader(f);
		    return readPairs(br);
		}
		catch (NullPointerException npe)
		{
		  StringManipulation.reportError("ConfigFileLoader", "getKVPVector",npe,"","returning null vector");
	 	  return null;
		}
  }
 
 private static Vector readPairs(BufferedReader br)
 {
	 if (br == null)
		 return null;
	  Vector v = new Vector();
	try{
		
	  String line = br.readLine();
      
	  while (line != null) 
      {
		  // Lines starting with "//" and lines under three characters are skipped, so "a=" is
		  // dropped while "a=1" is kept.
		  if (!line.startsWith("//") && line.length()>2) 
	      {
		    	KeyValuePair kvp = new KeyValuePair(line);
		    	// A line whose delimiter is missing or in first position parses to the
		    	// ERROR_MESSAGE key and is left out.
		    	if (! kvp.getKey().equals("ERROR_MESSAGE"))
		    		v.addElement(kvp);
	      }

	      line = br.readLine();
      }

       br.close();
      br = null;
      return v;
      
	} catch (IOException ioe) {
	    System.out.println(ioe.toString());
	    try { br.close(); } catch (IOException e) {}
	    return null;
      }

  }
  
  public static ConfigFile getHashTable(URL u, String filename) 
  {
	try
	{
	  URL url = new URL(u,filename);
	
	  BufferedReader br = openUrlReader(url);
	  return readConfig(br);
	  
	}
	catch (MalformedURLException mue)
	{
	  System.out.println("Can not create URL : " + u.toString() + "/" + filename);
	  return null;
	}
	
  }
  
	
 public static ConfigFile getHashTable(String filename) 
	{
	if (filename.startsWith("http"))
	{
		try
		{
		  URL url = new URL(filename);
		
		  BufferedReader br = openUrlReader(url);
		  return readConfig(br);
		  
		}
		catch (MalformedURLException mue)
		{
		  System.out.println("Can not create URL : " + filename);
		  return null;
		}
	}
	else
		try
		{
			File f = new File(filename);
			BufferedReader br = getBufferedReader(f);
		    return readConfig(br);
		   
		}
		catch (NullPointerException npe)
		{
		  StringManipulation.reportError("ConfigFileLoader", "getHashTable",npe,"","returning null vector");
	 	  return null;
		}
  }
	
	 private static ConfigFile readConfig(BufferedReader br)
	 {
		 
		 if (br == null)
			 return null;
		  ConfigFile ht = new ConfigFile();
		try{
			
		  String line = br.readLine();
	      
		  while (line != null) 
	      {
			  if (!line.startsWith("//")  && line.length()>2) 
		      {
			    	// Unlike readPairs, a line without a usable delimiter is stored under
			    	// ERROR_MESSAGE, and a repeated key keeps its last value.
			    	KeyValuePair kvp = new KeyValuePair(line);  
			      	ht.put(kvp.getKey(),kvp.getValue());
		      }

		      line = br.readLine();
	      }

	       // The reader is closed here, and on an IOException, which returns null.
	       br.close();
	      br = null;
	      return ht;
	      
		} catch (IOException ioe) {
		    System.out.println(ioe.toString());
		    try { br.close(); } catch (IOException e) {}
		    return null;
	      }

  }
 /**
  * The stream is decoded with the platform default charset; an IOException is printed and gives
  * null.
  */
 private static BufferedReader openUrlReader(URL u)
  {  
    BufferedReader br = null;
    InputStream is = null;
    try {
      is = u.openStream();
      br = new BufferedReader(new InputStreamReader(is));      
    } catch (IOException ioe) {
      System.out.println("IO Exception: " + ioe);
      return null;
    }
    return br;
  }

  /**
   * Returns null instead of throwing when the file cannot be opened.
   */
  public static BufferedReader getBufferedReader(File f) 
  {
	 try
	 {
		 Reader r = new FileReader(f);
		 return new BufferedReader(r);
	 }
	 catch (FileNotFoundException fnfe)
	 {
	   return null;
	 }

  }  

 
  /**
   * FileWriter creates or truncates the file; any failure is printed and gives null.
   */
  private static PrintWriter openWriter(File f)
     {
	  try
	  {
	    Writer r = new FileWriter(f);    
	    return new PrintWriter(r);
	  
	  }
	  catch (Exception fnfe)
	  {
	    System.out.println(fnfe.toString());
	    return null;
	  }
   
    }
  
  
  public static BufferedReader getBufferedReader(String fileName)
  {
	  
	  // Uses the same "http" prefix test as the loaders but returns the open reader, which the
	  // caller must close.
	  if (fileName.startsWith("http"))
	  {
		  try
		  {
			  URL url = new URL(fileName);
		      return  openUrlReader(url);
		  
		  }
		 catch (MalformedURLException mue)
		 {
			System.out.println("Can not create URL : " + fileName);
			return null;
		 }
	  }
	  else
	  {
		    File f = new File(fileName);
		    return getBufferedReader(f);
	  }
  }
    
    public static PrintWriter getPrintWriter(String fileName)
     {
   	    File f = new File(fileName);
   	    return openWriter(f); 		
   	  
     }
  
  
  
  
  
  
}
