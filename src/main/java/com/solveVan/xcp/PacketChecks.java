package com.solveVan.xcp;

import com.solveVan.xcp.message.CommandMessage;

/**
 * Checks on packet header values.
 */
public final class PacketChecks
{
   
    /**
     * Tests whether the header value of the message's packet is above 0xC0.
     * 
     * @param msg the message to inspect.
     * @return true if the header value is above 0xC0, false otherwise.
     */
    private static boolean isPositiveResponse(CommandMessage msg)
    {
        // The comparison is strict, so a header of exactly 0xC0 does not count.
        return StatusCodes.POSITIVE_RESPONSE_MIN < msg.getPacket().getHeaderValue();
    }
    
    /**
     * Tests whether the packet's header value is above 0xC0.
     * 
     * @param pkt the packet to inspect.
     * @return true if the header value is above 0xC0, false otherwise.
     */
    private static boolean isPositiveResponse(XcpPacket pkt)
    {
        // Same strict test as for a message, applied directly to a packet.
        return StatusCodes.POSITIVE_RESPONSE_MIN < pkt.getHeaderValue();
    }
}
