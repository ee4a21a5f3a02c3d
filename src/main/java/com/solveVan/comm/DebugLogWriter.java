/*
 * Runs a low-priority daemon thread that drains queued LogEntry objects and writes each one either
 * to the console or to the ControllerComm debug log. Producers call enqueue, which adds to a
 * concurrent queue and wakes the thread. run also wakes on its own every 500 ms, so an entry is
 * written within that interval even without a notify. Entries are routed by payload: bytes go
 * through ByteUtils.hexDump, int values through ByteUtils.format, and plain messages are written
 * as is. Console mode is checked per entry through ControllerComm.isConsoleDebug.
 */
package com.solveVan.comm;

import com.solveVan.util.ByteUtils;
import com.solveVan.common.Logger2;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

final class DebugLogWriter extends Thread
{
    final ControllerComm parent;
    ConcurrentLinkedQueue<LogEntry> pending;
    /**
     * When false, payload entries are written as a header line with the element count only,
     * without the dump.
     */
    boolean dumpBytes;

    DebugLogWriter(ControllerComm comm)
    {
        this.parent = comm;
        this.pending = new ConcurrentLinkedQueue<LogEntry>();
        this.dumpBytes = true;
        super.setName("CommDebugLogWriter");
        // As a daemon it does not keep the JVM alive once other threads end.
        super.setDaemon(true);
        super.setPriority(Thread.MIN_PRIORITY);
    }

    private void logMessage(String message, String timestamp)
    {    	
        if (ControllerComm.isConsoleDebug())
        {
            StringBuilder buff = new StringBuilder();
            buff.append("Time: " + timestamp + ": " + message);
            System.out.println(buff.toString());
        }
        else
            this.parent.writeDebugLog("Time: " + timestamp + ": " + message);
    }

    private void logBytes(String message, String timestamp, byte[] bytes)
    {
        // Byte dumps are skipped unless debugLevel is positive or console debugging is on;
        // logMessage applies no such filter.
        if ((this.parent.debugLevel <= 0 ) && !ControllerComm.isConsoleDebug()) {return;}
        StringBuilder buff = new StringBuilder();
        if (bytes != null)
            buff.append("Time: " + timestamp + ": " + message + ", " + bytes.length + " bytes");
        else
            buff.append("Time: " + timestamp + ": " + message);
        if ((bytes != null) && (this.dumpBytes))
        {    			
            buff.append("\n" + ByteUtils.hexDump(bytes) + "\n");
        } else {
        	if(bytes == null){
                buff.append("\nNo bytes!\n");
        	}
        }
        if (ControllerComm.isConsoleDebug())
            Logger2.debug(buff.toString());
        else 
            this.parent.writeDebugLog(buff.toString());
    }

    private void logValues(String message, String timestamp, int[] ints)
    {
        if ((this.parent.debugLevel <= 0) && !ControllerComm.isConsoleDebug()) {return;}
        String buff ="";
        if (ints != null)
            buff  = "Time: " + timestamp + ": " + message + ", " + ints.length + " bytes";
        else
            buff  = "Time: " + timestamp + ": " + message;
        if ((ints != null) && (this.dumpBytes))
        {
            buff += "\n" + ByteUtils.format(ints,16) + "\n";
        } else {	  
            if(ints == null){
                buff += "\nNo bytes!\n";
            }
        }      
        
        
        if (ControllerComm.isConsoleDebug())
            System.out.println(buff);        
        else 
            this.parent.writeDebugLog(buff);
    }

    /**
     * Synchronized because notify needs the monitor; while run is writing a batch it holds that
     * monitor, so enqueue blocks until run reaches wait.
     */
    public final synchronized void enqueue(LogEntry entry)
    {
        this.pending.add(entry);
        notify();
    }

    @Override
	public final synchronized void run()
    {
        while (true)
        {
            // Removing through the queue during iteration is allowed because ConcurrentLinkedQueue
            // iterators are weakly consistent and never throw ConcurrentModificationException.
            Iterator<LogEntry> entries = this.pending.iterator();
            while (entries.hasNext())
            {
                LogEntry e = entries.next();
                // LogEntry does not override equals, so this removes exactly this instance.
                this.pending.remove(e);
                // If an entry has both bytes and values, only the bytes are logged.
                if (e.getBytes() != null)
                {
                    logBytes(e.getMessage(), e.getTimestamp(), e.getBytes());
                }
                else if (e.values != null)
                {
                	logValues(e.getMessage(), e.getTimestamp(), e.values);
                }
                else
                {			   	
                    logMessage(e.getMessage(), e.getTimestamp());
                }
            }
            try
            {
                // Releases the monitor so enqueue can run; returns on notify or after 500 ms.
                wait(500);
            }
            catch (InterruptedException ex)
            {
                // Interruption is only logged and the loop continues.
                Logger.getLogger(ControllerComm.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
