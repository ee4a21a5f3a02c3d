/*
 * Carries one debug log record, a message with an optional byte or int payload, stamped with the
 * ControllerComm's current timestamp when constructed. DebugLogWriter picks how to write it by
 * which payload is non-null.
 */
package com.solveVan.comm;

final class LogEntry
{
    int[] values;
    final ControllerComm parent;
    private String message;
    private String timestamp;
    private byte[] bytes;

    LogEntry(ControllerComm comm)
    {
        this.parent = comm;

        // Both payloads start null, so an entry given only a message is written as plain text.
        this.values = null;
        this.message = null;
        this.bytes = null;
        this.timestamp = ControllerComm.currentTimestamp(parent);
    }

    private void setValues(int[] values)
    {
        this.values = values;
    }

    private void setTimestamp(String time)
    {
        this.timestamp = time;
    }

    private Object getValues()
    {
        return this.values;
    }

    public final void setMessage(String message)
    {
        this.message = message;
    }

    public final void setBytes(byte[] bytes)
    {
        this.bytes = bytes;
    }

    public final byte[] getBytes()
    {
        return this.bytes;
    }

    public final String getMessage()
    {
        return this.message;
    }

    public final String getTimestamp()
    {
        return this.timestamp;
    }
}
