/*
 * Progress dialog whose message and progress-bar visibility are kept by setters and applied only
 * when onCreate builds the layout, so both must be set before the dialog is first created.
 */
package com.ali.user.mobile.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

public class APGenericProgressDialog extends AlertDialog {

	private boolean progressVisible;
	private TextView messageView;
	private ProgressBar progressBar;
	private boolean indeterminate;
	private CharSequence messageText;

	public APGenericProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genericProgressDialog);
		progressBar = (ProgressBar) findViewById(android.R.id.progress);
		messageView = (TextView) findViewById(R.id.message);
		messageView.setText(messageText);
		
		// A null or empty message hides the text view instead of leaving a blank line.
		if(messageText == null || "".equals(messageText)){
			messageView.setVisibility(View.GONE);
		}
		
		// The bar stays hidden unless setProgressVisible(true) was called beforehand.
		progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
		boolean inDeterminateTmp = indeterminate;
		if (progressBar != null) {
			progressBar.setIndeterminate(inDeterminateTmp);
		} else {
			indeterminate = inDeterminateTmp;
		}

	}
	
	@Override
	public void setMessage(CharSequence message) {
		// Does not call AlertDialog's setMessage; the text is only stored and shown when onCreate
		// runs.
		this.messageText = message;
	}

	public final void setProgressVisible(boolean visible) {
		progressVisible = visible;
	}

}
