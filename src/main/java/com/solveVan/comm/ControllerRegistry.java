/*
 * A single shared registry maps names to handlers and tracks which handler is active. The map, the
 * list and the active handler are changed under this object's lock. Listener calls are made on a
 * copy of the list after the lock is released, so a listener may call back into the registry.
 * setActive and clear tell listeners about a handler that stops being active; add tells them about
 * each handler added.
 */
package com.solveVan.comm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine definitions of the open project by name, and the active one, which the app reads
 * from and writes to.
 */
public final class ControllerRegistry {

	private static final ControllerRegistry instance = new ControllerRegistry();

	/**
	 * Kept in insertion order, so getNames lists the definitions in the order they were added.
	 * Adding a second handler with the same name replaces the first one.
	 */
	private final Map<String, ResponseHandler> handlers = new LinkedHashMap<String, ResponseHandler>();
	private final List<ResponseHandlerListener> listeners = new ArrayList<ResponseHandlerListener>();
	private ResponseHandler active = null;

	public static ControllerRegistry getInstance() {
		return instance;
	}

	public final synchronized void add(ResponseHandler handler) {
		handlers.put(handler.getName(), handler);
		// Listeners are called while the lock is held, unlike in setActive and clear.
		for (ResponseHandlerListener listener : new ArrayList<ResponseHandlerListener>(listeners)) {
			listener.responseHandlerCreated(handler);
		}
	}

	/**
	 * Makes the named definition the active one.
	 */
	public final void setActive(String name) throws com.solveVan.exceptions.ProjectException {
		ResponseHandler handler;
		ResponseHandler previous;
		// Only the lookup and the swap are locked, so listener calls cannot hold the registry
		// lock.
		synchronized (this) {
			handler = handlers.get(name);
			if (handler == null) {
				throw new com.solveVan.exceptions.ProjectException("No configuration named " + name);
			}
			previous = active;
			active = handler;
		}
		for (ResponseHandlerListener listener : new ArrayList<ResponseHandlerListener>(listeners)) {
			// Choosing the handler that is already active again sends no deactivation, but
			// listeners are still told it was activated.
			if (previous != null && previous != handler) {
				listener.responseHandlerDeactivated(previous);
			}
			listener.responseHandlerActivated(handler);
		}
	}

	public final synchronized ResponseHandler getActive() {
		return active;
	}

	public final synchronized ResponseHandler getHandler(String name) {
		return handlers.get(name);
	}

	public final synchronized String[] getNames() {
		return handlers.keySet().toArray(new String[handlers.size()]);
	}

	/**
	 * Forgets every definition; the active one is told that it stopped being active.
	 */
	public final void clear() {
		ResponseHandler previous;
		synchronized (this) {
			previous = active;
			active = null;
			// After clear, getActive returns null and getNames returns an empty array; listeners
			// are kept.
			handlers.clear();
		}
		if (previous != null) {
			for (ResponseHandlerListener listener : new ArrayList<ResponseHandlerListener>(listeners)) {
				listener.responseHandlerDeactivated(previous);
			}
		}
	}

	public final synchronized void addListener(ResponseHandlerListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final synchronized void removeListener(ResponseHandlerListener listener) {
		listeners.remove(listener);
	}
}
