package com.solveVan.xcp;

import com.solveVan.xcp.message.CommandMessage;
import com.solveVan.xcp.message.MessageFactory;
import com.solveVan.xcp.message.SizeMismatchException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/** A connection to feed {@link CommandMessage}s to be sent to a destination output stream.
 * 
 *
 */
public class XcpSender
{
    /**
     * The single active writer thread, replaced when it has died.
     */
    XcpWriterThread writerThread = null;
    
    /**
     * Simple queue to hold messages being sent.
     */
    List<CommandMessage> sendQueue = Collections.synchronizedList(new ArrayList<CommandMessage>());
    
    /**
     * Connection listeners
     */
    List listeners = new ArrayList();
    
    final Object queueLock = new Object();
    
    /**
     * Used to wake a writer blocked because too many acknowledgements are pending; reset() signals
     * it.
     */
    final Object queueNotifyLock = new Object();
    
    /**
     * Configuration for this connection.
     */
    XcpConfig config;
    
    /**
     * Message sequence control
     */
    private int sequence = 0;
    
    /**
     * Count of sent messages still waiting for acknowledgement. It only grows while trackAcks is
     * on and is zeroed by reset().
     */
    int queueCount = 0;
    
    boolean trackAcks = false;


    OutputStream output;
    
    /**
     * Constructs this connection class.
     * @param stream the stream messages are written to.
     * @param config the configuration of this connection.
     */
    public XcpSender(OutputStream stream, XcpConfig config)
    {
        this.output = stream;
        this.config = config;
    }
    
