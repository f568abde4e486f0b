/*
 * Holds one element read from a DICOM file: its element number and its raw value bytes, stored one
 * byte per short.
 */
package CalraLio;

public class DICOMelement
{
    private short       eid;
    private short []     buffer;

    /**
     * Set together with buffer and used as the count that toString reads, so it must not exceed
     * buffer's length.
     */
    private int         bsize;

    public DICOMelement(short eid)
    {
        this.eid				= eid;
    }

    public short [] getBuffer()
    {
        return buffer;
    }

    public int getBufferSize()
    {
        return bsize;
    }

    void setID(short eid)
    {
        this.eid				= eid;
    }

    public void setBuffer(int buffersize, short [] buffer)
    {
        setBufferSize(buffersize);
        this.buffer = buffer;
    }

    private void setBufferSize(int size)
    {
        this.bsize = size;
    }

    public short getID()
    {
        return this.eid;
    }

    public String toString()
    {
        // Each stored byte becomes one char, so the string has exactly bsize characters.
        char[] ca = new char[bsize];
        for(int i = 0; i < bsize; i++)
        {
            ca[i] = (char)buffer[i];
        }

        return new String(ca);
    }

    public void clearBuffer()
    {
        bsize = 0;
        buffer = null;
    }

}
