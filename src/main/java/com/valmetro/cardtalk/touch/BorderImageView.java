/*
 * Image view that strokes a rectangle around its full bounds after the image is drawn. The stroke
 * is 2 pixels wide and anti-aliased, and its colour is transparent, so as set the outline draws
 * nothing visible.
 */
package com.valmetro.cardtalk.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BorderImageView extends AppCompatImageView {
    private Paint paint;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Runs after the three-argument constructor, so any padding from XML attributes is
        // dropped; the one-argument constructor passes through here too.
        setPadding(0, 0, 0, 0); // Reset padding to zero
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(2.0f); // Set the border width
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the border around the whole view
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), paint);
    }
}
