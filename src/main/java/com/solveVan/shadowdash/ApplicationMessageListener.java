/*
 * Passes each message text it receives to ConnectionManager2's shared instance, which shows it as
 * a toast.
 */
package com.solveVan.shadowdash;

import com.solveVan.messages.MessageListener;

final class ApplicationMessageListener
  implements MessageListener
{
  final ShadowDashApplication application;
  
  public final void messageReceived(String message)
  {
    ConnectionManager2.getInstance().showToast(message);
  }
  
  ApplicationMessageListener(ShadowDashApplication application)
  {
    this.application = application;
  }
}
