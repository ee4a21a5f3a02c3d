/*
 * Handles a row click in a MenuPanel: records the selected position, recolors the visible rows so
 * only the clicked one is dark with white text, then passes the clicked node to the panel's
 * listeners.
 */
package com.solveVan.android.ui.menu;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class PanelItemClickListener implements AdapterView.OnItemClickListener {
    final MenuPanel panel;

    PanelItemClickListener(MenuPanel menuPanel) {
        panel = menuPanel;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position,
                                  long l) {
        // Set first so rows rebound later by PanelAdapter use the same colors.
        panel.selected = position;
        // Only the rows currently attached to the list are recolored; the others pick up their
        // colors from panel.selected when bound.
        for (int index = 0; index < adapterView.getChildCount(); index++) {
            if (view.equals(adapterView.getChildAt(index))) {
                adapterView.getChildAt(index).setBackgroundColor(Color.rgb(32, 32, 64));
                // MenuItemView is not a TextView, so menu rows take the setColor branch.
                if (adapterView.getChildAt(index) instanceof TextView) {
                    ((TextView) adapterView.getChildAt(index)).setTextColor(Color.WHITE);
                } else if (adapterView.getChildAt(index) instanceof MenuItemView) {
                    ((MenuItemView) adapterView.getChildAt(index)).setColor(Color.WHITE);
                }
            } else {
                adapterView.getChildAt(index).setBackgroundColor(Color.WHITE);
                if (adapterView.getChildAt(index) instanceof TextView) {
                    ((TextView) adapterView.getChildAt(index)).setTextColor(Color.rgb(32, 32, 64));
                } else if (adapterView.getChildAt(index) instanceof MenuItemView) {
                    ((MenuItemView) adapterView.getChildAt(index)).setColor(Color.rgb(32, 32, 64));
                }
            }
        }
        // Runs last, after the highlight, because listeners such as MenuDialog may push a panel or
        // dismiss the dialog.
        panel.selectNode((MenuNode) panel.items.get(position));
    }
}
