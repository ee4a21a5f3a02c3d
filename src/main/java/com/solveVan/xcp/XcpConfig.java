package com.solveVan.xcp;

/**
 * Configuration properties for an XCP connection.
 */
public final class XcpConfig
{
    /**
     * Valid mode values. rxMode and txMode both start at MODE_ONE.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    
    private int rxMode = MODE_ONE;
    private int txMode = MODE_ONE;
    private int errorCount = 0;
    private int retryMode = 1;
    private int maxBytes = 255;
    /**
     * Default queue limit, ten million entries.
     */
    private int maxQueue = 10000000;
    private int timeoutMs = 10000;
    /**
     * The defaults pollInterval 1, sendCount 1 and blockSize 1 are used by the sender; a blockSize
     * of 1 allows one unacknowledged message at a time.
     */
    private int pollInterval = 1;
    private int sendCount = 1;
    /**
     * Counted in tenths of a millisecond, so the default 10 gives a 1 ms gap between sends.
     */
    private int delayTenthsMs = 10;
    private int bufferSize = 10000;
    private int dataLength = 0;
    private int blockSize = 1;
    /**
     * Default retry limit of 250.
     */
    private int maxRetries = 250;
    
    
    private boolean enabled = true;
    private boolean checksumEnabled = true;
    private boolean verbose = false;   
    private boolean debug = false;
    private boolean strict = false;
    private boolean logging = false;
    private boolean paused = false;
    private boolean closed = false;
    private boolean running = false;

    /**
     * @return the buffer size.
     */
    private int getBufferSize()
    {
        return this.bufferSize;
    }
    
    /**
     * @return the checksumEnabled
     */
    private boolean isChecksumEnabled()
    {
        return checksumEnabled;
    }

    /**
     * @return the verbose
     */
    private boolean isVerbose()
    {
        return verbose;
    }

    /**
     * @param verbose the verbose to set
     */
    private void setVerbose(boolean verbose)
    {
        this.verbose = verbose;
    }

    /**
     * @param checksumEnabled the checksumEnabled to set
     */
    @SuppressWarnings("unused")
    private void setChecksumEnabled(boolean checksumEnabled)
    {
        this.checksumEnabled = checksumEnabled;
    }
    
    /**
     * @param enabled the enabled flag to set
     */
    @SuppressWarnings("unused")
    private void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    /**
     * @return the error count.
     */
    public final int getErrorCount()
    {
        return errorCount;
    }
    
    /**
     * @return the receive mode.
     */
    public final int getRxMode()
    {
        return this.rxMode;
    }
    
    /**
     * Sets the receive mode to 2.
     */
    public final void setRxModeTwo()
    {
        // The receive mode can only be moved to 2 from outside this class; it cannot be set back.
        this.rxMode = MODE_TWO;
    }
    
    /**
     * @return the transmit mode.
     */
    public final int getTxMode()
    {
        // Also used as the sequence width in bytes: mode 1 wraps sequence numbers at 256, mode 2
        // at 65536.
        return this.txMode;
    }
    
    /**
     * 
     * @return the length of an extended packet's data block.
     */
    public final int getDataLength()
    {
        // ExtendedPacket uses this value as the length of its data block, so it must not be
        // negative.
        return this.dataLength;
    }
    
    /**
     * @param dataLength the data block length to set
     */
    @SuppressWarnings("unused")
    private void setDataLength(int dataLength)
    {
        this.dataLength = dataLength;
    }
    
    
    @SuppressWarnings("unused")
    private void setMaxQueue( int queue )
    {
        this.maxQueue = queue;
    }

    /**
     * @param paused the paused flag to set
     */
    @SuppressWarnings("unused")
    private void setPaused(boolean paused)
    {
        this.paused = paused;
    }
    
    /**
     * @return the sendCount
     */
    public final int getSendCount()
    {
        return sendCount;
    }

    public final void useDualSend()
    {
        // The send count can only be raised from 1 to 2 from outside.
        this.sendCount = 2;
    }

    /**
     * @param delayTenthsMs the delayTenthsMs to set
     */
    @SuppressWarnings("unused")
    private void setDelayTenthsMs( int delayTenthsMs)
    {
        this.delayTenthsMs = delayTenthsMs;
    }

    /**
     * @return the poll interval.
     */
    public final int getPollInterval()
    {
        return pollInterval;
    }

