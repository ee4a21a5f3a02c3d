package com.ftdi.j2xx;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/* Byte buffer that can be held by one owner at a time */ 
final class LockableBuffer 
{
	public LockableBuffer(int capacity) 
	{
		buffer =  ByteBuffer.allocate(capacity);
		length = 0;
	}
	
	/* Returns the buffer and records the new owner if the buffer is not in use,
	 * otherwise returns null. */
	final synchronized ByteBuffer acquire(int newOwnerId) 
	{
		ByteBuffer result = null;
		if (!inUse) 
		{
			inUse = true;
			owner = newOwnerId;
			result = buffer;
		} 
		return result;
	}
	
	/* Frees the buffer if it is held by the given owner */
	final synchronized boolean release(int ownerId) 
	{
		boolean result = false;
		
		// A release by any owner other than the current one is ignored and returns false, so the
		// buffer stays held.
		if (inUse && ownerId == owner) 
		{
			inUse = false;
			result = true;
		} 
		return result;
	}
	
	final synchronized boolean isInUse() 
	{
		return inUse;
	}
	
	private boolean inUse;
	private ByteBuffer buffer;
	private int length;
	private int owner;
	
	private int getOwner() 
	{
		return owner;
	}
	
	/**
	 * This is not synchronized and does not check inUse, so it changes which ID release will
	 * accept.
	 */
	final void setOwner(int ownerId) 
	{
		owner = ownerId;
	}
	
	final ByteBuffer getBuffer() 
	{
		return buffer;
	}

	final int getLength() 
	{
		return length;
	}

	final void setLength(int length) 
	{
		this.length = length;
	}

	/**
	 * This resets the position and length but does not release ownership.
	 */
	final synchronized void clear() 
	{
		((Buffer) buffer).clear();
		length = 0;
	}
}