    private static void sleepMicros(int micros)
    {
        try
        {
            // Splits microseconds into milliseconds plus nanoseconds. For example, 1500 us gives 1
            // ms and 500000 ns.
            Thread.sleep(micros / 1000, (micros % 1000) * 1000);
        }
        catch (InterruptedException ex)
        {
            Logger.getLogger(XcpSender.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
    }
    
    private void sendMessage(CommandMessage message)
            throws XcpException, IOException
    {
        // The header, body and checksum are built in this order so that the checksum covers the
        // finished message.
        message.buildHeader();
        message.finalizeBody();
        
        message.updateChecksum();
        
        try
        {
            this.output.write(message.getBytes());
            this.output.flush();
            // Only messages whose header is above 0xC0 count toward pending acknowledgements.
            if (this.trackAcks && 0xC0 < message.getPacket().getHeaderValue())
            {
                this.queueCount++;
            }
        }
        catch (SizeMismatchException ex)
        {
            throw new XcpException("Failed to get Message bytes,"
                    + " size mismatch: " + ex.getMessage());
        }
    }
    
    
    private void setTrackAcks(boolean trackAcks)
    {
        this.trackAcks = trackAcks;
    }

    private int nextSequence()
    {
        // Sequence numbers wrap by the tx mode width. With mode 1, 256 maps back to 0.
        return (int)(this.sequence++ %
                Math.pow(2,  this.config.getTxMode() * 8));
    }

    private void waitFor(int waitMillis)
    {
        try
        {
            synchronized (this.queueLock)
            {
                this.queueLock.wait(waitMillis);
            }
        }
        catch (InterruptedException ex)
        {
            Logger.getLogger( XcpReader.class.getName() ).log( Level.SEVERE,
                    null, ex );
        }
    }
    
    /**
     * Starts a writer thread if none is alive.
     */
    private void startWriter()
    {
        // A new writer starts only if none exists or the existing one has died, so repeated
        // enqueues reuse a live thread.
        if (null == this.writerThread || (!this.writerThread.isAlive()))
        {
            // stop any previous thread and start a new one
            if (null != this.writerThread)
                this.writerThread.running = false;
            
            this.writerThread = new XcpWriterThread(this);
            this.writerThread.start();
        }
    }
    
    /**
     * Always starts a fresh thread. The old one exits once it notices that running has been
     * cleared.
     */
    private void restartWriter()
    {
        if (null != this.writerThread)
            this.writerThread.running = false;
            
        this.writerThread = new XcpWriterThread(this);
        this.writerThread.start();
    }

    private void processQueue()
            throws IOException
    {
        while (! this.sendQueue.isEmpty())
        {
            final CommandMessage message = this.sendQueue.remove(0);
            
            try
            {
                // When the pending count has reached blockSize, waits up to 5 s for reset() to
                // signal.
                if (this.queueCount >= this.config.getBlockSize())
                {
                    synchronized (this.queueNotifyLock)
                    {
                        try
                        {
                            this.queueNotifyLock.wait(5000);
                        }
                        catch (InterruptedException ex)
                        {
                            Logger.getLogger(XcpSender.class.getName()).log(Level.SEVERE,
                                    null, ex);
                        }
                    }
                }
                
                // If the count is still at blockSize after the wait, this message fails like any
                // other send error, and the rest of the queue is still sent.
                if (this.queueCount >= this.config.getBlockSize())
                {
                    throw new XcpException("Queue Size over flow.");
                }
                message.buildHeader();
                message.finalizeBody();
                
                message.updateChecksum();
                
                try
                {
                    this.output.write(message.getBytes());
                    this.output.flush();
                    if (this.trackAcks && 0xC0 < message.getPacket().getHeaderValue())
                    {
                        this.queueCount++;
                    }
                }
                catch (SizeMismatchException ex)
                {
                    throw new XcpException("Failed to get Message bytes,"
                            + " size mismatch: " + ex.getMessage());
                }
                
                this.notifyComplete();
            }
            catch (XcpException ex)
            {
                this.notifyError();
            }
            finally
            {
                // The packet and message go back to their pools even after a send error.
                PacketPool.getInstance().recycle(message.getPacket());
                MessageFactory.getInstance().release(this.config, message);
            }
            
            // Delay before the next send
            if (! this.sendQueue.isEmpty())
            {
                // The delay is applied only between messages, never after the last one.
                int delayMicros = this.config.getDelayTenthsMs() * 100;
                try
                {
                    Thread.sleep(delayMicros / 1000, (delayMicros % 1000) * 1000);
                }
                catch (InterruptedException ex)
                {
                    Logger.getLogger(XcpSender.class.getName()).log(Level.SEVERE,
                            null, ex);
                }
            }
        }
    }
        
    /**
     * Iterates the listeners after a stop.
     */
    private void notifyStopped()
    {
        for (Object obj : this.listeners)
        {
        }
    }
    
    /**
     * Iterates the listeners after a send error.
     */
    final void notifyError()
    {
        for (Object obj : this.listeners)
        {
        }
    }
    
    /**
     * Iterates the listeners after a completed send.
     */
    final void notifyComplete()
    {
        for (Object obj : this.listeners)
        {
        }
    }
    
    /**
     * @return the queueCount
     */
    private int getQueueCount()
    {
        return queueCount;
    }

    /**
     * @return the trackAcks
     */
    private boolean isTrackAcks()
    {
        return trackAcks;
    }
    
    /**
     * Enqueues specified packet for sending and wakes the writer.
     * A negative sequence makes a new sequence number.
     * @param packet the packet to send.
     * @param sequence the sequence number, or a negative value.
     * @return the used sequence number.
     */
    public final synchronized int enqueue(XcpPacket packet, int sequence)
    {
        // build from packet
        CommandMessage msg = MessageFactory.getInstance().
                createMessage(this.config);
        
        // A negative sequence asks for the next number from the internal counter.
        if (sequence < 0)
            sequence = nextSequence();
        
        msg.getSequence().setValue(sequence);
        // The payload is built from a snapshot of the packet's bytes at enqueue time.
        msg.setPayload(packet.toBytes());
        
        // enqueue
        this.sendQueue.add(msg);
        synchronized (this.queueLock)
        {
            // Wakes a writer that is waiting on queueLock.
            this.queueLock.notifyAll();
        }

        this.startWriter();
        return sequence;
    }

    /**
     * Enqueues all the specified packets for sending, with
     * consecutive sequence numbers, and wakes the writer.
     * @param packets the list to process.
     * @param sequence the first sequence number, or a negative value.
     * @return the last used sequence number.
     */
    public final synchronized int enqueueAll(List<XcpPacket> packets, int sequence)
    {
        // With a negative sequence every number comes from the counter, so they wrap and advance
        // it; otherwise they are plain increments from the given one.
        final boolean fromCounter = sequence < 0;
        if (fromCounter)
            sequence = nextSequence();
        int last = sequence - 1;
        
        for (XcpPacket packet : packets)
        {
            // build from packet
            CommandMessage msg = MessageFactory.getInstance().
                    createMessage(this.config);
            
            msg.getSequence().setValue(sequence);
            msg.setPayload(packet.toBytes());
            
            // enqueue
            this.sendQueue.add(msg);
            last = sequence;
            sequence = fromCounter ? nextSequence() : sequence + 1;
        }
        // Gives back the counter number taken after the last packet.
        if (fromCounter)
            this.sequence--;
        
        synchronized (this.queueLock)
        {
            this.queueLock.notifyAll();
        }
        this.startWriter();
        // Returns the last number used. If the list is empty, this is one less than the starting
        // number.
        return last;
    }

    // reset the pending count and wake a waiting writer
    public final void reset()
    {
        // Zeroing the count lets a writer that is blocked on blockSize continue.
        this.queueCount = 0;
        synchronized (this.queueNotifyLock)
        {
            this.queueNotifyLock.notifyAll();
        }
    }
    
    /**
     * Adds a connection listener.
     * @param listener
     */
    public final void addListener(ConnectionListener listener)
    {
        this.listeners.add(listener);
    }

    /**
     * Removes a connection listener.
     * @param listener
     */
    public final void removeListener(ConnectionListener listener)
    {
        this.listeners.remove(listener);
    }
}
