/*
 * Draws a 3x3 grid of dots in a square view and records, in order, each cell a finger touches,
 * once per cell. onTouchEvent fills the shared pattern list and reports start and finish to the
 * listener, while onDraw paints the dots and joins the recorded cells. A listener must be set
 * before any touch or clearPattern call, since both call it without a check.
 */
package com.belbeno.internal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belbeno.internal.Point;

import java.util.ArrayList;
import java.util.List;

// A square 3x3 grid of dots; a finger drawn over it makes the pattern
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternStart();
        void onPatternCleared();
        void onPatternDetected(List<Point> pattern);
    }

    /**
     * Indexed row * 3 + column; Point has no equals, so contains and the first-cell check in
     * onDraw compare these same objects by reference.
     */
    private final Point[] cells = new Point[9];
    private final List<Point> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private boolean practiceMode;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 9; i++)
            cells[i] = new Point(i / 3, i % 3);
        paint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    // In practice mode the pattern stays after the finger lifts
    public void setPracticeMode(boolean practiceMode) {
        this.practiceMode = practiceMode;
    }

    public boolean hasPattern() {
        return !pattern.isEmpty();
    }

    public void clearPattern() {
        pattern.clear();
        listener.onPatternCleared();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides take the smaller offered size, which keeps the grid square.
        int size = Math.min(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear(); // a new pattern; its first cell is added as a move
            case MotionEvent.ACTION_MOVE:
                // On a 300 px view x = 250 gives 2.5, cut to column 2; the cast truncates toward
                // zero, so a touch just left of the view also maps to 0.
                int column = (int) (event.getX() * 3 / getWidth());
                int row = (int) (event.getY() * 3 / getHeight());
                if (row >= 0 && row < 3 && column >= 0 && column < 3 && !pattern.contains(cells[row * 3 + column])) {
                    // Start fires on the first accepted cell, which may be a later move if the
                    // down landed off the grid.
                    if (pattern.isEmpty())
                        listener.onPatternStart();
                    pattern.add(cells[row * 3 + column]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    // A copy, so the clear that may follow does not empty the list the listener
                    // holds.
                    listener.onPatternDetected(new ArrayList<>(pattern));
                    if (!practiceMode)
                        clearPattern();
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 3f;
        paint.setColor(Color.WHITE);
        for (Point p : cells)
            canvas.drawCircle((p.column + .5f) * cell, (p.row + .5f) * cell, cell / 10, paint);
        paint.setColor(Color.CYAN);
        // x and y keep the previous center, so each later cell is joined to the one before it.
        float x = 0, y = 0;
        for (Point p : pattern) {
            float px = (p.column + .5f) * cell, py = (p.row + .5f) * cell;
            if (p != pattern.get(0))
                canvas.drawLine(x, y, px, py, paint);
            canvas.drawCircle(px, py, cell / 6, paint);
            x = px;
            y = py;
        }
    }
}
