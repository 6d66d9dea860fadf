/*
 * Turns touches into a pattern of grid cells: onTouchEvent feeds every touch point, historical
 * ones included, to addCellAt, which maps the point to a cell and adds the cell only near its
 * centre and only once. The pattern list keeps the order and the selected array marks which cells
 * are in it; clearPattern resets both at each new touch and when callers ask. On finger up a copy
 * of the list goes to the listener. onDraw paints lines between joined cells, a line to the finger
 * while drawing, and enlarged dots for chosen cells unless stealth mode is on.
 */
package locker.android.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots joined with a finger. Cells hit along the touch path join the pattern in
 * order, each once; lifting the finger finishes it and hands it to the OnPatternListener. In
 * stealth mode the drawn path is not shown.
 */
public class LockPatternView extends View {
    private static final int SIZE = 3;

    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public interface OnPatternListener {
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * pattern and selected must change together; addCellAt and clearPattern are their only
     * writers.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private boolean[][] selected = new boolean[SIZE][SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private boolean inStealthMode;
    private boolean drawing;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.WHITE);
        pathPaint.setColor(0xFF4FC3F7);
        pathPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * A copy, so the listener can keep it after clearPattern empties the internal list.
     */
    public List<Cell> getPattern() {
        return new ArrayList<>(pattern);
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        // A new array rather than zeroing the old one; for addCellAt and onDraw the effect is the
        // same.
        selected = new boolean[SIZE][SIZE];
        drawing = false;
        invalidate();
    }

    private float centerX(int column) {
        return (column + 0.5f) * getWidth() / SIZE;
    }

    private float centerY(int row) {
        return (row + 0.5f) * getHeight() / SIZE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts from an empty pattern, even if no listener cleared the
                // previous one.
                clearPattern();
                drawing = true;
                // The first point is handled as a move.
            case MotionEvent.ACTION_MOVE:
                // Batched points between events are replayed in order, so a fast swipe cannot skip
                // past a cell's centre.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                drawing = false;
                invalidate();
                // A tap that joined no cell reports nothing; whatever the listener does to the
                // view, such as clearPattern, runs before onTouchEvent returns.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(getPattern());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        return false;
    }

    private void addCellAt(float x, float y) {
        touchX = x;
        touchY = y;
        // For a 300 px wide view, x = 180 gives (int)(540 / 300) = 1, the middle column; the cast
        // truncates toward zero, so x = -10 also lands in column 0 and the distance check then
        // rejects it.
        int column = (int) (x * SIZE / getWidth());
        int row = (int) (y * SIZE / getHeight());
        // Cells already chosen are skipped, so passing 4 again after 4 and 1 leaves "41" as it
        // was.
        if (row < 0 || row >= SIZE || column < 0 || column >= SIZE || selected[row][column]) {
            return;
        }
        // Only the middle of a cell counts, so a path that cuts past a corner does not catch it.
        float hitRadius = Math.min(getWidth(), getHeight()) / (SIZE * 3f);
        // In a 300 by 300 view hitRadius is 300 / 9 = 33.3; the corner point (99, 99) falls in
        // cell (0, 0), but it lies about 69.3 from the centre (50, 50), so it is not added.
        if (Math.hypot(x - centerX(column), y - centerY(row)) > hitRadius) {
            return;
        }
        selected[row][column] = true;
        pattern.add(new Cell(row, column));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot radius is a tenth of a cell side, 10 px in a 300 px view; chosen dots are drawn
        // at twice that in the path colour.
        float radius = Math.min(getWidth(), getHeight()) / (SIZE * 10f);
        if (!inStealthMode) {
            for (int i = 1; i < pattern.size(); i++) {
                Cell from = pattern.get(i - 1);
                Cell to = pattern.get(i);
                canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
            }
            // The line to the finger is drawn only between down and up; after up, drawing is false
            // and only the joined segments remain.
            if (drawing && !pattern.isEmpty()) {
                Cell last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, pathPaint);
            }
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                // In stealth mode chosen dots look like all the others, so neither line nor dot
                // shows the pattern.
                boolean shown = selected[row][column] && !inStealthMode;
                canvas.drawCircle(centerX(column), centerY(row), shown ? radius * 2 : radius, shown ? pathPaint : dotPaint);
            }
        }
    }
}
