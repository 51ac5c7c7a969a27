package com.alipay.birdnest.api;

import android.app.Dialog;
import android.content.Context;

/**
 * 小组件资源提供者。
 *
 * 
 */
public interface BirdNestEngine$UiWidgetProvider {
	/**
	 * 创建年月选择器dialog。
	 *
	 * @param context
	 *            上下文。
	 * @param callback
	 *            回调接口。
	 * 
	 * @return 返回创建的dialog。
	 */
	public Dialog createDialog(Context context, int type, int tag, BirdNestEngine$UiWidgetProvider$YearMounthPickerCallback callback);
}
