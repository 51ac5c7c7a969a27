/*
 * Restyles the Alipay H5 container's title bar with fixed background and divider colors set in the
 * constructor, and overrides its show methods for the close button, back button and option menu.
 */
package com.syrifen.cloudcard.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.alipay.mobile.h5container.api.H5TitleBar;

public class MerchantH5TitleView extends H5TitleBar
{

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public MerchantH5TitleView(Context context) 
	{
		super(context);
		// setBackground exists only from API 16; older devices take setBackgroundDrawable, and
		// both branches clear the drawable before applying the solid color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
		{
			contentView.setBackground(null);
			contentView.setBackgroundColor(Color.parseColor("#EF5522"));
		}
		else
		{
			contentView.setBackgroundDrawable(null);
			contentView.setBackgroundColor(Color.parseColor("#EF5522"));
		}
		vDivider.setBackgroundColor(Color.parseColor("#D34400"));
	}
	 
	public void showCloseButton(boolean isShow)
	{
		btClose.setVisibility(View.GONE);
	}
	
	public void showBackButton(boolean isShow)
	{
		btBack.setVisibility(View.GONE);
	}
	
	public void showOptionMenu(boolean isShow)
	{
		h5NavOptions.setVisibility(View.GONE);
	}
}
