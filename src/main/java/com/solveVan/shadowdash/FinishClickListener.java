/*
 * Dialog click handler that finishes the activity whichever button is pressed; its constructor is
 * private.
 */
package com.solveVan.shadowdash;

import android.content.DialogInterface;

final class FinishClickListener
  implements DialogInterface.OnClickListener
{
  final ShadowDashActivity activity;
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
  
  private FinishClickListener(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
