/*
 * Abstract base for password input layouts that hand out their EditText and decide how to raise or
 * hide a keyboard for it. callInputMethod focuses the field and goes through showInputPannel,
 * which opens the safe keyboard for password-type APSafeEditText fields and otherwise asks the
 * system input method after a delay. hideInputMethod acts only on APSafeEditText fields.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.keyboard.APSafeEditText;

public abstract class APBasePwdInputBox extends APLinearLayout {
	
	public interface PWDInputListener2{
		
	}
	/**
	 * Set only by the attribute constructor; the single-argument constructor leaves it at false.
	 */
	protected boolean isWithKeyboard;
	
	public abstract EditText getEditText();
	public abstract String getInputedPwd(int type);
	public abstract void setPwdInputListener(PWDInputListener2 pwdInputListener);
	
    public void callInputMethod(){
    	APEditText editText = (APEditText) getEditText();
		if (editText != null) {
			editText.requestFocus();
			showInputPannel(editText);
		}
	}
    
    public void hideInputMethod(){
    	EditText editText = getEditText();
    	if (editText instanceof APSafeEditText) {
    		((APSafeEditText)editText).closeSafeKeyboard();
    	}
    }
	
	protected void showInputPannel(final View paramEditText){
		if(paramEditText instanceof APSafeEditText){
			APSafeEditText sfk = (APSafeEditText)paramEditText;
			if(sfk.isPasswordType()){
				sfk.showSafeKeyboard();
				return;
			}
		}
		// Fields that are not password-type safe fields get the system input method, posted on the
		// view so it runs on the UI thread after 500 ms.
		paramEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				APSystemUtils.showInputMethod(APBasePwdInputBox.this.getContext(), paramEditText);
			}
		}, 500L);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	public APBasePwdInputBox(Context context) {
		super(context);
	}

	public APBasePwdInputBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = null;
		try {
			a = context.obtainStyledAttributes(attrs, R.styleable.sixCharInputBox);
			// Defaults to true when the attribute is absent; if reading throws, the field keeps
			// false, and the finally block still recycles the array after the catch returns.
			isWithKeyboard = a.getBoolean(R.styleable.withKeyboard, true);
		}catch (Exception e){
           return;
		}finally {
			if (a != null){
				a.recycle();
			}
		}
	}

	
}
