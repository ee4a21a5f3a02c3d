/*
 * Checks that UpdateProgressDialog passes a progress fraction and a message through to the
 * progress bar and text view it inflates.
 */
package com.solveVan.shadowdash;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solveVan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateProgressDialogTest {

    @Test
    public void progressFractionAndMessageReachTheInflatedViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateProgressDialog dialog = new UpdateProgressDialog(activity);
        // The dialog is shown first because Android creates a dialog's content during show(), so
        // findViewById below would find nothing before it.
        dialog.show();
        dialog.setMessage("Downloading update");
        dialog.setProgress(0.425f);
        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        // A fraction of 0.425 must read back as 43, so the bar runs to 100 and 42.5 is taken up to
        // 43.
        assertEquals(43, bar.getProgress());
        assertEquals("Downloading update",
                ((TextView) dialog.findViewById(R.id.progress_message)).getText().toString());
    }
}
