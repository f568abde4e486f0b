package Utility;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides useful methods for string manipulation
 *
 * Static methods for StringManipulation
 */
public abstract class StringManipulation
{

/** This method splits a string into individual strings at delimiter characters
 * @param text  the String to be split
 * @param del   the delimiter characters
 * @return      A Vector of Strings
 */

public static final Vector split(String text, String del)
   {
    Vector v = new Vector(5);
    
    // del is a set of single characters, not a string. Runs of delimiters give no empty tokens, so
    // "a\t\tb" gives [a, b].
    StringTokenizer st = new StringTokenizer(text,del);
    
    while (st.hasMoreTokens())
    {
        String s = st.nextToken();
        v.addElement(s);
    }
    return v;
    
}

/** This method splits a string into individual strings at delimiter characters
 * @param text  the String to be split
 * @param del   the delimiter characters
 * @return      A String[] of  Strings
 */

public static final String[] splitIntoStringArray(String text, String del)
{
 // An empty or all-delimiter text gives a zero-length array.
 Vector v = split(text, del);
 int count = v.size();
 String[] val = new String[count];
 for (int i = 0; i<count; i++)
    val[i] = (String) v.elementAt(i);
    
 return val;
}



/** This method splits a Tab delimited string into individual strings
  * @param text  the tab delimited string
  * @return      A Vector of Strings
*/

public static final Vector split(String text)
{
	return split(text,"\t");
}




/** This static method converts a string array to a comma
 * delimited string (ending in a space)
 * for use in error dialogs
 *
 * @param list  A array of strings
 * @return  A comma delimited string
 */
public static final String ArrayToCommaList(String[] list)
{
	String msg = "";
    // {"a","b"} gives "a, b " with a trailing space; an empty list gives "".
    if (list.length == 0) return msg;
    for (int i=0; i< list.length-1; i++)
    	msg += list[i]+", ";
    msg += list[list.length-1]+" ";
    return msg;
}


/** This static method converts a string vector to a comma
 * delimited string (ending in a space)
 * for use in error dialogs
 *
 * @param list  A vector of strings
 * @return  A comma delimited string
 */
public static final String VectorToCommaList(Vector list)
{
	// Every element must be a String, or the cast throws.
	String[] msg = new String[list.size()];
    for (int i=0; i<list.size(); i++)
    	msg[i] = (String)list.elementAt(i);
    return ArrayToCommaList(msg);
}
  

/** This static method prints (to the Java Console) a formatted
 * error message for an exception
 *
 * @param className  The class where the exception occurred
 * @param method The method which caused the exception
 * @param exception The exception caught
 * @param description The offical description of this error
 * @param result Resulting action by the software
 */
  public static final void reportError(String className, String method, Object exception, String description, String result)
  {
  	System.out.println();
  	System.out.println("ERROR*******************************************");
  	System.out.println("CLASS:  " + className);
  	System.out.println("METHOD: "+method);
  	// exception must not be null, since toString is called on it.
  	System.out.println("CODE:   " + exception.toString());
  	System.out.println("DESCRIPTION: "+description);
  	System.out.println("RESULT: "+result);
  	System.out.println("************************************************");
  	System.out.println();
  }
  
  /** Returns the system clock as given by Date.toString()
   * @return the System timestamp
   */
  public static final String getSystemTimeStamp()
  {
	Date d = new Date();
	return d.toString();
  }


  /** Finds one string within another and substitutes another string.  
   * This method actually calls itself recursively to make sure all instances of
   * the string are replaced.
   * @param string The test string 
   * @param toFind The string to find and replace
   * @param toReplace The replacement string
   */
  public static final String stringReplace(String string, String toFind, String toReplace)
  {
	// Each pass searches only the text after the last replacement, so replacement text is not
	// searched again. Replacing "aa" with "a" in "aaaa" gives "aa". An empty toFind finds nothing.
	int index = string.indexOf(toFind);
	if (index == -1 || toFind.length() == 0) return string;
	String front = string.substring(0, index);
	String middle = toReplace;
	String back = string.substring(index+toFind.length());
	return front+middle+stringReplace(back, toFind, toReplace);
  }
  
}
