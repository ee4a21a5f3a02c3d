package com.solveVan.android.ui.menu;

/**
* User action wrapper for menu options
* 
* ============================================================================================ */
public final class Selection {
   /**
    * Null until setSelected is called.
    */
   private MenuNode selected = null;

   private String getSelectedTitle() {
       return selected == null ? null : selected.getTitle();
   }

   /**
    * gets the selection
    */
   public MenuNode getSelected() {
       return selected;
   }

   /**
    * sets the selection
    */
   public void setSelected(MenuNode menuNode) {
       this.selected = menuNode;
   }

}
