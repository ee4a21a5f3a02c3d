/*
 * Presents a tree of MenuNodes as a stack of MenuPanels in a HorizontalPager: setMenuItems builds
 * the root panel, and selecting a node with children pushes a panel of those children and animates
 * to it. Selecting a leaf runs the node's own handler if it has one, otherwise every registered
 * listener, then dismisses. Back moves one page left, and DialogPageListener drops the pages after
 * the current one when a page is selected, so the pager holds only the path to the current panel.
 */
package com.solveVan.android.ui.menu;

import android.app.Dialog;
import android.content.Context;

import com.solveVan.android.pageflipper.HorizontalPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MenuDialog extends Dialog implements SelectionHandler {
   MenuPanel panel;
   List menuItems;
   Context context;
   HorizontalPager pager;
   List listeners = new ArrayList();
   private final PageListener callback = new DialogPageListener(this);

   public MenuDialog(Context context) {
       super(context);
       this.context = context;
       this.pager = new HorizontalPager(context);
       super.setTitle("Dashboard Actions");
       // Not cancelable, so back is handled only by onBackPressed below.
       super.setCancelable(false);
       this.setContentView(this.pager);
       pager.setPageListener(this.callback);
   }

   private MenuDialog(Context context, List menuItems) {
       this(context);
       this.setMenuItems(menuItems);
   }

   private void addListener(SelectionHandler selectionHandler) {
       this.listeners.add(selectionHandler);
   }

   private void removeListener(SelectionHandler selectionHandler) {
       this.listeners.remove(selectionHandler);
   }

   private boolean dispatch(Selection selection) {
       if (selection.getSelected() != null && selection.getSelected().getHandler() != null) {
           return selection.getSelected().getHandler().handle(selection);
       } else {
           for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
               SelectionHandler listener = (SelectionHandler)iterator.next();
               listener.handle(selection);
           }
           return true;
       }
   }

   public void setMenuItems(List menuItems) {
       this.menuItems = menuItems;
       // Clearing before setCurrentPage(0) makes the new root panel page 0; with no children the
       // clamp yields 0.
       this.pager.removeAllViews();
       this.pager.setCurrentPage(0, false);
       this.panel = new MenuPanel(this.context);
       this.panel.setItems(menuItems);
       this.panel.addListener(this);
       this.pager.addView(this.panel);
   }

   public boolean handle(Selection selection) {
       MenuNode node = selection.getSelected();
       if (node.hasChildren()) {
           MenuPanel optionsPanel = new MenuPanel(this.context);
           optionsPanel.setItems(node.getChildren());
           optionsPanel.addListener(this);
           // Added before the page change because setCurrentPage clamps to the child count: from
           // page 0 with one panel, the new panel makes page 1 reachable.
           this.pager.addView(optionsPanel);
           this.pager.setCurrentPage(this.pager.getCurrentPage() + 1, true);
       } else {
           // A node's own handler takes precedence over the dialog's listeners.
           if (selection.getSelected() == null || selection.getSelected().getHandler() == null) {
               for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); )
               {
                   SelectionHandler listener = (SelectionHandler)iterator.next();
                   listener.handle(selection);
               }

           } else 
           {
               selection.getSelected().getHandler().handle(selection);
           }
           this.dismiss();
       }
       return true;
   }

   public void onBackPressed() {
       if (this.pager.getCurrentPage() > 0) {
           this.pager.setCurrentPage(this.pager.getCurrentPage() - 1, true);
       }  else {
           this.dismiss();
       }
   }

}
