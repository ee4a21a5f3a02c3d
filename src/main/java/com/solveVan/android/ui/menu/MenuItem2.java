/*
 * Mutable MenuNode holding a title, subtitle, icon, optional handler and a lazily created child
 * list.
 */
package com.solveVan.android.ui.menu;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class MenuItem2 implements MenuNode {

    List children;
    private String title;
    private String subtitle;
    private Drawable icon;
    private SelectionHandler handler;

    /**
     * Title starts empty and the other fields null; children stay null until requested.
     */
    public MenuItem2(){
    	children=null;
    	title="";
    	subtitle=null;
    	icon=null;
    	handler=null;
    }
    
   private void setIcon(Drawable drawable){
        icon = drawable;
    }

    public String getSubtitle(){
        return subtitle;
    }
    
    public void addChild(MenuNode item){
        // Goes through getChildren so the list is created on the first add.
        getChildren().add(item);
    }
    
    public void setHandler(SelectionHandler handler) {
        this.handler = handler;
    }
    
    public void setTitle(String s){
        title = s;
    }
    
    public Drawable getIcon(){
        return icon;
    }
    
    public void setSubtitle(String s){
        subtitle = s;
    }

    public String getTitle() {
        return title;
    }
    
    public boolean hasChildren(){
        // Does not allocate, so checking a leaf leaves children null.
        return children != null && !children.isEmpty();
    }
    
    public List getChildren(){
        // Returns the live list, so callers' changes alter this node's children.
        if(children == null)
            children = new ArrayList();
        return children;
    }
    
    public SelectionHandler getHandler() {
        return handler;
    }
}
