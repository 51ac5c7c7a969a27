/*
 * Dialog with a title, subtitle, message and two buttons, built from strings given at
 * construction. onCreate inflates the layout, hides empty text parts, applies any stored button
 * backgrounds and colours, and wires both buttons to record the click time and dismiss. show then
 * sets that view as content, makes the window background transparent and sets its width to the
 * display's shorter side.
 */
package com.ali.user.mobile.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

/**
 * 弹框基本样式(正常弹框-标题,中间内容,确定和取消按钮)
 * 
 */
public class APNormalPopDialog extends Dialog {
	private final Context context;
	private final LayoutInflater inflater;
	private Button positiveButton;
	private Button negativeButton;
	private TextView titleView;
	private TextView subTitleView;
	private TextView messageView;
	private OnClickPositiveListener positiveListener;
	private OnClickNegativeListener negativeListener;
	private String title;
	private String subTitle;
	private ImageView imageView;
	private String message;
	private View contentView;

	/**
	 * Integer.MAX_VALUE marks that no title colour was chosen; onCreate applies the colour only
	 * when the value differs from it.
	 */
	private int titleTextColor = Integer.MAX_VALUE;

	private ColorStateList positiveTextColor;
	private Drawable positiveBackground;
	private Drawable negativeBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.dialogNormalPop, null);
		positiveButton = (Button) contentView.findViewById(R.id.ensure);
		negativeButton = (Button) contentView.findViewById(R.id.cancel);
		titleView = (TextView) contentView.findViewById(R.id.titleTip);
		subTitleView = (TextView) contentView.findViewById(R.id.subTitleTip);
		messageView = (TextView) contentView.findViewById(R.id.message);
		imageView = (ImageView) contentView.findViewById(R.id.imageInfo);

		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}

		// With no subtitle the image is made visible; with a subtitle the image keeps its layout
		// visibility.
		if (TextUtils.isEmpty(subTitle)) {
			subTitleView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		} else {
			subTitleView.setText(subTitle);
			subTitleView.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}

		// A background or text colour is applied only when one was stored before onCreate;
		// otherwise the layout's own style stays.
		if (positiveButton != null && positiveBackground != null) {
			setBackgroundCompat(positiveButton, positiveBackground);
		}

		if (negativeButton != null && negativeBackground != null) {
			setBackgroundCompat(negativeButton, negativeBackground);
		}

		if (positiveButton != null && positiveTextColor != null) {
			positiveButton.setTextColor(positiveTextColor);
		}

		if (titleView != null && titleTextColor != Integer.MAX_VALUE) {
			titleView.setTextColor(titleTextColor);
		}

		// Touches outside the window do not dismiss the dialog.
		setCanceledOnTouchOutside(false);

		// Both buttons behave the same way: record the click time, then dismiss.
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				APPopClickTimeRecoder.record();
				dismiss();
			}
		});
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				APPopClickTimeRecoder.record();
				dismiss();
			}
		});

	}

	@Override
	public void show() {
		super.show();
		// super.show() runs onCreate on the first show, so contentView exists when it is set here.
		setContentView(contentView);
		int maxWidth;
		WindowManager.LayoutParams attributes;

		attributes = getWindow().getAttributes();
				DisplayMetrics displayMetrics = context.getResources()
						.getDisplayMetrics();
				  // Width is the smaller display side, so the dialog fits in either orientation;
				  // e.g. a 1920 x 1080 px display gives 1080 px.
				  maxWidth = displayMetrics.widthPixels >displayMetrics.heightPixels ?
	                    		 displayMetrics.heightPixels:displayMetrics.widthPixels;
	                attributes.width = maxWidth;
				
				// A transparent window background lets the layout's own drawable shape the dialog.
				getWindow().setBackgroundDrawable( context.getResources().getDrawable(R.color.transparent));
				getWindow().setAttributes(attributes);
	}

	private static void setBackgroundCompat(View view, Drawable background){
		// View.setBackground exists from API 16; older versions go through setBackgroundDrawable.
		if (Build.VERSION.SDK_INT>= 16){
			view.setBackground(background);
		}else {
			view.setBackgroundDrawable(background);
		}

	}

	/**
	 * The texts are only stored; views are built in onCreate, where a null or empty value hides
	 * its view.
	 */
	public APNormalPopDialog(Context context,String title,String subTitle, String message) {
		super(context, R.style.dialogWithNoTitleStyleTransBg);
		this.context = context;
		this.title = title;
		this.subTitle = subTitle;
		this.message = message;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 获取确定按钮
	 */
	public final Button getPositiveButton() {
		// Returns null until onCreate has inflated the layout.
		return positiveButton;
	}

	/**
	 * 点击确定的事件接口
	 */
	public final void setOnClickPositiveListener(
			OnClickPositiveListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	/**
	 * 点击取消的事件接口
	 */
	public final void setOnClickNegativeListener(
			OnClickNegativeListener negativeListener) {
		this.negativeListener = negativeListener;
	}

	/**
	 * 确定按钮点击事件
	 */
	public interface OnClickPositiveListener {
	
	}

	/**
	 * 取消按钮点击事件
	 */
	public interface OnClickNegativeListener {

	}

}
