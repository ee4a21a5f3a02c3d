/*
 * Posted task that moves a WakeLockManager onto its partial wake lock. A held full lock is
 * released first. The partial lock is acquired only when not already held, so repeated posts don't
 * stack acquisitions.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.util.AppLog;

final class AcquirePartialRunnable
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
    if (!this.manager.partialWakeLock.isHeld()) {
      this.manager.partialWakeLock.acquire();
    }
    AppLog.info("Aquire Partial WakeLock");
  }
  
  AcquirePartialRunnable(WakeLockManager manager)
  {
    this.manager = manager;
  }
}
