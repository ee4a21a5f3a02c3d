package com.solveVan.shadowdash;

import com.solveVan.android.util.AppLog;
import com.solveVan.common.SpeedTest;
import com.solveVan.common.StringUtil;
import com.solveVan.network.UpdateChecker;
import com.update.api.UpdateResult;

import java.io.IOException;

/**
 * Background job that checks the update server once, shortly after start, and offers an update
 * dialog when one is found.
 */
final class UpdateCheckThread
  extends Thread
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    try
    {
      // Waits two seconds before contacting the server; an interrupt only cuts the wait short.
      sleep(2000L);
    }
    catch (InterruptedException interruptedException)
    {
      interruptedException.printStackTrace();
    }
    String uid = AppSettings.getInstance().getUid();
    String installId = AppSettings.getInstance().getInstallDate();
    UpdateChecker client = new UpdateChecker();
    try
    {
      int score = AppSettings.getInstance().getProcessorScore();
      // run the speed test when no score is stored, and again on about one check in ten
      if ((score < 0) || (Math.floor(Math.random() * 10.0D) == 0.0D))
      {
        score = SpeedTest.run();
        AppSettings.getInstance().setProcessorScore(score);
      }
      // Spaces are stripped from the app name before sending, and the score is sent as text.
      UpdateResult result = client.checkForUpdate(uid, StringUtil.replace(AppSettings.APP_NAME, " ", ""), AppSettings.APP_VERSION, installId, "" + score, "", AppSettings.PRODUCT_CODE, AppSettings.getInstance().getLastFirmwareSignature());
      // isFirstRun answers true only on its first call in a process, so only the first check
      // after start offers an update or logs its answer; later checks stay quiet.
      if (AppSettings.isFirstRun())
      {
        if (this.activity.isClosing()) {
          return;
        }
        // Only statuses 1 and 2 count as an available update; a null result is ignored.
        if ((result != null) && ((result.getStatus() == 2) || (result.getStatus() == 1)))
        {
          String message = result.getMessage();
          UpdateCallback callback = new UpdateCallback(this, result);
          ConnectionManager2.getInstance().showActionDialog("Update available", message, callback);
        }
        else if (result != null)
        {
          AppLog.info("Checked for updates, none available");
          AppLog.info("Speed Test:" + score);
        }
      }
    }
    catch (IOException ioException)
    {
      System.out.println("Unable to read from update server, connection to server unavailable");
    }
  }
  
  UpdateCheckThread(ShadowDashActivity activity)
  {
    super();
    this.activity = activity;
  }
}
