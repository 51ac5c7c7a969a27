/*
 * Button that can rescale its text by a shared gear level and wraps every click listener through
 * APViewEventHelper. adjustTextSize runs after construction, on each layout and on each
 * setTextSize, but acts only when dynamicTextSize was set in XML and a gear getter is installed.
 * It converts the unscaled base size from pixels to sp, maps it through the gear, and applies the
 * result only if it differs from the current size. Because the base is kept apart from the shown
 * size, repeated layouts do not compound the scaling.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.font.TextSizeGearGetter;
import com.ali.user.mobile.utils.DensityUtil;

public class APButton extends Button{

	/**
	 * Static, so one installed getter drives every APButton in the process that has dynamic sizing
	 * on.
	 */
	private static TextSizeGearGetter textSizeGearGetter;
	private boolean autoTextSize = false;
	/**
	 * Unscaled base size in pixels; adjustTextSize always scales from this, never from the
	 * current, possibly scaled size.
	 */
	private float originalTextSize;

	public APButton(Context context) {
		super(context);
		originalTextSize = this.getTextSize();
		adjustTextSize();
	}
	public APButton(Context context, AttributeSet attrs){
		super(context, attrs);
		
		Resources.Theme theme = context.getTheme();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.emojiAttr);
		autoTextSize = a.getBoolean(R.styleable.dynamicTextSize, false);
		originalTextSize = this.getTextSize();
		a.recycle();
		
		adjustTextSize();
		
		Log.i("APButton", "APButton" + attrs + theme);
	}
	
    @Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		adjustTextSize();
	}
    
    @Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// The new size becomes the base, so later gear changes scale from what the caller asked
		// for.
		originalTextSize = this.getTextSize();
		adjustTextSize();
	}
    
    @Override
    public void setOnClickListener(OnClickListener l) {
    	super.setOnClickListener(APViewEventHelper.wrapOnClickListener(l));
    }

	private void adjustTextSize() {
		if (autoTextSize && textSizeGearGetter != null) {
			int gear = textSizeGearGetter.getTextSizeGear();
			float originalPixTextSize = DensityUtil.px2sp(getContext(), originalTextSize);
			float adjustTextSize = DensityUtil.getTextSizeForGear(originalPixTextSize, gear);
			// Comparing in sp skips a redundant resize when the current size already matches the
			// gear's size.
			if (!DensityUtil.isEqual(DensityUtil.px2sp(getContext(), this.getTextSize()), adjustTextSize)) {
				// Calls super directly so originalTextSize is left alone; the overridden
				// setTextSize would store the scaled value as the new base and scale it again.
				super.setTextSize(TypedValue.COMPLEX_UNIT_SP, adjustTextSize);
			}
		}
	}

	/**
	 * autoTextSize stays false with this constructor, so adjustTextSize never changes the size of
	 * such an instance.
	 */
	public APButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static TextSizeGearGetter getTextSizeGearGetter() {
		return textSizeGearGetter;
	}

	public static void setTextSizeGearGetter(
			TextSizeGearGetter textSizeGearGetter) {
		APButton.textSizeGearGetter = textSizeGearGetter;
	}

}
