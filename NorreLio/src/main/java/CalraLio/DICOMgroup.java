/*
 * A hash table of one DICOM group's elements, keyed by Short element number and tagged with the
 * group's number.
 */
package CalraLio;

import java.util.Enumeration;
import java.util.Hashtable;

public class DICOMgroup extends Hashtable
{
    private short gid;


    public DICOMgroup(short gid)
    {
        super(15);
        this.gid				= gid;
    }

    public short getID()
    {
        return this.gid;
    }

    public void setID(short gid)
    {
        this.gid				= gid;
    }

    public void addElement(Short sEID, DICOMelement toAdd)
    {
        this.put(sEID, toAdd);
    }

    public DICOMelement getElement(int eid)
    {
        // Narrowing to short matches the keys produced by readShort, so element numbers above
        // 0x7FFF, such as 0xE000, still find their entry.
        Short sEID = new Short((short)eid);
        return (DICOMelement)this.get(sEID);
    }

    /**
     * Frees each element's buffer before emptying the table.
     */
    public void finalize()
    {
        Enumeration e = this.elements();

        DICOMelement de;


        while (e.hasMoreElements())
        {
            de = (DICOMelement)e.nextElement();

            de.clearBuffer();
            de = null;
        }

        this.clear();
    }
}
