/*
 * Draws a small filled right-pointing triangle in a dark color, the submenu marker in menu rows;
 * its paint is package-visible so MenuItemView can recolor it.
 */
package com.solveVan.android.ui.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

public final class ArrowView extends View {

    Paint paint;

    public ArrowView(Context context)
    {
        super(context);
        paint = new Paint();
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setColor(Color.rgb(32, 32, 64));
        paint.setStrokeWidth(1F);
        paint.setAntiAlias(true);
        setWillNotDraw(false);
    }

    /**
     * Restores the constructor's paint settings.
     */
    private void resetPaint(){
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setColor(Color.rgb(32, 32, 64));
        paint.setStrokeWidth(1F);
        paint.setAntiAlias(true);
        setWillNotDraw(false);
    }

    private void setPaintColor(int paintColor){
    	paint.setColor(paintColor);
    }
    
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Rect r = canvas.getClipBounds();
        float h = getWidth();
        float v = getHeight();
        Path p = new Path();
        // The triangle's base is 12 px tall on the left edge and its tip is on the right edge,
        // centered vertically then shifted down 5 px; a height of 24 puts the base at 11 to 23 and
        // the tip at 17, measured from the clip bounds' top.
        p.moveTo(r.left + 0, r.top + 5 + (v - 12F) / 2F);
        p.lineTo(r.left + h, r.top + 5 + v / 2F);
        p.lineTo(r.left + 0, r.top + 5 + (v + 12F) / 2F);
        canvas.drawPath(p, paint);
    }
}
