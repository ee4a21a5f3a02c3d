/*
 * Contract for a menu tree node: display text and an icon for its row, children that open a
 * submenu, and an optional handler that MenuDialog runs instead of its own listeners.
 */
package com.solveVan.android.ui.menu;

import android.graphics.drawable.Drawable;

import java.util.List;

/*
 * Domain model for hierarchical menus
 * 
 * ============================================================================================ */

public interface MenuNode {

    public List getChildren();
    
    public SelectionHandler getHandler();
    
    public Drawable getIcon();

    public String getSubtitle();
    
    public String getTitle();
    
    public boolean hasChildren();

    public void setHandler(SelectionHandler handler);
}
