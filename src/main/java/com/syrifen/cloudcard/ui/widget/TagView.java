/*
 * Draws a single-line, centred tag whose rounded box and text take one colour pair and swap them
 * while selected; setColors stores the pair and reapplies the current selection so the change
 * shows at once.
 */
package com.syrifen.cloudcard.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One tag of a TagGroup: its text in a rounded box; its view tag is the text.
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(View view, String text);

        void onTagLongClick(View view, String text);
    }

    private final GradientDrawable box = new GradientDrawable();

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setTag(text);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // Padding is 12dp across and 6dp up and down, turned to pixels by the screen density; at
        // density 2 that is 24px and 12px.
        int padH = (int) (12 * getResources().getDisplayMetrics().density);
        int padV = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(padH, padV, padH, padV);
        box.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackground(box);
    }

    private int bgColor;
    private int textColor;

    void setColors(int bgColor, int borderColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        box.setStroke(1, borderColor);
        // Reapplies the current selection state, so the new colours show without a separate
        // setSelected call.
        setSelected(isSelected());
    }

    /** A selected tag shows its colours swapped. */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        box.setColor(selected ? textColor : bgColor);
        setTextColor(selected ? bgColor : textColor);
    }
}