    /**
     * @return the timeout value.
     */
    public final int getTimeoutMs()
    {
        return timeoutMs;
    }
    
    @SuppressWarnings("unused")
    private boolean isRunning()
    {
        return running;
    }
    
    /**
     * @return the debug flag.
     */
    public final boolean isDebug()
    {
        return debug;
    }
    
    @SuppressWarnings("unused")
    private void setBufferSize(int bufferSize)
    {
        this.bufferSize = bufferSize;
    }

    /**
     * Sets the debug flag.
     * @param state true to enable debug mode.
     */
    @SuppressWarnings("unused")
    private void setDebug(boolean state)
    {
        this.debug = state;
    }
    
    @SuppressWarnings("unused")
    private void setRunning(boolean state)
    {
        this.running = state;
    }
    
    /**
     * @return the delay between sent messages, in tenths of a millisecond.
     */
    public final int getDelayTenthsMs()
    {
        // The sender multiplies this value by 100 to get microseconds. For example, 10 gives 1000
        // us.
        return delayTenthsMs;
    }

    /**
     * @param txMode the tx mode to set.
     */
    @SuppressWarnings("unused")
    private void setTxMode(int txMode)
    {
        this.txMode = txMode;
    }

    /**
     * @return the maximum byte count.
     */
    public final int getMaxBytes()
    {
        return maxBytes;
    }
    
    /**
     * @param maxBytes the maximum byte count to set
     */
    @SuppressWarnings("unused")
    private void setMaxBytes(int maxBytes)
    {
        this.maxBytes = maxBytes;
    }
    
    /**
     * @return the closed flag.
     */
    @SuppressWarnings("unused")
    private boolean isClosed()
    {
        return this.closed;
    }
    
    /**
     * @param closed the closed flag to set
     */
    @SuppressWarnings("unused")
    private void setClosed(boolean closed)
    {
        this.closed = closed;
    }

    /**
     * @param count the error count to set
     */
    @SuppressWarnings("unused")
    private void setErrorCount( int count )
    {
        this.errorCount = count;
    }

    /**
     * @return the state of the maxQueue value
     */
    public final int getMaxQueue()
    {
        return maxQueue;
    }

    /**
     * @return the block size.
     */
    public final int getBlockSize()
    {
        // The sender stops writing while the pending acknowledgement count is at or above this
        // value. A value of 0 or less blocks every send.
        return this.blockSize;
    }

    @SuppressWarnings("unused")
    private void setMaxRetries(int maxRetries)
    {
        this.maxRetries = maxRetries;
    }
    
    /**
     * @return the maxRetries value.
     */
    public final int getMaxRetries()
    {
        return this.maxRetries;
    }
    
    /**
     * @return the retry mode.
     */
    public final int getRetryMode()
    {
        return this.retryMode;
    }
    
    /**
     * Sets retry mode to 4.
     */
    public final void enableRetryMode()
    {
        // The only retry mode that can be set from outside is 4.
        this.retryMode = 4;
    }
    
    /**
     * @return the strict flag.
     */
    public final boolean isStrict()
    {
        return strict;
    }
    
    /**
     * @param strict the strict flag to set.
     */
    @SuppressWarnings("unused")
    private void setStrict(boolean strict)
    {
        this.strict = strict;
    }
    
    /**
     * 
     * @return true if logging is enabled, false otherwise.
     */
    private boolean isLogging()
    {
        return this.logging;
    }
    
    /**
     * @param logging the logging flag to set.
     */
    @SuppressWarnings("unused")
    private void setLogging(boolean logging)
    {
        this.logging = logging;
    }
    
    /**
     * @return the paused flag.
     */
    @SuppressWarnings("unused")
    private boolean isPaused()
    {
        return this.paused;
    }
    
    @SuppressWarnings("unused")
    private void setPollInterval(int interval)
    {
        this.pollInterval = interval;
    }
    
    @SuppressWarnings("unused")
    private void setTimeoutMs(int timeout)
    {
        this.timeoutMs = timeout;
    }
    
    @SuppressWarnings("unused")
    private void setBlockSize( int blockSize )
    {
        this.blockSize = blockSize;
    }
    
    /**
     * @return the enabled flag.
     */
    public final boolean isEnabled()
    {
        return this.enabled;
    }
}
