/*
 * Per-row view holder that PanelAdapter stores as a row's tag, caching the row's subviews and its
 * position.
 */
package com.solveVan.android.ui.menu;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder
{

    int index;
    ImageView icon;
    TextView label;
    ArrowView arrow;
    final PanelAdapter adapter;

    ItemHolder(PanelAdapter panelAdapter)
    {
        adapter = panelAdapter;
    }
}
