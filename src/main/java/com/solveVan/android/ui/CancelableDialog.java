/*
 * Shows a caller-supplied view inside a title-less frame: onCreate sets the frame layout as
 * content, looks up its container by id and adds the view there, then installs the cancel listener
 * built at construction. An optional DismissCallback is kept for the cancel listener to read and
 * for canClose, which asks the callback whether closing is allowed.
 */
package com.solveVan.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.solveVan.resources.Str;
import com.solveVan.resources.Style;

/**
 * Dialog that shows a caller-supplied content view.
 */
public final class CancelableDialog extends Dialog {

    DialogInterface.OnCancelListener cancelListener;

    private View contentView = null;
    private DismissCallback callback = null;
    
    private CancelableDialog(Context context, View content) {
        super(context);
        cancelListener = new CancelDispatcher(this);
        contentView = content;
    }
    
    private CancelableDialog(Context context, View content, DismissCallback dismissCallback){
        super(context);
        cancelListener = new CancelDispatcher(this);
        contentView = content;
        callback = dismissCallback;

    }
    
    private void setCallback(DismissCallback callback){
        this.callback=callback;
    }
    
    /**
     * With no callback, closing is always allowed.
     */
    private boolean canClose(){
    	if(callback != null)
    		return callback.confirmClose();
        return true;
    }
    
    public DismissCallback getCallback() {
		return callback;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Style.dialogFrame);
		// The frame must contain a LinearLayout with this id, and the content view must not
		// already have a parent, or addView throws.
		LinearLayout contentContainer = (LinearLayout) this.findViewById(Str.contentPanel);
    	
		// The content shows inside the frame, which stays the dialog's content view.
		contentContainer.addView(contentView);
        setOnCancelListener(cancelListener);
    }
}
