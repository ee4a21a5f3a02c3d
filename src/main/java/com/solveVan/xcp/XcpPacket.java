package com.solveVan.xcp;

import com.solveVan.xcp.message.SizeMismatchException;

/**
 * A packet that can be written to and read from bytes.
 */
public interface XcpPacket
{
    /**
     * A packet that must round-trip between an object and bytes through writeTo and readFrom.
     */
    int getHeaderValue();
    
    byte[] writeTo(byte[] dest) throws SizeMismatchException;
    
    int getLength();
    
    void readFrom(byte[] data);
    
    byte[] getBody();
    
    byte[] toBytes();
}
