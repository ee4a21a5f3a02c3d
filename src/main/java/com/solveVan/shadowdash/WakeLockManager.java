/*
 * Process-wide holder of one full and one partial wake lock, both created on the first getInstance
 * with a context. update picks the lock mode from the settings and the connection state. The
 * acquire and release methods post prebuilt tasks to a Handler made on the constructing thread, so
 * every lock change runs in order on that thread's queue.
 */
package com.solveVan.shadowdash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.PowerManager;

import com.solveVan.android.util.AppLog;

public final class WakeLockManager
{
  /**
   * The offline-on-charge-disconnect setting takes priority: with it on, a connection gets the
   * full lock and no connection releases both. Otherwise prevent-sleep chooses full, and anything
   * else partial.
   */
  public final void update()
  {
    if ((AppSettings.getInstance().isGoOfflineOnChargeDisconnect()) && (ConnectionManager.getInstance().isConnectedState()))
    {
      acquireFull();
      return;
    }
    if ((AppSettings.getInstance().isGoOfflineOnChargeDisconnect()) && (!ConnectionManager.getInstance().isConnectedState()))
    {
      releaseAll();
      return;
    }
    if (AppSettings.getInstance().isPreventSleep())
    {
      acquireFull();
      return;
    }
    acquirePartial();
  }
  
  public final void acquireFull()
  {
    this.handler.post(this.acquireFullRunnable);
  }
  
  public final void acquirePartial()
  {
    this.handler.post(this.acquirePartialRunnable);
  }
  
  public final void releaseAll()
  {
    this.handler.post(this.releaseAllRunnable);
  }
  
  PowerManager powerManager = null;
  PowerManager.WakeLock fullWakeLock = null;
  PowerManager.WakeLock partialWakeLock = null;
  String tag = "Shadow Dash";
  Handler handler = null;
  ReleaseAllRunnable releaseAllRunnable = new ReleaseAllRunnable(this);
  AcquirePartialRunnable acquirePartialRunnable = new AcquirePartialRunnable(this);
  AcquireFullRunnable acquireFullRunnable = new AcquireFullRunnable(this);
  private static WakeLockManager instance = null;
  
  public static WakeLockManager getInstance(Context context)
  {
    // A null context returns the existing instance after logging an error, or null if no instance
    // has been made yet.
    if ((instance == null) && (context != null)) {
      instance = new WakeLockManager(context);
    } else if (context == null) {
      AppLog.error("Context is null, can not create WakeLockManager.");
    }
    return instance;
  }
  
  private WakeLockManager(Context context)
  {
    this.powerManager = ((PowerManager)context.getSystemService(Context.POWER_SERVICE));
    this.tag = getAppLabel(context);
    // ACQUIRE_CAUSES_WAKEUP makes acquiring the full lock turn the screen on, not just keep it on.
    this.fullWakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, this.tag);
    this.partialWakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.tag);
    // The no-argument Handler binds to the current thread's Looper, so the first getInstance must
    // run on a thread that has one.
    this.handler = new Handler();
    AppLog.info("Created WakeLocks, but not aquired for " + this.tag);
  }
  
  private static String getAppLabel(Context context)
  {
    PackageManager packageManager = context.getPackageManager();
    ApplicationInfo applicationInfo = null;
    try
    {
      applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
    }
    catch (PackageManager.NameNotFoundException nameNotFoundException) {}
    String label;
    if (applicationInfo != null) {
      label = (String)packageManager.getApplicationLabel(applicationInfo);
    } else {
      // "SD" becomes the lock tag when the package lookup fails.
      label = "SD";
    }
    return label;
  }
}
