package com.solveVan.android.ui.menu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row layout: a 32x32 icon and a label on the left, and a 15 px arrow pinned to the right edge.
 */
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
        interiorLayout.setOrientation(0);
        super.addView(interiorLayout);
        icon = new ImageView(context);
        interiorLayout.addView(icon, 32, 32);
        label = new TextView(context);
        interiorLayout.addView(label, new android.widget.RelativeLayout.LayoutParams(-2, -2));
        label.setTextSize(20F);
        arrow = new ArrowView(context);
        android.widget.RelativeLayout.LayoutParams arrowLayout = new android.widget.RelativeLayout.LayoutParams(15, -1);
        // 11 is ALIGN_PARENT_RIGHT.
        arrowLayout.addRule(11);
        arrow.setMinimumWidth(15);
        arrow.setMinimumHeight(24);
        addView(arrow, 15, -1);
        // Replaces the plain size params given to addView with ones that carry the right-align
        // rule.
        arrow.setLayoutParams(arrowLayout);
        super.setBackgroundColor(-1);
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
        label.setTextColor(c);
        // The arrow draws with this paint, so it shows the new colour on its next draw.
        arrow.paint.setColor(c);
    }

    public TextView getLabel()
    {
        return label;
    }

    /**
     * Also paints the label so the label's own background matches the row.
     */
    public void setBackgroundColor(int c)
    {
        super.setBackgroundColor(c);
        label.setBackgroundColor(c);
    }
}
