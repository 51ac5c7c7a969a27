/*
 * Draws up to five texts around the selected index and turns touch drags into a pixel offset. Each
 * half row of drag moves the selection by one and keeps the rest of the drag as the offset.
 * Release snaps the offset back to 0 and reports the text. The row height is the view height split
 * into five rows, or 40 dp before the view has a height.
 */
package com.syrifen.cloudcard.ui.widget;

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
 * A wheel of texts: the selected one in the middle, its neighbours fading above and below.
 * Dragging turns it one text per row height; on release the selection is told to the listener.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private static final int SHOWN_EACH_SIDE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private List<String> data = new ArrayList<>();
    private int selected;
    private float offset;
    private float lastY;
    private onSelectListener listener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
    }

    public void setData(List<String> data, int selected) {
        this.data = data;
        // The index is clamped into the list; an empty list gives 0, and getCurrentSelectText then
        // returns an empty string.
        this.selected = Math.max(0, Math.min(selected, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    public String getCurrentSelectText() {
        return data.isEmpty() ? "" : data.get(selected);
    }

    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / (2f * SHOWN_EACH_SIDE + 1) : 40 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no fixed size it asks for 80 dp by 200 dp, which is five rows of 40 dp.
        setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
                resolveSize((int) (40 * density * (2 * SHOWN_EACH_SIDE + 1)), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float middle = getHeight() / 2f + offset;
        for (int i = -SHOWN_EACH_SIDE; i <= SHOWN_EACH_SIDE; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = middle + i * row;
            // Nearness falls from 1 at the centre to 0 three rows away. With 40 px rows and no
            // offset, the next text is 40 px off, so nearness is 1 - 40/120 = 0.67, giving a text
            // size of about 19 px and an alpha of about 195.
            float nearness = Math.max(0, 1 - Math.abs(y - getHeight() / 2f) / (row * (SHOWN_EACH_SIDE + 1)));
            paint.setTextSize(row * (0.35f + 0.2f * nearness));
            paint.setAlpha((int) (255 * (0.3f + 0.7f * nearness)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on y.
            canvas.drawText(data.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // Each half row of drag steps one text and shifts the offset back by a row: with
                // 40 px rows, a 25 px downward drag selects the previous text and leaves an offset
                // of -15. At either end the loop stops, so the offset keeps growing and the edge
                // text just slides.
                while (offset > row / 2 && selected > 0) {
                    selected--;
                    offset -= row;
                }
                while (offset < -row / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null && !data.isEmpty()) {
                    // Called on every release or cancel, even when the selection did not change.
                    listener.onSelect(data.get(selected));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
