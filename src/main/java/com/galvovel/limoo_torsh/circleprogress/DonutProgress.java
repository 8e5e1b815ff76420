/*
 * Draws a progress ring: a light grey full circle under a green arc whose sweep follows progress.
 */
package com.galvovel.limoo_torsh.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to its progress, 0 to 100.
 */
public class DonutProgress extends View {
    private int progress = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 8f;
        paint.setStrokeWidth(stroke);
        // The ring is inset by half the stroke so it is not clipped; for example, a width of 80
        // gives a stroke of 10 and a box from 5 to 75.
        rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(Color.rgb(76, 175, 80));
        // The sweep starts at the top (-90°); progress 25 gives 25*360/100 = 90°, a quarter turn
        // clockwise.
        canvas.drawArc(rect, -90, progress * 360 / 100f, false, paint);
    }
}
