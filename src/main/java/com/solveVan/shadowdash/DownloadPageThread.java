/*
 * Waits four seconds and then opens a web page through an ACTION_VIEW intent.
 */
package com.solveVan.shadowdash;

import android.content.Intent;
import android.net.Uri;

final class DownloadPageThread extends Thread {
	private final ShadowDashActivity activity;
	
	DownloadPageThread(ShadowDashActivity activity)
	{
		this.activity = activity;
	}

        @Override
        public final void run() {

            try {
                // The sleep runs on this thread, not the UI thread; if it is interrupted, the page
                // is not opened and only the stack trace is printed.
                Thread.sleep(4 * 1000);
                Intent openWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/index.php/downloads"));
                activity.startActivity(openWeb);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

    }
