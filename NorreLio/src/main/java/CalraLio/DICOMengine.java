/*
 * Reads a DICOM file into a table of groups keyed by group number, where each group maps element
 * numbers to DICOMelement values, and answers typed lookups from that table. OpenAndReadFile peeks
 * at the first two bytes and hands off to one of two readers. The explicit reader skips a fixed
 * header and reads a two-letter value type for each element; the implicit reader reads a 4-byte
 * length for each element. Both loop until the stream ends and write a trace to a dump file. After
 * a read, getFileDimensions and createMatrix turn the rows, columns and pixel data elements into
 * an RIMatrix.
 */
package CalraLio;

import Utility.ByteManipulation;
import Utility.LowEdianDataInputStream;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DICOMengine
{
	/**
	 * Every read overwrites this single trace file, which lists each tag, type and length as it is
	 * parsed.
	 */
	private static String DICOM_DUMP_FILE = System.getProperty("java.io.tmpdir") + File.separator + "DICOM_DUMP.txt";

    /**
     * Filled lazily by getFileDimensions; null until it is first asked for after a read.
     */
    private Dimension       fd            = null; // File Dimensions

    /**
     * Short group number to DICOMgroup. The readers add to it and never clear it, so reading a
     * second file into the same engine merges its elements with the first file's.
     */
    private Hashtable       groups        = new Hashtable( 50 ); // hashtable of groups.

    private Vector          multiFrameData;

    public boolean OpenAndReadFile(String fileName, boolean skipImageData)
    {
        // The stream is opened only to peek and is then closed, so the chosen reader starts again
        // from the first byte.
        LowEdianDataInputStream dis = this.getLowEdianDataInputStream(fileName);

        if (dis == null)
        {
            return false;
        }
        try
        {
            short gid = dis.readShort(); // a leading zero group is taken as an explicit file

            dis.close();
            dis = null;
            if (gid ==0 )
            {
                return OpenAndReadExplicitFile(fileName, skipImageData);
            }

            else
            {
                return OpenAndReadImplicitFile(fileName, skipImageData);
            }
        }
        catch (Exception e)
        {
            try { if (dis != null) dis.close(); } catch (IOException ioe) {}
            dis=null;
            return false;
        }
    }


    public boolean OpenAndReadExplicitFile(String fileName, boolean skipImageData)
    {
    	this.multiFrameData = new Vector();
        LowEdianDataInputStream dis = this.getLowEdianDataInputStream(fileName);
        if (dis == null)
        {
            return false;
        }
        int readbytes = 0;
        long fileLength = new File(fileName).length();
        PrintWriter pw = null;

        try
        {
            FileOutputStream out = new FileOutputStream(DICOM_DUMP_FILE);
            pw = new PrintWriter(out);

            // Skips the fixed-size file header that precedes the first element.
            dis.skipBytes(132);
            pw.println( "Start");

            // The loop ends only by exception. An EOFException is the normal exit and returns
            // true; any other IOException returns false.
            while (true)
            {
                short gid =  dis.readShort();
                pw.print(gid);
                pw.print(", ");
                short eid =  dis.readShort();
                pw.print(eid);
                pw.print(":");
                int bsize = 0;

                // The value type is the two bytes that follow the tag, one character each.
                short [] tmp = this.readBuffer(2, dis);

                char[] ca = new char[2];
                ca[0] = (char)tmp[0];
                ca[1] = (char)tmp[1];

                String type = new String(ca);

                pw.print(" [" + type + "] ");

                // These types are followed by two reserved bytes and a 4-byte length; every other
                // type has a 2-byte length straight after the type.
                if(type.equals("OB") || type.equals("OW") || type.equals("OF") || type.equals("UN") || type.equals("UT"))
                {
                    dis.skipBytes(2);
                    bsize = dis.readInt();
                }
                else if(type.equals("SQ"))
                {
                    dis.skipBytes(2);
                    int length = dis.readInt();
                    if (length != -1)
                    {
                        dis.skipBytes(length);//a defined length has no sequence delimiter
                    }
                    else
                    {
                        int skipped = this.skipSequence(dis);
                        System.out.println("Skipped: " + skipped);
                        dis.skipBytes(4);//skip the 4 bytes that follow the sequence delimiter
                    }
                }
                else
                {
                    bsize = dis.readShort() & 0xFFFF; // the 2-byte length is unsigned
                }

                pw.println(" (" + bsize + " bytes):");

                // Values over 64000 bytes are skipped when skipImageData is set, so headers can be
                // read without loading pixels; a 512 by 512 16-bit image, for example, is 524288
                // bytes.
                if (bsize > 64000 && skipImageData)   // don't read large images unless specified
                {

                    dis.skipBytes(bsize);
                }
                else if (bsize > 0)
                {
                    // A length larger than the whole file cannot be satisfied, so it ends the read
                    // as if the data had run out and keeps the elements stored so far.
                    if (bsize > fileLength)
                    {
                        throw new EOFException();
                    }
                    short[] buffer = this.readBuffer(bsize, dis);
                    // readbytes is used only in the error report.
                    readbytes = readbytes + 8 + bsize;

                    // A repeated tag in the same group replaces the earlier element, because the
                    // group is a hash table keyed by element number.
                    DICOMgroup g = this.findGroup( gid); //gets the group the element will go into
                    DICOMelement e = new DICOMelement(eid) ; //make the element
                    g.addElement(new Short(eid), e); //add it to that group.
                    e.setBuffer(bsize, buffer); //set the elements buffer

                    buffer = null;
                }

                pw.flush();
            }
        }
        catch (EOFException eof)
        {
            pw.close();
            try
            {
                dis.close();
            }
            catch (IOException ioe) {}

            dis = null;
            return true;
        }
        catch (IOException ioe)
        {
            if (pw != null) pw.close();
            try
            {
                dis.close();
            }
            catch (IOException e) {}
            System.out.println("\nERROR*******************************************");
            System.out.println("CLASS:  DICOMengine");
            System.out.println("METHOD: OpenAndReadFile");
            System.out.println("CODE:   " + ioe.toString());
            System.out.println("DESCRIPTION: There was an error trying to read a dicom file");
            System.out.println("RESULT: returning false after reading " + readbytes + " bytes of data");
            System.out.println("************************************************\n");

            return false;
        }
    }

    public boolean OpenAndReadImplicitFile(String fileName, boolean skipImageData)
    {
        LowEdianDataInputStream dis = this.getLowEdianDataInputStream(fileName);
        if (dis == null)
        {
            return false;
        }
        int readbytes = 0;
        long fileLength = new File(fileName).length();
        PrintWriter pw = null;

        try
        {
            FileOutputStream out = new FileOutputStream(DICOM_DUMP_FILE);
            pw = new PrintWriter(out);
            pw.println( "Start");
            while (true)
            {
                short gid =  dis.readShort();
                pw.print(gid);
                pw.print(", ");
                short eid =  dis.readShort();
                pw.print(eid);
                pw.print(":");

                // Implicit elements carry no type field, so every length is a 4-byte int and
                // sequences get no special handling.
                int bsize = dis.readInt();

                pw.println(" (" + bsize + " bytes):");

                if (bsize > 64000 && skipImageData)   // don't read large images unless specified
                {
                    dis.skipBytes(bsize);
                }
                else if (bsize > 0)
                {
                    if (bsize > fileLength)
                    {
                        throw new EOFException();
                    }
                    short[] buffer = this.readBuffer(bsize, dis);
                    readbytes = readbytes + 8 + bsize;

                    DICOMgroup g = this.findGroup( gid); //gets the group the element will go into
                    DICOMelement e = new DICOMelement(eid) ; //make the element
                    g.addElement(new Short(eid), e); //add it to that group.
                    e.setBuffer(bsize, buffer); //set the elements buffer

                    buffer = null;
                }

                pw.flush();
            }
        }
        catch (EOFException eof)
        {
            pw.close();
            try
            {
                dis.close();
            }
            catch (IOException ioe) {}
            dis = null;
            return true;
        }
        catch (IOException ioe)
        {
            if (pw != null) pw.close();
            try
            {
                dis.close();
            }
            catch (IOException e) {}
            System.out.println("\nERROR*******************************************");
            System.out.println("CLASS:  DICOMengine");
            System.out.println("METHOD: OpenAndReadFile");
            System.out.println("CODE:   " + ioe.toString());
            System.out.println("DESCRIPTION: There was an error trying to read a dicom file");
            System.out.println("RESULT: returning false after reading " + readbytes + " bytes of data");
            System.out.println("************************************************\n");

            return false;
        }
    }

    /**
     * Scans two bytes at a time for the group word 0xFFFE followed by element 0xE0DD and returns
     * the number of bytes consumed. Item contents are never parsed, and reaching the end of the
     * stream throws EOFException to the caller.
     */
    private int skipSequence(LowEdianDataInputStream dis) throws IOException
    {
        short eid = 0;
        short gid = 0;
        int totalBytes = 0;
        while(true)
        {

            gid = dis.readShort();
            totalBytes +=2;

            // 0xFFFE read as a signed short is -2; any other group word is discarded and scanning
            // continues with the next two bytes.
            if(gid == -2)
            {
                eid = dis.readShort();
                totalBytes +=2;
                if(eid == (short)0xE0DD) // sequence delimitation item (FFFE,E0DD)
                {
                    break;
                }
            }
        }


        return (totalBytes);
    }

    /**
     *  Reads bsize bytes into a short array, one byte per entry.
     */
    private short[] readBuffer(int bsize, LowEdianDataInputStream dis) throws IOException
    {

        // Bytes are kept signed, so byte 0xC8 is stored as -56; callers mask with 0xFF to recover
        // the unsigned value.
        byte[] bytes = new byte[bsize];
        new DataInputStream(dis).readFully(bytes, 0, bsize); // a value cut short by the end of the file ends the read


        short[] buffer = new short[bsize];

        for(int i = 0; i<bsize; i++)
        {
            buffer[i] = (short)bytes[i];

        }

        return buffer;
    }



    /**
     * A bitDepth above 8 selects the 16-bit matrix, which pairs two entries per pixel. The
     * element's buffer is cleared afterwards, so the raw pixel bytes are not also kept in the
     * engine.
     */
    public RIMatrix createMatrix(int bitDepth)   //this method is really for creating matricies from actual dicom files.
    {
        Dimension fd = this.getFileDimensions();

        if (fd == null)
        {
            return null;
        }

        // (7FE0,0010) is the pixel data element.
        DICOMelement e = this.getElement(0x7FE0, 0x0010);

        if (e == null)
        {
            return null;
        }

        short[] buffer = e.getBuffer();

        RIMatrix matrix;
        if (bitDepth > 8)
        {
            matrix = new Matrix16Bit(fd);
        }
        else
        {
            matrix = new Matrix8Bit(fd);
        }

        matrix.preProcess( buffer);
        buffer = null;

        e.clearBuffer();

        return matrix;
    }

    private LowEdianDataInputStream getLowEdianDataInputStream(String fileName)
    {
        try
        {
            return new LowEdianDataInputStream(new FileInputStream(fileName));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns the existing group for gid, or creates and registers an empty one, so callers can
     * always add to the result.
     */
    private DICOMgroup findGroup(short gid)
    {
        if (groups.isEmpty())
        {
            return this.makeNewGroup(gid);
        }
        else
        {
            Short sGID = new Short(gid);
            DICOMgroup g = (DICOMgroup)groups.get(sGID);

            if (g != null)
            {
                return g;
            }
            else
            {
                return this.makeNewGroup(gid);
            }
        }
    }

    private DICOMgroup makeNewGroup(short gid)
    {
        Short sGID = new Short(gid);
        DICOMgroup g = new DICOMgroup(gid);
        groups.put(sGID, g);
        return g;
    }

    //returns the element within the hashtable...  not the internal data of the element.

    public DICOMelement getElement(int gid, int eid)
    {
        // Keys were stored as Short, so the int arguments are narrowed the same way; 0xFFFE wraps
        // to -2, exactly as readShort produced it.
        Short sGID = new Short((short)gid);
        DICOMgroup g = (DICOMgroup)groups.get(sGID);

        if (g != null)
        {
            return g.getElement(eid);
        }
        else
        {
            return null;
        }
    }

    public short[] getBuff(int gid, int eid)
    {
        DICOMelement e;

        if ((e = this.getElement((short)gid, (short)eid)) != null)
        {
            return e.getBuffer();
        }
        else
        {
            return null;
        }
    }

    public String getDicomValue(int gid, int eid)
    {
        String retVal = "";
        short[] buff = this.getBuff(gid, eid);

        if (buff == null)
        {
            return null;
        }

        for (int i = 0; i<buff.length; i++)
        {
            retVal = retVal + (char)(buff[i]);
        }

        if(retVal == null)
        {
            retVal = "NULL";
        }

        return retVal;
    }

    /**
     *Gets the File dimensions for this dicom file.
     */
    public Dimension getFileDimensions()
    {
        // Once a non-null result is found it is cached and not recomputed, even if another file is
        // read later.
        if (fd == null)
        {
            fd = this.getFileDimensionsFromEngine();
        }

        return fd;
    }

    /**
     * Reads the rows and columns elements to build the file dimensions.
     */
    private Dimension getFileDimensionsFromEngine()
    {

        // Rows (0028,0010) gives the height and columns (0028,0011) gives the width; the length of
        // the rows element is used for both buffers.
        DICOMelement e = this.getElement(0x0028, 0x0010);

        if (e == null)
        {
            return null;
        }

        int bsize = e.getBufferSize();

        short[] cYdim = this.getBuff(0x0028, 0x0010);
        short[] cXdim = this.getBuff(0x0028, 0x0011);

        cXdim = ByteManipulation.swapBytes(cXdim, bsize);
        cYdim = ByteManipulation.swapBytes(cYdim, bsize);

        int xdim = ByteManipulation.shortArrayToShort(cXdim);
        int ydim = ByteManipulation.shortArrayToShort(cYdim);

        return new Dimension(xdim, ydim);
    }

    /**
     * Returns -1 when the tag was not read.
     */
    public short getShortValue(int gid, int eid)
    {
        DICOMelement e = this.getElement(gid, eid);

        if (e == null)
        {
            return -1;
        }

        int bsize = e.getBufferSize();
        // swapBytes reverses in place: work on a copy so the element keeps its bytes
        short[] val = this.getBuff(gid, eid).clone();

        val = ByteManipulation.swapBytes(val, bsize);

        return ByteManipulation.shortArrayToShort(val);
    }

    public String getStringValue(int gid, int eid)
    {
        DICOMelement e = this.getElement(gid, eid);

        if (e == null)
        {
            return "";
        }

        // Each stored entry is masked to its low byte to give one character.
        int bsize = e.getBufferSize();
        short[] val = this.getBuff(gid, eid);
        char[] newVal = new char[bsize * 2];
        for (int i = 0; i < bsize; i++)
        {
            newVal[i] = (char)(val[i] & 0x00FF);
            newVal[i+1] = (char)((val[i] & 0xFF00) >> 8);
        }

        // Each entry holds one byte, so the characters fill the first bsize places.
        return new String(newVal, 0, bsize);
    }

    /**
     * Frees every group's element buffers, then clears and drops the table, so the engine cannot
     * serve lookups afterwards.
     */
    public void finalize()
    {
        if (groups == null)
        {
            return;
        }
        Enumeration e = groups.elements();

        while (e.hasMoreElements())
        {
            DICOMgroup g = (DICOMgroup)e.nextElement();
            g.finalize();
            g = null;
        }

        groups.clear();
        groups = null;
    }
}
