/*
 * Controller listener that re-evaluates the wake locks through WakeLockManager.update, using the
 * manager's context. It does so on every state change and on connection close; stateChanged always
 * returns true.
 */
package com.solveVan.shadowdash;

import com.solveVan.comm.ControllerEvent;
import com.solveVan.comm.ControllerListener;

final class ConnectionEventListener
  implements ControllerListener
{
  final ConnectionManager2 manager;
  
  public final boolean stateChanged(String name, ControllerEvent event)
  {
    WakeLockManager.getInstance(this.manager.getContext()).update();
    return true;
  }
  
  public final void connectionClosed()
  {
    WakeLockManager.getInstance(this.manager.getContext()).update();
  }
  
  ConnectionEventListener(ConnectionManager2 manager)
  {
    this.manager = manager;
  }
}
