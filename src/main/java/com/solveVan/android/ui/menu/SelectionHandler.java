/*
 * Receives a Selection; MenuDialog implements it, and a node's handler is one too.
 */
package com.solveVan.android.ui.menu;

/*
 * Listener for menu selections
 * 
 * ============================================================================================ */
public interface SelectionHandler
{

    public boolean handle(Selection selection);
}
