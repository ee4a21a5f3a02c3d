/*
 * Lays out a packet as five byte blocks in a fixed order: header (1 byte), sequence (1 byte),
 * length (2 bytes), data (sized from the config) and a variable tail. writeTo and toBytes emit the
 * blocks back to back in that order, and readFrom splits input the same way, giving every byte
 * after the data block to the tail. PacketPool reuses instances and resizes their data block
 * directly through the package-private field.
 */
package com.solveVan.xcp;

import com.solveVan.util.ByteUtils;
import com.solveVan.xcp.message.SizeMismatchException;

public final class ExtendedPacket implements XcpPacket
{
    /**
     * The header value is read through ByteBlock.getValue, which is little-endian unless
     * setBigEndian(true) is called.
     */
    ByteBlock header = new ByteBlock(1);
    ByteBlock sequence = new ByteBlock(1);
    ByteBlock length = new ByteBlock(2);
    ByteBlock data = new ByteBlock(0);
    /**
     * The tail starts empty. readFrom replaces it with whatever follows the data block, and
     * getBody returns it.
     */
    ByteBlock tail = new ByteBlock(0);
    

    /**
     * Leaves the data block at 0 bytes, so the packet is 4 bytes long until a tail is read.
     */
    public ExtendedPacket()
    {
    }
    
    public ExtendedPacket (XcpConfig config)
    {
        // The data block length comes from the config data length. The no-argument form uses a
        // data block of length 0.
        this.data = new ByteBlock(config.getDataLength());
    }
    
    /**
     * Sets the value of this packet's header block.
     * @param value the header value.
     */
    private void setHeaderValue(int value)
    {
        this.header.setValue(value);
    }
    
    /**
     * The array is replaced only when the length differs, so a same-length call keeps the old
     * bytes.
     */
    private void setDataLength(int length)
    {
        if (this.data.getLength() != length)
        {
            this.data.setData(new byte[length]);
        }
    }
    
    @Override
    public final int getHeaderValue()
    {
        return this.header.getValue();
    }
    
    @Override
    public final byte[] writeTo(byte[] dest)
    throws SizeMismatchException
{
    // The destination must match exactly. With a 0-byte data block and an empty tail, only a
    // 4-byte array is accepted.
    if (dest.length != this.getLength())
    {
        throw new SizeMismatchException(this.getLength(),
                dest.length);
    }
    
    // offset advances by each block's length, so the blocks land back to back with no gaps.
    int offset = 0;
    
    System.arraycopy(this.header.getData(), 0, dest, offset,
            this.header.getData().length);
    offset += this.header.getData().length;
    
    System.arraycopy(this.sequence.getData(), 0, dest, offset,
            this.sequence.getData().length);
    offset += this.sequence.getData().length;
    
    System.arraycopy(this.length.getData(), 0, dest, offset,
            this.length.getData().length);
    offset += this.length.getData().length;


    System.arraycopy(this.data.getData(), 0, dest, offset,
            this.data.getData().length);
    offset += this.data.getData().length;
    
    System.arraycopy(this.tail.getData(), 0, dest, offset,
            this.tail.getData().length);
    
    return dest;
}

    @Override
    public final int getLength()
    {
        // Sum of the five blocks. For example, with data length 4 and a 3-byte tail: 1+1+2+4+3 = 11.
        return this.header.getLength() + this.sequence.getLength() +
                this.length.getLength() + this.data.getLength() +
                this.tail.getLength();
    }
    
    @Override
    public final void readFrom(byte[] data)
    {
        // The input must hold at least 4 plus the data-block length bytes; shorter input makes
        // System.arraycopy throw.
        int offset = 0;
        
        System.arraycopy(data, offset, this.header.getData(), 0,
                this.header.getData().length);
        
        offset += this.header.getData().length;
        System.arraycopy(data, offset, this.sequence.getData(), 0,
                this.sequence.getData().length);
        
        offset += this.sequence.getData().length;
        System.arraycopy(data, offset, this.length.getData(), 0,
                this.length.getData().length);
        
        offset += this.length.getData().length;
        System.arraycopy(data, offset, this.data.getData(), 0,
                this.data.getData().length);
        
        offset += this.data.getData().length;
        // Example: a 10-byte input with a 4-byte data block reaches offset 8, so the tail gets the
        // last 2 bytes.
        byte[] tail = new byte[data.length - offset];
        System.arraycopy(data, offset, tail, 0, tail.length);
        
        this.tail.setData(tail);
    }

    /**
     * Returns the tail block, not the data block.
     */
    @Override
    public final byte[] getBody()
    {
        return this.tail.getData();
    }
    
    @Override
    public final byte[] toBytes()
    {
        byte[][] segments = new byte[5][];
        segments[0] = this.header.getData();
        segments[1] = this.sequence.getData();
        segments[2] = this.length.getData();
        segments[3] = this.data.getData();
        segments[4] = this.tail.getData();
        
        // The nested concatenation yields the same bytes that writeTo puts into an array of
        // getLength() bytes.
        return ByteUtils.concat(ByteUtils.concat(ByteUtils.concat
                (ByteUtils.concat(segments[0], segments[1]), segments[2]),
                segments[3]), segments[4]);
    }
}
