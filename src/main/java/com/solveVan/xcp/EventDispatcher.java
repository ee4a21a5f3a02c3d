/*
 * Holds a raw list of ResponseHandler listeners plus one optional sink handler. isEmpty is true
 * only when the list is empty and no sink is set, and clear resets both of these.
 */
package com.solveVan.xcp;

import com.solveVan.comm.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher
{
    private ResponseHandler sink = null;
    
    List listeners;
    
    
    public EventDispatcher()
    {
        this.listeners = new ArrayList();
    }
    
    public final ResponseHandler getSink()
    {
        return sink;
    }

    
    public final void addListener( ResponseHandler resp )
    {
        this.listeners.add( resp );
    }

    
    public final void removeListener( ResponseHandler listener )
    {
        // List.remove drops only the first equal entry, so a handler added twice stays registered
        // once.
        this.listeners.remove( listener );
    }

    
    public final boolean isEmpty()
    {
        return ( this.listeners.isEmpty()) && (null == this.sink);
    }

    
    public final void clear()
    {
        this.listeners.clear();
        this.sink = null;
    }

    
    public final void setSink( ResponseHandler handler )
    {
        this.sink = handler;
    }
}
