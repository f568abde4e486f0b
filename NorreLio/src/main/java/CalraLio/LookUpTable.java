/*
 * Maps each pixel value from 0 to max onto an int through a plain array; Matrix16Bit fills it with
 * packed grey colours.
 */
package CalraLio;

public class LookUpTable
{
    public int[] table;

    private int tableSize;
    private int min, max;

    public LookUpTable(int min, int max)
    {
        this.min = min;
        this.max = max;
        // The table starts at 0, not at min, so its size is max+1; min is only reported by
        // toString.
        tableSize = max + 1;
        table = new int[tableSize];
    }

    public void setLookUpValue(int index, int value)
    {
        // Indexes at or above the size are ignored on write and read back as 0; callers must keep
        // indexes non-negative.
        if (index < tableSize)
        {
            table[index] = value;
        }
    }

    public int getValue(int index)
    {
        if (index < tableSize)
        {
            return table[index];
        }
        return 0;
    }

    public int getTableSize()
    {
        return tableSize;
    }


    public String toString()
    {
        return "Lookup table: [size="
            +tableSize
            +"][min="+min+"][max="+max+"]";
    }
}
