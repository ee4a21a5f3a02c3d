/*
 * Posted task that moves a WakeLockManager onto its full wake lock. A held partial lock is
 * released first. The full lock is acquired only when not already held, so repeated posts don't
 * stack acquisitions.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.util.AppLog;

final class AcquireFullRunnable
  implements Runnable
{
  final WakeLockManager manager;
  
  public final void run()
  {
    if ((this.manager.partialWakeLock != null) && (this.manager.partialWakeLock.isHeld()))
    {
      this.manager.partialWakeLock.release();
      AppLog.info("Release Partial WakeLock");
    }
    if (!this.manager.fullWakeLock.isHeld()) {
      this.manager.fullWakeLock.acquire();
    }
    AppLog.info("Aquire Full WakeLock");
  }
  
  AcquireFullRunnable(WakeLockManager manager)
  {
    this.manager = manager;
  }
}
