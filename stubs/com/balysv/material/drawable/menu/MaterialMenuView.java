/*
 * Stand-in for the material-menu library, which no registry reached here serves: a view that draws
 * three bars for BURGER and a left arrow for ARROW, switching at once where the library animates.
 */
package com.balysv.material.drawable.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MaterialMenuView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MaterialMenuDrawable.IconState state = MaterialMenuDrawable.IconState.BURGER;

    /**
     * Unlike the library, which reads its colour and stroke width from layout attributes, this
     * stub passes attrs only to super and always paints white.
     */
    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        this.state = state;
        invalidate();
    }

    public void animateState(MaterialMenuDrawable.IconState state) {
        setState(state);
    }

    public MaterialMenuDrawable.IconState getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), top = getPaddingTop();
        float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
        float middle = (top + bottom) / 2, size = bottom - top;
        paint.setStrokeWidth(size / 8);
        canvas.drawLine(left, middle, right, middle, paint);
        if (state == MaterialMenuDrawable.IconState.ARROW) {
            canvas.drawLine(left, middle, left + size / 2, top, paint);
            canvas.drawLine(left, middle, left + size / 2, bottom, paint);
        } else {
            canvas.drawLine(left, top + size / 8, right, top + size / 8, paint);
            canvas.drawLine(left, bottom - size / 8, right, bottom - size / 8, paint);
        }
    }
}
