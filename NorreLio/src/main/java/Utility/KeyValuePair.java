package Utility;

/**
 * Class holds Key Value pairs and allows operations on them.  They can
 * be parsed from a string of  for example NAME=VALUE  (NAME = key, VALUE = value)
 *
 * Also allows the "key-value-pair" to be parsed into its key and value separately
 * Allows modification of value field independent of key:  takes delimiters
 * other than "="
 */
public class KeyValuePair  
{
    private char delimiter;
	private String key;
	private String value;
	private boolean valueChanged = false;

	
  /**
   * Parses a key-value-pair separated by a given char
   * @param message The message containing delimiter, i.e.,  name=value
   * @param del The character which separates the two portions
   */
  
    public KeyValuePair(String message, char del)
    {
      delimiter = del;
      parse(message);
    }
    
 /**
  * Parses key-value-pair separated by '='
  * @param message The message containing delimiter, i.e.,  name=value
  */
  public KeyValuePair(String message)
  {
      this(message,'=');
  }
    
   
/** Constructs a KVP from two strings.
 * @param key the part before the = sign
 * @param val the part after the = sign
 */
  public KeyValuePair(String key,String val)
  {
  	// This constructor does not parse, so a key containing '=' is kept as given, and toString will
  	// not round-trip it.
  	this.key = key;
  	this.value = val;
  	delimiter = '=';
  	
  }
  
    
    private void parse(String message)
    {
    	//parse name value pairs
        
        int index = message.indexOf(delimiter);
        // index 0 means an empty key, so "=x" is treated as an error, the same as a missing
        // delimiter.
        if (index <= 0)
        {
            key = "ERROR_MESSAGE";
            value = "deliminator ["+delimiter+"] not found in this string";             
        }
        else
        {           
            key = message.substring(0,index);
            // Splits at the first delimiter only, so "a=b=c" gives key "a" and value "b=c".
            value = message.substring(index+1,message.length());
        }
    }
    
    /**
     * Sets the delimiter character used to parse string
     * @param del
     */
    public void setDel(char del)
    {
        delimiter = del;
    }
    
    /**
     * @return The delimiter character used to parse string
     */
    public char getDel()
    {
        return delimiter;
    }
    /**
     * reparses the string using the saved delimiter
     * @param pair
     */
    public void setKeyAndValue(String pair)
    {
        // Reparsing does not set valueChanged. Only setValue marks the pair as changed.
        parse(pair);
    }
    
    /**
     * @return the key value
     */
    public String getKey()
    {
        return key;
    }
    
    /**
     * @return the value
     */
    
    public String getValue()
    {
        return value;
    }
    /**
     * 
     * @return true if the value has been set since construction
     */
    public boolean changed()
    {
    	return valueChanged;
    }
    
    
    /**
     * sets the value
     * @param v the new value
     */
    public void setValue(String v)
    {
    	valueChanged = true;
        value = v;
    }

    /**
     * @return the key - delimiter - value strings concatenated together
     */
    public String toString()
    {
        // Recreates the parseable form for pairs built by parsing, e.g. key "a", value "b" gives
        // "a=b".
        return key + delimiter + value;
    }
   
    
   /**
    *  Static method for just pulling apart a string
    * @param message
    * @param delim
    * @return an array of strings with key in element[0] and value in element[1]
    */
  public static String[] split(String message, char delim)
  {
    
    String result[] = {"ERROR" , "deliminator '"+ delim + "' not found"};
    int index = message.indexOf(delim);           
    // Unlike parse, an empty key is accepted here: "=x" gives {"", "x"}. Only a missing delimiter
    // yields the "ERROR" pair.
    if (index >= 0)
    {           
      result[0] = message.substring(0,index);
      result[1]=  message.substring(index+1,message.length());
    }
    return result;
  }
    
    

    
}
