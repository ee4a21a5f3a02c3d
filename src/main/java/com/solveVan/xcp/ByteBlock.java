package com.solveVan.xcp;

import com.solveVan.util.ByteUtils;

/**
 * A fixed-size run of bytes read and written as one integer, in little endian order unless set to
 * big endian.
 */
public final class ByteBlock
{
    private byte[] data;
    private boolean bigEndian = false;
    
    
    public ByteBlock(int length)
    {
        this.data = new byte[length];
    }
    
    /**
     * Determines if this block is longer than four bytes.
     * @return true if the data holds more than four bytes, false otherwise.
     */
    private boolean isLong()
    {
        // A block of five or more bytes cannot be held in an int without losing bytes.
        return 4 < data.length;
    }
    
    /**
     * Retrieves whether this block uses big or little endian representation.
     * @return the state of the endian flag.
     */
    private boolean isBigEndian()
    {
        return bigEndian;
    }
    
    /**
     * Reads the block data as an integer.
     * @return this block representation as an integer.
     */
    public final int getValue()
    {
        // Reads every byte of the block as an unsigned value, in the order set by the endian flag.
        // An empty block reads from zero bytes.
        return ByteUtils.readValue(this.data, 0, this.data.length,
                this.bigEndian, false);
    }
    
    public final void setValue(int value)
    {
        // Writes back into a new or reused array, keeping the block length, so the block reflects
        // the returned array.
        this.data = ByteUtils.writeValue(value, this.data, this.bigEndian);
    }
    
    /**
     * Updates endian orientation.
     * @param big true to switch to big endian orientation.
     */
    public final void setBigEndian(boolean big)
    {
        this.bigEndian = big;
    }

    /**
     * Sets the specified data to this block.
     * @param data the data to be set.
     */
    public final void setData(byte[] data)
    {
        // Replaces the array, which changes the length, and keeps the caller's array rather than a
        // copy.
        this.data = data;
    }
    
    /**
     * Retrieves the length of the data contained by this block.
     * @return the block data length.
     */
    public final int getLength()
    {
        return data.length;
    }
    
    public final byte[] getData()
    {
        return this.data;
    }
}
