package com.solveVan.xcp;

import com.solveVan.util.ByteUtils;
import com.solveVan.xcp.message.SizeMismatchException;

/**
 * A packet made of a one-byte header followed by a body of any length.
 */
public final class SimplePacket implements XcpPacket
{
    ByteBlock header = new ByteBlock(1);
    ByteBlock body = new ByteBlock(0);

    
    public SimplePacket()
    {        
    }
    
    /**
     * Retrieves the value of this packet's header block.
     * @return the header value.
     */
    public final int getHeaderValue()
    {
        // Header value read as a single unsigned byte.
        return this.header.getValue();
    }
    
    /**
     * Updates the header block.
     * @param value the block value.
     */
    public final void setHeaderValue(int value)
    {
        this.header.setValue(value);
    }
    
    /**
     * Writes the entire packet onto specified destination array.
     * 
     * @param dest the destination array to write to.
     * @return the same array.
     */
    public final byte[] writeTo(byte[] dest)
            throws SizeMismatchException
    {
        // The destination must match the packet length exactly. Any other size is rejected and
        // nothing is copied.
        if (dest.length != this.getLength())
        {
            throw new SizeMismatchException(this.getLength(),
                    dest.length);
        }
        
        int offset = 0;
        
        System.arraycopy(this.header.getData(), 0, dest, offset,
                this.header.getData().length);
        // The body starts right after the one-byte header.
        offset += this.header.getData().length;
        
        System.arraycopy(this.body.getData(), 0, dest, offset,
                this.body.getData().length);
        
        return dest;
    }
    
    /**
     * @return the length of this packet.
     */
    public final int getLength()
    {
        // One header byte plus the body length. For example, a 7-byte body gives 8.
        return this.header.getLength() + this.body.getLength();
    }
    
    /**
     * Sets the payload block for this packet.
     * @param array array to use as the body.
     */
    public final void setBody(byte[] array)
    {
        // The caller's array becomes the body without a copy, so later changes to that array
        // change the packet.
        this.body.setData(array);
    }
    
    /**
     * Disassembles this packet from binary representation.
     * (see {@link #writeTo(byte[])}).
     * @param data the binary data to read.
     */
    public final void readFrom(byte[] data)
    {
        // Needs at least one byte in data, or the copy throws.
        System.arraycopy(data, 0, this.header.getData(), 0, this.header.getData().length);
        
        // Everything after the header becomes a fresh body. For example, 6 input bytes give a
        // 5-byte body.
        byte[] body = new byte[data.length - this.header.getData().length];
        System.arraycopy(data, this.header.getData().length, body, 0, body.length);
        this.body.setData(body); 
    }

    public final byte[] getBody()
    {
        return this.body.getData();
    }

    /**
     * Concatenates all the blocks into a single byte array.
     * @return the blocks in the order: header, payload.
     */
    public final byte[] toBytes()
    {
        // Produces a new array holding the header followed by the body.
        return ByteUtils.concat(this.header.getData(), this.body.getData());
    }
}
