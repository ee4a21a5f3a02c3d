/*
 * Posted task that drops both wake locks of a WakeLockManager. Each lock is released only when it
 * exists and is held, so a lock never created or already released is skipped. The combined release
 * is logged last.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.util.AppLog;

final class ReleaseAllRunnable
  implements Runnable
{
  final WakeLockManager manager;
  
  public final void run()
  {
    if ((this.manager.fullWakeLock != null) && (this.manager.fullWakeLock.isHeld()))
    {
      this.manager.fullWakeLock.release();
      AppLog.info("Release Full WakeLock");
    }
    if ((this.manager.partialWakeLock != null) && (this.manager.partialWakeLock.isHeld()))
    {
      this.manager.partialWakeLock.release();
      AppLog.info("Release Partial WakeLock");
    }
    AppLog.info("Release All WakeLocks");
  }
  
  ReleaseAllRunnable(WakeLockManager manager)
  {
    this.manager = manager;
  }
}
