/*
 * Dialog without a title bar that shows a message and a progress bar whose maximum is 100; callers
 * pass progress as a fraction.
 */
package com.solveVan.shadowdash;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solveVan.R;

public final class UpdateProgressDialog extends Dialog {
    TextView messageView;
    ProgressBar progressBar;

    private void initViews(){
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_progress_dialog);
        messageView = (TextView)findViewById(R.id.progress_message);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        progressBar.setMax(100);
    }

    public UpdateProgressDialog(Context content){
        super(content);
        initViews();
    }

    public void setProgress(float percentFrac){
        // Multiplies the fraction by the maximum and rounds: 0.375 gives 37.5, which rounds to 38.
        int amt = Math.round(progressBar.getMax() * percentFrac);
        progressBar.setProgress(amt);
    }

    public void setMessage(CharSequence msg){
        messageView.setText(msg);
    }
}
