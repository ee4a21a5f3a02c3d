/*
 * Thread that hides the activity's button panel after a spell without user activity, and shows it
 * again once activity resumes. resetTimer, expireTimer and shutdown change shared state under the
 * thread's own monitor and wake the loop. The loop compares elapsed time with fadeDelay and posts
 * the hide or show task to the activity's handler. holdVisible, set by the menu listener, keeps
 * the panel up.
 */
package com.solveVan.shadowdash;

import android.app.ActionBar;
import android.view.View;

final class ButtonFaderThread
  extends Thread
  implements ActionBar.OnMenuVisibilityListener
{
  final ShadowDashActivity activity;
  long lastActivityTime = System.currentTimeMillis();
  int fadeDelay = 4000;
  boolean running = true;
  boolean holdVisible = false;
  
  public final synchronized void resetTimer()
  {
    this.lastActivityTime = System.currentTimeMillis();
    notify();
  }
  
  public final synchronized void expireTimer()
  {
    // Backdating by fadeDelay makes the next check see at least 4000 ms elapsed, so a visible
    // panel is hidden on that pass unless it is held.
    this.lastActivityTime = (System.currentTimeMillis() - this.fadeDelay);
    notify();
  }
  
  public final synchronized void shutdown()
  {
    this.running = false;
    notify();
  }
  
  public final synchronized void run()
  {
    while (this.running)
    {
      try
      {
        // Waits at most fadeDelay; a notify from the other methods ends the wait early.
        wait(this.fadeDelay);
      }
      catch (InterruptedException interruptedException) {}
      if ((System.currentTimeMillis() - this.lastActivityTime >= this.fadeDelay) && (this.activity.buttonPanel.getVisibility() == View.VISIBLE))
      {
        if (!this.holdVisible) {
          this.activity.handler.post(this.activity.hideViewsRunnable);
        } else {
          // while held visible, restart the countdown instead of hiding
          resetTimer();
        }
      }
      else if ((System.currentTimeMillis() - this.lastActivityTime < this.fadeDelay) && (this.activity.buttonPanel.getVisibility() == View.INVISIBLE)) {
        this.activity.handler.post(this.activity.showButtonsRunnable);
      }
    }
  }
  
  public final void onMenuVisibilityChanged(boolean holdVisible)
  {
    this.holdVisible = holdVisible;
  }
  
  ButtonFaderThread(ShadowDashActivity activity)
  {
    super("ButtonFader");
    this.activity = activity;
  }
}
