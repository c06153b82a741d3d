package com.valmetro.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * This is the main drawing canvas. It holds the relevant drawing information.
 */
public class DrawView extends View {
    /**
     * Stays null until initCanvas runs, and onDraw and setBackgroundColor draw into it, so
     * initCanvas must be called first.
     */
    private Bitmap bitmap;

    // Holds all currently rendered paths
    private ArrayList<StrokePath> paths = new ArrayList<>();

    // undone Paths
    private ArrayList<StrokePath> undonePaths = new ArrayList<>();

    // The current path the user is drawing. This is added to the paths ArrayList when
    // the stroke starts
    private Path currentPath;

    // Define the current color and stroke width
    private int color = Color.BLACK;
    private int strokeWidth;

    // Define the background color
    private int backgroundColor = Color.WHITE;
    /**
     * On a background change, onDraw moves strokes of this colour to the new background, so
     * eraser strokes follow. Drawn strokes that happen to share that colour move too. Once they
     * are moved it is set to the new background, so later strokes keep their colour.
     */
    private int previousBackgroundColor = Color.WHITE;

    /**
     * A saved value of 0 counts as "not saved", so a saved transparent colour (0) or width 0 is
     * not restored.
     */
    private int savedColor;
    private int savedStrokeWidth;

    private boolean erasing = false;

    // Used for touch events to enable smooth drawing
    private float lastX;
    private float lastY;

    // The initial draw is done on this canvas, which is inturn
    // rendered onto the main surface
    private Canvas canvas;
    private Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
    private Paint strokePaint = new Paint();

    // Whether the image has been modified
    private boolean modified = false;

    public DrawView(Context c, AttributeSet attrs) {
        super(c, attrs);

        // Initialize the default color/stroke width
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAlpha(0xff);
    }

    /**
     * A touch move in progress. This adds points to the current path depending on
     * where the mouse is.
     */
    private void extendStroke(float x, float y) {
        // Moves under 4 px on both axes are ignored and lastX/lastY stay put, so small jitter
        // accumulates until it crosses the threshold.
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // Only draw the curve over the certain amount of pixels.
        if (dx >= 4 || dy >= 4) {
            // Curves toward the midpoint, using the last point as control. For example, last
            // (10,10) and touch (20,14) give control (10,10) and end (15,12).
            currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * Finish a stroke at the last touch point
     */
    private void finishStroke() {
        // Ends at the last accepted point, not the lift position, so a final move under 4 px is
        // dropped.
        currentPath.lineTo(lastX, lastY);
    }

    /**
     * Start a new path the user is drawing
     */
    private void startStroke(float x, float y) {
        currentPath = new Path();
        // The stroke joins paths at touch-down and shares currentPath, so later points show up
        // live while drawing.
        StrokePath sp = new StrokePath(color,
                strokeWidth, currentPath);
        // Starting a stroke leaves undonePaths intact, so redo can still append older strokes on
        // top.
        paths.add(sp);
        currentPath.reset();
        currentPath.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    /**
     * Clear up the entire canvas
     */
    public void clear() {
        // The bitmap is not wiped here; onDraw repaints the background on every frame.
        paths.clear();
        undonePaths.clear();
        setModified(false);

        invalidate();
    }

    public void setErasing(boolean flag) {
        erasing = flag;
        if (erasing) {
            // Save drawing color for later
            savedColor = color;
            savedStrokeWidth = strokeWidth;
            // Set erasing trait
            color = backgroundColor;
        } else {
            if (savedColor!= 0)
                color = savedColor;
            if (savedStrokeWidth!= 0)
                strokeWidth = savedStrokeWidth;
        }
    }

    /**
     * Initialize the main drawing canvas. This will paint the entire canvas to the
     * specified size
     */
    public void initCanvas(int h, int w) {
        // Parameters are height then width, the reverse of createBitmap. This also resets colour
        // and width.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        color = Color.BLACK;
        strokeWidth = 20;
    }

    public boolean isModified() {return modified;}

    /**
     * Redo the last stroke or erase action
     */
    public void redo() {
        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size()-1));
            setModified(true);
            invalidate();
        }
    }

    // Getters //
    public Bitmap getBitmap() {
        return bitmap;
    }
    public int getBackgroundColor() {return backgroundColor;}
    public int getCurrentColor() {return color;}
    public ArrayList<StrokePath> getPaths() {
        return paths;
    }
    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Undo a stroke or erase action
     */
    public void undo() {
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size()-1));
            setModified(true);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // The actual drawing bitmap for the initial canvas
        this.canvas.drawColor(backgroundColor);

        // Iterate through all the paths and render them
        for(final StrokePath sp : paths) {

            int c = sp.color;
            if (c == previousBackgroundColor) {
                c = backgroundColor;
                // The recolour is stored, so only strokes matching the most recent previous
                // background are moved.
                sp.color = c;
            }
            // Change the color and stroke width based on this instances values
            strokePaint.setColor(c);
            strokePaint.setStrokeWidth(sp.width);
            this.canvas.drawPath(sp.path, strokePaint);
        }

        // Render the main drawing canvas
        canvas.drawBitmap(bitmap, 0,0, bitmapPaint);

        canvas.restore();
    }

    /**
     * Handle touch events
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // what ever have to be call ACTION_MOVE , ACTION_UP, ACTION_DOWN goes here...

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                extendStroke(x, y);
                break;
            case MotionEvent.ACTION_UP:
                finishStroke();
                break;
            // Other actions are consumed without a redraw.
            default:
                return true;
        }
        setModified(true);
        invalidate();

        return true;
    }

    @Override
    public void setBackgroundColor(int newBackgroundColor) {
        previousBackgroundColor = backgroundColor;
        backgroundColor = newBackgroundColor;
        // Draws into the offscreen canvas at once, so strokes are recoloured before the next
        // frame.
        this.draw(this.canvas);
        previousBackgroundColor = backgroundColor;
        setModified(true);
        invalidate();
    }

    public void setColor(int newColor) {
        color = newColor;
    }
    public void setModified(boolean newVal) {modified = newVal;}

    public void setStrokeWidth(int newWidth) {
        strokeWidth = newWidth;
    }
}
