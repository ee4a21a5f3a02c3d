/*
 * Stores a jagged grid of int values with a parallel grid of per-cell writable flags. Both arrays
 * are null until allocate or allocateFrom runs. allocateFrom sizes each row from a DataLayout and
 * marks every cell writable. writeValues then copies a run of values into one row from a starting
 * column, skipping cells marked unwritable unless told to write them anyway.
 */
package com.solveVan.comm;

import com.solveVan.common.Logger2;

import java.io.Serializable;

final class ValueTable implements Serializable
{
    int[][] values;
    final ControllerComm parent;
    boolean[][] writable;

    ValueTable(ControllerComm comm)
    {
        this.parent = comm;
        this.values = null;
        this.writable = null;
    }

    private void allocate(int numElements)
    {
        // Rows start as one-cell placeholders with writable false, until allocateRow replaces
        // them.
        this.values = new int[numElements][1];
        this.writable = new boolean[numElements][1];
    }

    private void allocateRow(int rowNum, int numRows)
    {
        this.values[rowNum] = new int[numRows];
        this.writable[rowNum] = new boolean[numRows];
        boolean[] arrayOfBoolean = this.writable[rowNum];
        // Newly allocated cells all start writable.
        for (int i = 0; i < arrayOfBoolean.length; i++)
        {
            arrayOfBoolean[i] = true;
        }
    }

    private void setWritable(int rowNum, int colNum, boolean writable)
    {
        this.writable[rowNum][colNum] = writable;
    }

    private void allocateFrom(DataLayout paramLayout)
    {
        int rows = paramLayout.getRowCount();
        this.values = new int[rows][1];
        this.writable = new boolean[rows][1];
        int[] colsPerRow = paramLayout.getRowSizes();
        // Loops over getRowSizes, not getRowCount: rows past its length keep their one-cell,
        // unwritable placeholder, and a longer sizes array overruns the rows array.
        for (int rowNum = 0; rowNum < colsPerRow.length; rowNum++)
        {
            int cols = colsPerRow[rowNum];
            this.values[rowNum] = new int[cols];
            this.writable[rowNum] = new boolean[cols];
            boolean[] arrayOfBoolean = this.writable[rowNum];
            for (int i1 = 0; i1 < arrayOfBoolean.length; i1++)
            {
                arrayOfBoolean[i1] = true;
            }
        }
    }

    private int[] getRow(int rowNum)
    {
        return this.values[rowNum];
    }

    private int[] copyRow(int rowNum)
    {
        int[] rowValues = getRow(rowNum);
        // Returns a separate array so callers can change it without altering the table.
        int[] results = new int[rowValues.length];
        for (int i = 0; i < rowValues.length; i++)
        {
            results[i] = rowValues[i];
        }
        return results;
    }

    // A missing row counts as all zero.
    private boolean isRowZero(int rowNum)
    {
        int[] rowValues = getRow(rowNum);
        if (rowValues != null)
        {
            for (int i = 0; i < rowValues.length; i++)
            {
                if (rowValues[i] != 0)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Example: rowNum 2, colNum 3, rowValues {7, 8} sets values[2][3]=7 and values[2][4]=8, each
     * only where that cell is writable or writeUnwritable is true.
     */
    protected final void writeValues(int rowNum, int colNum, int[] rowValues, boolean writeUnwritable)
    {
        for (int i = 0; i < rowValues.length; i++)
        {

            // The error is only logged; the indexing below still runs, so an index of -1 then
            // throws ArrayIndexOutOfBoundsException.
            if ((rowNum == -1) || ((colNum + i) == -1))
            {
                Logger2.error("Local Controller Data Write Error!!!");
            }
            if ((writeUnwritable) || (this.writable[rowNum][colNum + i])) 
                this.values[rowNum][(colNum + i)] = rowValues[i];
        }
    }
}
