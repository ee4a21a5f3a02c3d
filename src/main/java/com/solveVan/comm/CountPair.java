/*
 * Holds read and write tallies tied to a ControllerComm; total sums them and reset zeroes both.
 */
package com.solveVan.comm;

final class CountPair
{
    int readCount, writeCount;
    final ControllerComm parent;

    private CountPair(ControllerComm comm)
    {
        this.parent = comm;
        readCount = 0;
        writeCount = 0;
    }

    private int total()
    {
        return this.readCount + this.writeCount;
    }

    private void reset()
    {
        this.readCount = 0;
        this.writeCount = 0;
    }
}
