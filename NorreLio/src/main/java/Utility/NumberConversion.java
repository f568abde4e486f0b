/*
 * Parses strings into int, double or long, returning the caller's default when the text is not a
 * valid number.
 */
package Utility;

/**
 * Conversion methods between numbers and strings (numbers represented as strings).
 */
public abstract class NumberConversion 
{

   
  // number conversion methods
  
  
  
public static final int stringToInt(String s, int di) 
{
	int i;
  try{
      // Integer.parseInt takes only an optional sign and decimal digits, so "12" gives 12, while "
      // 12", "1.5" or null give di.
      i = Integer.parseInt(s);
  } catch (NumberFormatException nfe) {
      i=di;
  }
  return (i);
}

public static final double stringToDouble(String s, double dv) 
{

  try{
      Double doub = new Double(s);
	  return doub.doubleValue();
  } catch (NumberFormatException nfe)
  {
	 return dv;
  }
}

public static final long stringToLong(String s, long dv) 
{
  try{
      Long l = new Long(s);
      return l.longValue();
  } catch (NumberFormatException nfe) {
      return dv;
  }
  
}

  
  
  
  
}
