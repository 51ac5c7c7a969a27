/*
 * Shows an out-of-service screen whose title comes from the "title" extra of the starting intent,
 * with a back control that acts like the system back key.
 */
package com.syrifen.cloudcard.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrifen.cloudcard.ui.base.BaseActivity;

public class OutOfServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_out_of_service);

        View view = findViewById(R.id.go_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView textView = (TextView) findViewById(R.id.tv_title);
        // A missing extra gives null here, and setText then shows an empty title.
        textView.setText(getIntent().getStringExtra("title"));
    }

}
