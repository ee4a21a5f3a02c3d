/*
 * Answer handler for an update prompt. Accepting hands the stored UpdateResult to
 * ConnectionManager2.applyUpdate; declining does nothing.
 */
package com.solveVan.shadowdash;

import com.update.api.UpdateResult;

final class UpdateCallback
  implements ConnectionDecisionListener
{
  final UpdateCheckThread thread;
  private final UpdateResult result;
  
  public final void onAccept()
  {
    ConnectionManager2.getInstance().applyUpdate(this.result);
  }
  
  public final void onDecline() {}
  
  UpdateCallback(UpdateCheckThread thread, UpdateResult result)
  {
    this.thread = thread;
    this.result = result;
  }
}
