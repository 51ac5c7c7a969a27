/*
 * Builds a dialog from a layout resource whose views are all optional and looked up by id in
 * onCreate: title, message, code input, code image, positive and cancel buttons. The setters only
 * store text and listeners, and onCreate copies them into the views once, so they must be set
 * before the dialog is first shown. The positive button reads any typed code, puts it with a
 * timestamp into a map on the clicked view's tag, calls the listener and dismisses. The cancel
 * button is hidden unless setNegativeButton supplied its text.
 */
package com.syrifen.cloudcard.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrifen.cloudcard.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 带基本界面的对话框
 * 
 */
public class CustomDialog extends Dialog {


    Context context;

    /**
     * Inflated in onCreate; a layout lacking any looked-up id simply skips that view's setup.
     */
    int layoutRes;// 布局文件


    /**
     * title
     */
    private String mTitle;

    /**
     * message
     */
    private String message;
    /**
     * 确定文本
     */
    private String positiveMessage;


    /**
     * 确认监听器
     */
    private android.view.View.OnClickListener onClickListener;

    /**
     * Null when the layout has no code field; the positive handler then leaves mRetMessage
     * untouched.
     */
    private EditText mCodeEditText;
    
    /**
     * 取消文字
     */
    private String mNegativeMessage = null;
    
    /**
     * 取消监听器
     */
    private android.view.View.OnClickListener mNegativeonClickListener = null;
    
    
    /**
     * Refreshed from the code field on each positive click and put in the tag map only when
     * non-empty.
     */
    private String mRetMessage = null;
    
    /**
     * Stored as a decimal string under the "timestamp" key of the positive button's tag map.
     */
    private long mAuthImageCode = 0l;

    /**
     * 默认样式
     * 
     * @param context
     */
    public CustomDialog(Context context) {
        // The default style is the app's plain dialog layout.
        super(context);
        this.context = context;
        this.layoutRes = R.layout.customdialog;
    }

    /**
     * 自定义样式布局
     * 
     * @param context
     * @param resLayout
     */
    public CustomDialog(Context context, int resLayout) {
        // Uses the platform's default dialog theme, unlike the three-argument form.
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    /**
     * 自定义样式布局
     * 
     * @param context
     * @param theme
     * @param resLayout
     */
    public CustomDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
    }

    /**
     * ininUI
     * 
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before the findViewById calls below, which would otherwise
        // return null.
        setContentView(layoutRes);
        mCodeEditText = (EditText)findViewById(R.id.code);
        
        
        ImageView imageView = (ImageView) findViewById(R.id.code_image_view);
        // When the layout has an image view, it is passed to loadImage once now and again on every
        // tap.
        if (imageView != null) {
        	imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadImage((ImageView)v);
				}
			});
            loadImage(imageView);
        }
        
        // title
        TextView tv = (TextView) findViewById(R.id.title);
        if (tv != null) {
            // A null title hides the view, so it takes no space in the layout.
            if (mTitle != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(mTitle);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
        // message
        tv = (TextView) findViewById(R.id.message);
        if (tv != null) {
            // A null message leaves the TextView empty.
            tv.setText(message);
        }

        Button postButton = (Button) findViewById(R.id.post_button);
        if (postButton != null) {

            postButton.setText(positiveMessage);

            postButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    
            		
                	 // Read at click time so the listener sees the latest typed text.
                	 if (mCodeEditText != null)
                	 {
                		 mRetMessage = mCodeEditText.getText().toString();
                	 }
                	
                	if (onClickListener != null) {
                        // The tag is set only when a code was typed; otherwise the view keeps
                        // whatever tag it had, which may be null.
                        if (!TextUtils.isEmpty(mRetMessage)) {
            				Map<String, String> retMaps = new HashMap<String, String>();
            				retMaps.put("timestamp",
            						String.valueOf(mAuthImageCode));
            				retMaps.put("image_code", mRetMessage);
            				v.setTag(retMaps);
            			}
                	
                        // The listener runs before dismiss, so the dialog is still showing during
                        // the callback.
                        onClickListener.onClick(v);
                     } 
                    dismiss();
                }
            });
        }

        Button cancelButton = (Button) findViewById(R.id.cancel_button);
        if (cancelButton != null) {
            // Without negative text the button is hidden and any negative listener is never
            // attached.
            if (mNegativeMessage != null) {
            	cancelButton.setText(mNegativeMessage);
            	cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                    	   if (mNegativeonClickListener != null) {
                               mNegativeonClickListener.onClick(v);
                            }
                           dismiss();
                      }
                  });
            } else {
            	cancelButton.setVisibility(View.GONE);
            }
        }
    }
    
    private void loadImage(ImageView imageView)
    {
    	
    }
   
    public void setMessage(String msg)
    {
		this.message = msg;
    }

    /**
     * Must be called before the first show, since onCreate copies the text and listener only once.
     */
    public void setPositiveButton(String msg, View.OnClickListener onClickListener) {
        this.positiveMessage = msg;
        this.onClickListener = onClickListener;
    }

    @Override
    public void setTitle(CharSequence title) {
        // super still sets the window title, while mTitle feeds the layout's own title view in
        // onCreate.
        super.setTitle(title);
        // Other CharSequence types, such as a SpannableString, are kept as plain text.
        mTitle = title == null ? null : title.toString();
    }

   
    /**
     * Passing null text hides the cancel button; a null listener makes the button only dismiss.
     */
    public void setNegativeButton(String msg, View.OnClickListener onClickListener)
    {
    	this.mNegativeMessage = msg;
    	this.mNegativeonClickListener = onClickListener;
    }
    
    
    
}
