package com.solveVan.xcp;

import java.io.IOException;

/**
 * Loops reading from its owner until running is cleared.
 */
final class XcpReaderThread extends Thread
{
    final XcpReader owner;
    
    /**
     * Signal for this thread to keep running.
     * When set to false, this thread will stop.
     */
    boolean running = true;
    
    /**
     * Constructs this data reader thread.
     */
    XcpReaderThread(XcpReader reader)
    {
        // A random suffix keeps the names of several reader threads distinct.
        super("XCP Reader_" + Math.random());
        this.owner = reader;
    }
    
    @Override
    public final void run()
    {
        // Clearing running stops the loop only at its next check, after the current read or wait
        // returns.
        while (this.running)
        {
            try
            {
                // read
                this.owner.readData();
                
                // nothing more available: wait
                if (0 >= this.owner.input.available())
                {
                    // Waits only when nothing is buffered, so data that is already available is
                    // read at once.
                    this.owner.waitForData();
                }
            }
            catch (IOException ex)
            {
                // report the error and keep looping
                this.owner.notifyError();
            }
        }
    }
}
