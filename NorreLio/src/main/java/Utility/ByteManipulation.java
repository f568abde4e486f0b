package Utility;

/**
 * This class provides useful methods for byte manipulation
 */
public abstract class ByteManipulation 
{


/**
 * Converts a 4 element byte array into an int
 * @param bytes A four element array of bytes
 * @return The equivalent integer
 */
 public static final int byteArrayToInt(byte[] bytes)
 {
	 // Big-endian: bytes[0] is the high byte, so {0x01,0x02,0x03,0x04} gives 0x01020304. The array
	 // needs at least four elements.
	 int result = 0;
	 // The 0xFF mask stops a negative byte from sign-extending over the higher bytes.
	 result |= (0x000000FF & (int) bytes[0]) << 24;
	 result |= (0x000000FF & (int) bytes[1]) << 16;
	 result |= (0x000000FF & (int) bytes[2]) << 8;
	 result |= (0x000000FF & (int) bytes[3]);
	 return result;
 }

/**
 * Converts a 4 element short array into an int
 * @param bytes A four element array of shorts
 * @return The equivalent integer
 */
 public static final  int shortArrayToInt(short[] bytes)
 {
	 int result = 0;
	 // Only the low 8 bits of each short are used. Any higher bits are masked away.
	 result |= (0x000000FF & (int) bytes[0]) << 24;
	 result |= (0x000000FF & (int) bytes[1]) << 16;
	 result |= (0x000000FF & (int) bytes[2]) << 8;
	 result |= (0x000000FF & (int) bytes[3]);
	 return result;
 }
 
/**
 * Converts a 2 element short array into a short
 * @param data A 2 element array of shorts
 * @return The equivalent short
 */
 public static final  short shortArrayToShort(short[] data)
 {
	 short result = 0;
	 // The compound |= narrows back to short, so {0x12,0x34} gives 0x1234.
	 result |= (0x000000FF & (int) data[0])<< 8;
	 result |= (0x000000FF & (int) data[1]);
	 return result;
 }
 
 /** Converts a byte array into a Short
  * @param bytes A two element array of bytes
  * @return The equivalent short
  */
 public static final short byteArrayToShort(byte[] bytes)
 {
	 short result = 0;
	 result |= (0x000000FF & (int) bytes[0]) << 8;
	 result |= (0x000000FF & (int) bytes[1]);
	 return result;
 }
 
 
/** Converts an integer into a char array 
 *  @param data The data in the int you want to convert
 *  @return  A four element char array of the integer data, lowest byte first
 */
 public  static final char[] intToCharArray(int data)
 {
	 char[] b = new char[4];
	 // Lowest byte first: 0x01020304 gives b[0]=0x04, b[1]=0x03, b[2]=0x02, b[3]=0x01.
	 b[3] = (char) (data >>> 24);
	 b[2] = (char) (data<<8 >>> 24);
	 b[1] = (char) (data<<16 >>> 24);
	 b[0] = (char) (data<<24 >>> 24);
	 return b;
 }

/** Swap the bytes in a byte array
 * @param   bytes  Call returns value in this array
 * @param   size   Total size of array to swap
 * @return A byte array with bytes in opposite order
 */
 public static final byte[] swapBytes(byte[] bytes, int size)
 {
	 // Reverses the first size elements in place and returns the same array. With an odd size the
	 // middle element stays put. A size larger than the array length throws.
	 for (int i=0; i<size/2;i++)		 
	 {
		 byte b = bytes[i];
		 bytes[i] = bytes[size-1-i];
		 bytes[size-1-i] = b;
	 }
	 return bytes;
 }
 
 /** Swap the elements in a short array
  * @param   bytes   Call returns value in this array
  * @param   size    Number of leading elements to reverse
  * @return A short array with elements in opposite order
  */
 public static final short[] swapBytes(short[] bytes, int size)
 {
	 // Same in-place reversal as the byte version. Elements past size are left untouched.
	 for (int i=0; i<size/2;i++)		 
	 {
		 short b = bytes[i];
		 bytes[i] = bytes[size-1-i];
		 bytes[size-1-i] = b;
	 }
	 return bytes;
 }
}
