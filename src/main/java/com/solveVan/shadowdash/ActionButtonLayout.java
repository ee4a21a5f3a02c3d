/*
 * A LinearLayout that inflates the action button layout into itself and sends button clicks,
 * through ButtonClickListener, to its settings callback. callback starts null, so clicks do
 * nothing until one is set.
 */
package com.solveVan.shadowdash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solveVan.R;
import com.solveVan.shadowdash.settings.SettingsListener;

public final class ActionButtonLayout extends LinearLayout{

    Button actionButton = null;
    Context context;
    SettingsListener callback = null;

    private void inflateButton(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View buttonLayout = inflater.inflate(R.layout.action_button_layout, null);
        addView(buttonLayout);
        actionButton = (Button)findViewById(R.id.action_button);
        actionButton.setOnClickListener(new ButtonClickListener(this));
    }

    private void notifyCallback(){
        if(callback != null){
            callback.onSettingsChanged();
        }

    }
    private ActionButtonLayout(Context context){
        super(context);
        // context must be set before inflateButton runs, because inflateButton passes it to
        // LayoutInflater.from.
        this.context = context;
        inflateButton();
    }
}
