package com.solveVan.shadowdash;

/**
 * Creates and shows the log-in dialog, with SessionManager as its listener.
 */
final class LoginDialogRunnable
  implements Runnable
{
  final ConnectionManager2 manager;
  
  public final void run()
  {
    try
    {
      // Any failure while creating or showing is dropped; loginDialog may then be set but not
      // shown.
      this.manager.loginDialog = new CloudUploadDialog(this.manager.context);
      this.manager.loginDialog.setListener(SessionManager.getInstance());
      this.manager.loginDialog.show();
    }
    catch (Exception exception) {}
  }
  
  LoginDialogRunnable(ConnectionManager2 manager)
  {
    this.manager = manager;
  }
}
