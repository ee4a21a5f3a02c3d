package com.solveVan.android.dashboard.renderers;

import android.util.Log;

import com.solveVan.android.util.AppLog;

import java.io.Serializable;

public class HistoricalValues implements Serializable{

	private static final long serialVersionUID = 1066817244150881174L;
	private int capacity = 200;
	private float[] buffer = new float[capacity];
	private float[] snapshot = null;
	private int head = capacity - 1;
	private int count = 0;
	
	// Fill the given array with the contents of the buffer, most recent value first
	private float[] fillArray(float[] a) {
		synchronized (this) {
			// The ring is read in two parts: from head to the end of the buffer, then from index 0
			// up to head, so the newest value comes first.
			int rightLength = (buffer.length - head);
			if(rightLength < a.length){
				rightLength = buffer.length - head;
			} else {
				rightLength = a.length;
			}
			
			try {
				System.arraycopy(buffer, head, a, 0, rightLength);
				// If the array is shorter than the buffer, the second copy overruns it; the
				// exception is logged and a partly filled array is returned.
				System.arraycopy(buffer, 0, a, rightLength, head);
			} catch (Exception e) {
				// the buffer can be resized while it is being read
				AppLog.error("HistoricalValues size wrong. " + e.getMessage());
			}
		}
		return a;
	}
	
	private float getAt(int i) {
	    // A capacity of 0 makes this modulo throw an ArithmeticException.
	    return buffer[(head + i) % capacity];
	}

	private int getCount() {
	    return count;
	}
	
	private int getCapacity() {
	    return capacity;
	}

	public final void add(float value){
		// The head moves backward on each add, so the newest value is always at head and the
		// oldest is overwritten once the ring is full.
		if(head <= 0)
			head = buffer.length - 1;
		else 
			head--;
		
		if(count < capacity)
			count++;
		
		buffer[head] = value;
	}
	
	public final void setCapacity(int newSize){
		// The newest values are copied to the front and any extra is dropped; head is set to 0 so
		// the newest value is read first, but count starts again at zero.
		float[] tBuffer = getValues();
		capacity = newSize;
		buffer = new float[capacity];
		head = 0;
		count = 0;
		int copyLength = tBuffer.length;
		
		if(tBuffer.length > buffer.length)
			copyLength = buffer.length;
		
		System.arraycopy(tBuffer, 0, buffer, 0, copyLength);		
	}
	
	/**
	 * Returns the buffered values, most recent first, in an array that is reused between calls
	 * and has the length of the buffer.
	 * 
	 * @return the buffered values
	 */
	public final float[] getValues() {
		// reallocate the snapshot array when the buffer size has changed
		if(snapshot == null || snapshot.length != buffer.length){
			snapshot = new float[buffer.length];
			Log.d("HistoricalValues", "creating new float[]: " + snapshot.length);
		}

		// continue to fill the same array
		return fillArray(snapshot);
	}
	
	public final void clear(){
		// Empties the ring and keeps its capacity.
		setCapacity(capacity);
		java.util.Arrays.fill(buffer, 0f);
	}
}
