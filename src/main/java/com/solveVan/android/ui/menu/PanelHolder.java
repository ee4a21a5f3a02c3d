/*
 * Groups a MenuPanel with a position and data source, reader and adapter references; the
 * constructor is private.
 */
package com.solveVan.android.ui.menu;

import android.widget.ArrayAdapter;

import com.solveVan.comm.DataReader;
import com.solveVan.comm.DataSource;

final class PanelHolder {
    final MenuPanel panel;
    int position;
    DataSource source;
    DataReader reader;
    ArrayAdapter adapter;

    private PanelHolder(MenuPanel menuPanel) {
        panel = menuPanel;
    }
}
