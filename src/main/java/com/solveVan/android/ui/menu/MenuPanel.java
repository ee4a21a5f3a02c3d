/*
 * One menu page: a vertical layout holding a ListView whose PanelAdapter reads this panel's items
 * list and selected index directly. A click goes through PanelItemClickListener, which records the
 * selected row and calls selectNode, which wraps the node in a Selection and hands it to each
 * listener in the order added.
 */
package com.solveVan.android.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MenuPanel extends LinearLayout {

    PanelAdapter adapter;
    List items = new ArrayList();
    Context context;
    /**
     * Position of the last clicked row, or -1 before any click; PanelAdapter paints rows from it.
     */
    int selected = -1;
    List listeners = new ArrayList();

    public MenuPanel(Context context){
        super(context);
        this.context = context;
        initView();
    }

    void selectNode(MenuNode selection){
        Selection s = new Selection();
        s.setSelected(selection);
        // Handler return values are ignored.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();){ 
        SelectionHandler listener = (SelectionHandler)iterator.next();
            listener.handle(s);
       }
    }

    private boolean notifyListeners(Selection selection){
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();){ 
            SelectionHandler listener = (SelectionHandler)iterator.next();
            listener.handle(selection);
        }
        return true;
    }

    private void initView()
    {
        // Reuses existing params if there are any, otherwise makes MATCH_PARENT ones for both
        // sides.
        android.view.ViewGroup.LayoutParams layout = super.getLayoutParams();
        if(layout == null)
            layout = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        else
        {
            layout.height = LayoutParams.MATCH_PARENT;
            layout.width = LayoutParams.MATCH_PARENT;
        }
        super.setPadding(8, 8, 8, 8);
        super.setBackgroundColor(2105408);
        super.setOrientation(LinearLayout.VERTICAL);
        super.setLayoutParams(layout);
        // The adapter keeps a reference to this panel and reads items from it.
        adapter = new PanelAdapter(this, context);
        ListView list;
        list = new ListView(context);
        layout = list.getLayoutParams();
        if(layout == null) {
            layout = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }else{
            layout.height = LayoutParams.MATCH_PARENT;
            // This applies only if the ListView already had params.
            layout.width = LayoutParams.WRAP_CONTENT;
        }
        list.setLayoutParams(layout);
        list.setAdapter(adapter);
        // Opaque white, matching the white row backgrounds.
        list.setCacheColorHint(Color.WHITE);
        list.setOnItemClickListener(new PanelItemClickListener(this));
        super.addView(list);
    }

    private void removeListener(SelectionHandler handler){
        listeners.remove(handler);
    }
    
    public void addListener(SelectionHandler handler){
        listeners.add(handler);
    }
    
    public void setItems(List populated){
        // Keeps the caller's list itself rather than a copy, so later changes to it show on the
        // next adapter refresh.
        items = populated;
        // Tells the ListView to rebuild its rows from the new list.
        adapter.notifyDataSetChanged();
    }
}
