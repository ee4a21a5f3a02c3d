/*
 * Menu row: a white RelativeLayout holding a horizontal strip of a 32 by 32 icon and a 20 sp
 * label, with an ArrowView pinned to the right edge. PanelAdapter and PanelItemClickListener color
 * it through setColor and setBackgroundColor.
 */
package com.solveVan.android.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MenuItemView extends RelativeLayout
{

    final MenuPanel panel;
    private ImageView icon;
    private TextView label;
    ArrowView arrow;

    public MenuItemView(MenuPanel menupanel, Context context)
    {
        super(context);
        panel = menupanel;
        LinearLayout interiorLayout = new LinearLayout(context);
        interiorLayout.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(interiorLayout);
        icon = new ImageView(context);
        interiorLayout.addView(icon, 32, 32);
        label = new TextView(context);
        interiorLayout.addView(label, new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        label.setTextSize(20F);
        arrow = new ArrowView(context);
        // These right-aligned params replace the plain ones used at addView just below, so the
        // arrow sits at the row's right edge.
        android.widget.RelativeLayout.LayoutParams arrowLayout = new android.widget.RelativeLayout.LayoutParams(15, LayoutParams.MATCH_PARENT);
        arrowLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrow.setMinimumWidth(15);
        arrow.setMinimumHeight(24);
        addView(arrow, 15, LayoutParams.MATCH_PARENT);
        arrow.setLayoutParams(arrowLayout);
        // Calls the superclass directly so only the row, not the label, gets this initial white.
        super.setBackgroundColor(Color.WHITE);
        super.setPadding(5, 8, 8, 8);
    }

    private void setArrowVisible(boolean isVisible){
        if(isVisible)
            arrow.setVisibility(View.VISIBLE);
        else
            arrow.setVisibility(View.INVISIBLE);
    }

    public ImageView getIcon(){
        return icon;
    }

    public void setColor(int c)
    {
        // Replaces any ColorStateList on the label with this one color, and recolors the arrow's
        // paint to match.
        label.setTextColor(c);
        arrow.paint.setColor(c);
    }

    public TextView getLabel()
    {
        return label;
    }

    public void setBackgroundColor(int c)
    {
        // Also painting the label keeps its background matching the row; calls through a plain
        // View reference still reach this override.
        super.setBackgroundColor(c);
        label.setBackgroundColor(c);
    }
}
