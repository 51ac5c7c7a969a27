/*
 * Shows whether a third-party account is bound, and when it is not, a tap on the first item starts
 * authV2 with a progress dialog from ActivityHelper. The bound flag comes from openId, which is
 * the empty literal here, so it evaluates to false and the label shows the unbound text.
 * updateView recomputes it the same way.
 */
package com.syrifen.cloudcard.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ThirdpartyActivity extends ThirdpartyActivityBase {
  private TextView mBindeTextView;

  /**
   * Set in onCreate and in updateView from openId; it decides whether the item tap authorises or
   * shows a toast.
   */
  private boolean bind = false;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_thirdparty);

    View view = findViewById(R.id.go_back);
    if (view != null) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    }
    String openId = "";
    bind = !TextUtils.isEmpty(openId);

    view = findViewById(R.id.layout_item1);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(!bind){
          // The returned dialog is stored back in mProgressDialog and passed to authV2.
          mProgressDialog = ActivityHelper.getInstance().showProgressDialog(mProgressDialog, ThirdpartyActivity.this, "");
          authV2(ThirdpartyActivity.this, mProgressDialog);
        }else {
          Toast.makeText(ThirdpartyActivity.this,"已经绑定",Toast.LENGTH_SHORT).show();
        }
      }
    });
    mBindeTextView=(TextView)findViewById(R.id.tv_user_bind);
    mBindeTextView.setText(bind?"已关联":"未绑定");
  }
  @Override
  protected void updateView() {
    // Runs the base update before recomputing the flag and the label.
    super.updateView();
    String openId = "";
    bind = !TextUtils.isEmpty(openId);
    mBindeTextView.setText(bind?"已关联":"未绑定");
  }

}
