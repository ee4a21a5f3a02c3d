/*
 * Turns a MenuPanel's items into MenuItemView rows, creating a row with an ItemHolder tag on first
 * use and rebinding recycled rows. Binding shows the node's subtitle and icon, shows the arrow
 * only for nodes with children, and paints background and text from the panel's selected index so
 * rows look the same as the click listener leaves them.
 */
package com.solveVan.android.ui.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

public final class PanelAdapter extends BaseAdapter implements Filterable
{

    private LayoutInflater inflater;
    final MenuPanel panel;

    public PanelAdapter(MenuPanel menuPanel, Context context)
    {
        super();
        panel = menuPanel;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount()
    {
        // Reads the panel's list on each call, so it follows setItems.
        return panel.items.size();
    }

    public final Filter getFilter()
    {
        return null;
    }

    public final Object getItem(int i)
    {
        return panel.items.get(i);
    }

    public final long getItemId(int i)
    {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        ItemHolder itemholder;
        if(view == null)
        {
            MenuItemView item = new MenuItemView(panel, panel.context);
            view = item;
            itemholder = new ItemHolder(this);
            itemholder.label = item.getLabel();
            // Color states are matched in order and the first match wins; pressed rows use the
            // first color.
            itemholder.label.setTextColor(new ColorStateList(new int[][] {                
                   new int[]{android.R.attr.state_pressed},
                   new int[]{},
                   new int[]{android.R.attr.state_selected}
               },
               new int[] {
                   Color.rgb(100, 200, 192),
                   Color.rgb(32, 32, 64),
                   Color.BLUE
               }));
            itemholder.icon = item.getIcon();
            itemholder.arrow = item.arrow;
            // The holder rides on the view, so a recycled row skips the lookups.
            view.setTag(itemholder);
        } else {
            itemholder = (ItemHolder)view.getTag();
        }

        // Items must be MenuNodes; position i is taken straight from the panel's list.
        MenuNode node = (MenuNode)panel.items.get(i);
        itemholder.index = i;
        // Rows show the subtitle, not the title.
        itemholder.label.setText(node.getSubtitle());
        // A node without an icon clears the recycled row's previous image.
        if(itemholder.icon != null){
            itemholder.icon.setImageDrawable(node.getIcon());
        }

        if(node.hasChildren() )
            itemholder.arrow.setVisibility(View.VISIBLE);
        else
            itemholder.arrow.setVisibility(View.INVISIBLE);

        // Opaque white; the selected row is painted dark to match the click highlight.
        int backgroundColor = Color.WHITE;
        // With selected at 2, row 2 gets the dark background and every other row white.
        if(panel.selected == i)
            backgroundColor = Color.rgb(32, 32, 64);
        ((MenuItemView) view).setBackgroundColor(backgroundColor);
        // Once a row is selected, text is painted as the click listener paints it, so recycled
        // and fresh rows match: white on the selected row, dark on the others.
        if(panel.selected >= 0)
            ((MenuItemView) view).setColor(panel.selected == i ? Color.WHITE : Color.rgb(32, 32, 64));
        return view;
    }

}
