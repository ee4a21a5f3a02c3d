/*
 * Byte limits. PacketChecks uses POSITIVE_RESPONSE_MIN as the threshold a header value must
 * exceed.
 */
package com.solveVan.xcp;

/**
 * Status byte values.
 * 
 */
public interface StatusCodes
{
    int POSITIVE_RESPONSE_MIN = 0xc0;
    
    int BYTE_MAX = 0xff;
    
    int BYTE_MASK = 0xff;
    
    int BYTE_MAX_MINUS_ONE = 0xfe;
    
    int BYTE_MAX_MINUS_TWO = 0xfd;
    
    int BYTE_MAX_MINUS_THREE = 0xfc;
    
}
