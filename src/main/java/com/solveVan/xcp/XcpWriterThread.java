/*
 * Background thread that drains its owner's shared send queue. For each message it may wait for
 * acknowledgement room, then builds, checksums, writes and flushes the message. Pending-ack state
 * is shared with XcpSender through queueCount and queueNotifyLock: reset() zeroes the count and
 * wakes the waiting thread. The thread also sleeps on queueLock, which enqueue and enqueueAll
 * notify. Every dequeued message and its packet go back to MessageFactory and PacketPool whatever
 * the outcome.
 */
package com.solveVan.xcp;

import com.solveVan.xcp.message.CommandMessage;
import com.solveVan.xcp.message.MessageFactory;
import com.solveVan.xcp.message.SizeMismatchException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

final class XcpWriterThread extends Thread
{
    final XcpSender owner;
    
    /**
     * Signal for this thread to keep running.
     * When set to false, this thread will stop.
     */
    boolean running = true;
    
    /**
     * Constructs this data writer thread.
     */
    XcpWriterThread(XcpSender writer)
    {
        // super must be the first statement; the random suffix gives each writer instance its own
        // thread name.
        super("XCP Writer_" + Math.random());
        this.owner = writer;
    }
    
    @Override
    public final void run()
    {
        // running is checked only between full drains, so after XcpSender clears it the thread
        // ends once the queue empties and the queueLock wait returns, at most 5 s later.
        while (this.running)
        {
            // An IOException from write or flush skips the rest of the current drain; the outer
            // loop then resumes with whatever is still queued.
            try
            {
                while (! this.owner.sendQueue.isEmpty())
                {
                    final CommandMessage message = this.owner.sendQueue.remove(0);
                    
                    try
                    {
                        // Example with the default blockSize of 1 and ack tracking on: once one
                        // message with a header above 0xC0 has gone out, queueCount is 1, so the
                        // next message waits until reset() or 5 s pass.
                        if (this.owner.queueCount >= this.owner.config.getBlockSize())
                        {
                            synchronized (this.owner.queueNotifyLock)
                            {
                                try
                                {
                                    this.owner.queueNotifyLock.wait(5000);
                                }
                                catch (InterruptedException ex)
                                {
                                    Logger.getLogger(XcpSender.class.getName()).log(Level.SEVERE,
                                            null, ex);
                                }
                            }
                        }
                        
                        // Still at the limit after the 5 s wait: the message fails like any other
                        // send error, and the thread keeps running.
                        if (this.owner.queueCount >= this.owner.config.getBlockSize())
                        {
                            throw new XcpException("Queue Size over flow.");
                        }
                        message.buildHeader();
                        message.finalizeBody();
                        
                        // The checksum update runs after the header and body are built, the same
                        // order XcpSender.sendMessage uses; keep that order when changing either.
                        message.updateChecksum();
                        
                        try
                        {
                            // A SizeMismatchException from getBytes is turned into an XcpException
                            // below, while an IOException passes to the outer catch.
                            this.owner.output.write(message.getBytes());
                            this.owner.output.flush();
                            // Only messages whose packet header is above 0xC0
                            // (StatusCodes.POSITIVE_RESPONSE_MIN) count toward the limit, and only
                            // when trackAcks is set.
                            if (this.owner.trackAcks && 0xC0 < message.getPacket().getHeaderValue())
                            {
                                this.owner.queueCount++;
                            }
                        }
                        catch (SizeMismatchException ex)
                        {
                            throw new XcpException("Failed to get Message bytes,"
                                    + " size mismatch: " + ex.getMessage());
                        }
                        
                        this.owner.notifyComplete();
                    }
                    catch (XcpException ex)
                    {
                        this.owner.notifyError();
                    }
                    finally
                    {
                        // finally runs on success, on XcpException and on IOException alike, so
                        // the message must not be used after this point.
                        PacketPool.getInstance().recycle(message.getPacket());
                        MessageFactory.getInstance().release(this.owner.config, message);
                    }
                    
                    // Delay before the next send
                    if (! this.owner.sendQueue.isEmpty())
                    {
                        // Example: the default delay of 10 tenths of a millisecond gives 1000 µs,
                        // which becomes sleep(1 ms, 0 ns).
                        int delayMicros = this.owner.config.getDelayTenthsMs() * 100;
                        try
                        {
                            // The nanosecond part is the leftover microseconds times 1000, which
                            // stays within the 0 to 999999 range that sleep accepts.
                            Thread.sleep(delayMicros / 1000, (delayMicros % 1000) * 1000);
                        }
                        catch (InterruptedException ex)
                        {
                            Logger.getLogger(XcpSender.class.getName()).log(Level.SEVERE,
                                    null, ex);
                        }
                    }
                }
                
                // wait for more messages
                try
                {
                    // wait needs the monitor held. The 5 s timeout lets the loop recheck running
                    // and the queue even when no enqueue call notifies.
                    synchronized (this.owner.queueLock)
                    {
                        this.owner.queueLock.wait(5000);
                    }
                }
                catch (InterruptedException ex)
                {
                    // The interruption is only logged, and the outer loop carries on.
                    Logger.getLogger( XcpReader.class.getName() ).log(
                            Level.SEVERE, null, ex );
                }
            }
            catch (IOException ex)
            {
                // keep looping after errors
                for (Object obj : this.owner.listeners)
                {
                }
            }
        }
    }
}
