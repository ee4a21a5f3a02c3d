package com.solveVan.xcp;

import java.util.ArrayList;
import java.util.List;

/** A pool to reuse packet instances that were already built.
 * This singleton pool holds instances to be reused.
 *
 */
public final class PacketPool
{
    /**
     * Reference to the singleton instance.
     */
    private static PacketPool instance = null;
    
    /**
     * Pool for simple packets.
     */
    private final List<SimplePacket> simplePackets = new ArrayList<SimplePacket>();
    
    /**
     * Pool for extended packets.
     */
    private final List<ExtendedPacket> extendedPackets = new ArrayList<ExtendedPacket>();
    
    /**
     * Hidden constructor.
     */
    private PacketPool()
    {
    }
    
    /**
     * Retrieves a new or reused packet.
     * @param config the configuration used to build.
     * @return a packet.
     */
    private ExtendedPacket createExtended(XcpConfig config)
    {
        ExtendedPacket packet;
        if (! this.extendedPackets.isEmpty())
        {
            // fetch from head
            packet = this.extendedPackets.remove(0);
            
            // reset to parameters
            final int len = config.getDataLength();
            // A reused packet's data block is resized to the config data length when the length
            // differs; otherwise its old bytes are left in place.
            if (packet.data.getLength() != len)
            {
                packet.data.setData(new byte[len]);
            }
        }
        else
        {
            packet = new ExtendedPacket(config);
        }
        
        return packet;
    }

    /**
     * Retrieves the singleton's instance.
     * @return the reference to {@link PacketPool}.
     */
    public static PacketPool getInstance()
    {
        if (null == instance)
            instance = new PacketPool();
        
        return instance;
    }
    
    /**
     * Puts simple packet to be reused.
     */
    private void recycleSimple(SimplePacket packet)
    {
        this.simplePackets.add(packet);
    }
    
    
    /**
     * Puts extended packet to be reused.
     */
    private void recycleExtended(ExtendedPacket packet)
    {
        this.extendedPackets.add(packet);
    }
    
    /**
     * Puts this packet in the pool, if found a suitable class.
     * @param packet the packet to look for.
     */
    public final void recycle(XcpPacket packet)
    {
        // Packets of any other class are ignored and not pooled.
        if (packet instanceof SimplePacket)
        {
            SimplePacket sp = (SimplePacket) packet;
            this.simplePackets.add(sp);
        }
        else if (packet instanceof ExtendedPacket)
        {
            ExtendedPacket ep = (ExtendedPacket) packet;
            this.extendedPackets.add(ep);
        }
        else
        {
            // do nothing
        }
    }
    
    /**
     * Retrieves a new or reused instance of simple packet.
     * @return a {@link SimplePacket} instance.
     */
    public final SimplePacket obtainSimple()
    {
        if (! this.simplePackets.isEmpty())
        {
            // Takes packets from the head of the pool; a new one is made when the pool is empty.
            return this.simplePackets.remove(0);
        }
        else
        {
            return new SimplePacket();
        }
    }
}
