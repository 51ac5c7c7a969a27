/*
 * Shows a dialog with three buttons from an inflated layout: two report the user's choice to a
 * registered OnClickListener and then dismiss, and the third only dismisses. The constructor
 * inflates the layout and wires the buttons first, then sizes the window to the screen width less
 * 20dp, places it with the given gravity and stops outside touches from cancelling it.
 */
package com.syrifen.cloudcard.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.util.SizeUtils;

public class ChoosePicFromDialog extends Dialog {

	/**
	 * Kept so the anonymous click handlers can pass the dialog itself, since this inside them
	 * refers to the handler object.
	 */
	private ChoosePicFromDialog choosePicFromDialog = this;
	private Activity context;
	private View cameraBtn;// 拍照
	private View cacelBtn;// 取消
	private View picBtn;// 本地
	 
	private OnClickListener onClickListener;


	/**
	 * major_window goes straight to Window.setGravity, so it takes Gravity flags such as
	 * Gravity.BOTTOM.
	 */
	public ChoosePicFromDialog(Activity context, int major_window) {
		super(context, R.style.Dialog_Fullscreen);// 创建Dialog并设置样式主题
		this.context = context;


		setContentView(setView(context));
		Window dialogWindow = getWindow();
        assert dialogWindow != null;
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_dialog_corner);
		dialogWindow.setGravity(major_window);

		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();// 获取屏幕
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Only the width is changed, to the screen width minus 20dp; the height keeps whatever the
		// window attributes already held.
		p.width = d.getWidth() - SizeUtils.dip2px(context, 20f);// 宽度
		dialogWindow.setAttributes(p);// 设置生效

		setCanceledOnTouchOutside(false);// 点击外部不取消dialog

		initView();

	}

	/**
	 * May be set any time after construction, because the handlers read the field at click time;
	 * while it is null the buttons only dismiss.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	// 填充view
	private View setView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_choose_pic_from, null);
		cameraBtn =  contentView.findViewById(R.id.cameraBtn);
		cacelBtn =  contentView.findViewById(R.id.cancelBtn);
		picBtn =  contentView.findViewById(R.id.picBtn);
		iniListener();
		return contentView;
	}

	// 设置监听
	private void iniListener() {
		cacelBtn.setOnClickListener(new PerfectClickListener() {
			@Override
			protected void onNoDoubleClick(android.view.View v) {
				dismiss();
			}
		});
		cameraBtn.setOnClickListener(new PerfectClickListener() {
			@Override
			protected void onNoDoubleClick(android.view.View v) {
				
				// The callback runs before dismiss, so it still sees the dialog showing.
				if (onClickListener != null){
					onClickListener.cameraClick(choosePicFromDialog);
				}
				dismiss();
			}
		});
		picBtn.setOnClickListener(new PerfectClickListener() {
			@Override
			protected void onNoDoubleClick(android.view.View v) {
				
				if (onClickListener != null){
					onClickListener.picClick(choosePicFromDialog);
				}
				dismiss();
			}
		});

	}

	// 初始化view
	private void initView() {

	}

	public interface OnClickListener {
		public void cameraClick(ChoosePicFromDialog choosePicFromDialog);
		
		public void picClick(ChoosePicFromDialog choosePicFromDialog);
	}
}
