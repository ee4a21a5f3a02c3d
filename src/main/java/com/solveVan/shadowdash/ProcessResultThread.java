/*
 * Thread that takes the result from a ResponseHandler and passes it to the activity's
 * processResult, so that work runs apart from the thread that starts it.
 */
package com.solveVan.shadowdash;

import com.solveVan.comm.ResponseHandler;

final class ProcessResultThread
  extends Thread
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.processResult(this.handler.getResult());
  }
  
  ResponseHandler handler;
  
  ProcessResultThread(ShadowDashActivity activity, ResponseHandler handler)
  {
    super();
    this.activity = activity;
    this.handler = handler;
  }
}
