/*
 * Forwards clicks on the action button to the owning layout's settings callback, and does nothing
 * while that callback is null.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class ButtonClickListener implements android.view.View.OnClickListener {
    final ActionButtonLayout owner;

    ButtonClickListener(ActionButtonLayout actionbuttonlayout) {
        super();
        owner = actionbuttonlayout;
    }

    @Override
    public final void onClick(View view) {
        if(owner.callback != null){
            owner.callback.onSettingsChanged();
        }
    }
}
