/*
 * Builds a tag for each addTag call, styled from the colours and text size held at that moment,
 * and lays the tags out left to right. A tag wraps to a new row when it would pass the inner
 * width. onMeasure and onLayout run the same wrapping walk, one to size the group and one to place
 * the children, so the two must stay in step. Clicks go through a listener set on each tag, which
 * also moves the selection in single-choice mode.
 */
package com.syrifen.cloudcard.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tags laid out in rows that wrap, on a box of its own colours. A tap or long tap on a tag goes
 * to the OnTagClickListener. In single-choice mode (3) the tapped tag is shown selected.
 */
public class TagGroup extends ViewGroup {
    public static final int MODE_SINGLE_CHOICE = 3;

    private final GradientDrawable box = new GradientDrawable();
    /**
     * 8 dp, used both as the padding around the tags and as the space between tags and between
     * rows.
     */
    private final int gap;
    private int tagBgColor = Color.WHITE;
    private int tagBorderColor = Color.LTGRAY;
    private int tagTextColor = Color.DKGRAY;
    private int tagMode;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    private int textSize = 14;
    private TagView.OnTagClickListener onTagClickListener;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(gap, gap, gap, gap);
        setBackground(box);
    }

    /**
     * Like the other tag colour setters, this only affects tags added afterwards; existing tags
     * keep their colours.
     */
    public void setTagBgColor(int color) {
        tagBgColor = color;
    }

    public void setTagBorderColor(int color) {
        tagBorderColor = color;
    }

    public void setTagTextColor(int color) {
        tagTextColor = color;
    }

    public void setTagMode(int mode) {
        tagMode = mode;
    }

    public void setBgColor(int color) {
        box.setColor(color);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        // Border colour and width are both re-applied on each change, so the two setters can be
        // called in either order.
        box.setStroke(borderWidth, borderColor);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        box.setStroke(borderWidth, borderColor);
    }

    /** Text size of the tags added from now on, in sp. */
    public void setTextSize(int size) {
        textSize = size;
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void addTag(final String text) {
        final TagView tag = new TagView(getContext(), text);
        tag.setColors(tagBgColor, tagBorderColor, tagTextColor);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagMode == MODE_SINGLE_CHOICE) {
                    // The tapped tag is selected and every other child is deselected, so at most
                    // one stays selected.
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setSelected(getChildAt(i) == v);
                    }
                }
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, text);
                }
            }
        });
        tag.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagLongClick(v, text);
                }
                // Returning true consumes the long tap, so no click follows it.
                return true;
            }
        });
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void cleanTags() {
        // Removes the tags, and with them any single-choice selection.
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every tag fits on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int innerWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(innerWidth, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 check keeps a tag on the current row when it is the row's first, even if
            // it is wider than the row, so no empty row is left before it. For example, with a 300
            // px inner width, a 16 px gap and three 120 px tags, x goes from 0 to 136 to 272; then
            // 272 + 120 > 300, so the third tag wraps.
            if (x > 0 && x + child.getMeasuredWidth() > innerWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            // x carries a trailing gap after each tag, so the widest row is measured without it.
            widest = Math.max(widest, x - gap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? maxWidth : Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Same wrap rule as onMeasure, but measured against the width actually laid out.
            if (x > 0 && x + child.getMeasuredWidth() > innerWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x, top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
