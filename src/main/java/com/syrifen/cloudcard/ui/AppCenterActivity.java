/*
 * Shows the app modules grouped by type, each group a titled grid of at most 16 tiles, and opens
 * the tapped app. onCreate draws at once from the resource API, then asks the REST API for all
 * modules and redraws on the UI thread once that finishes. Each tile carries its App as the view
 * tag, and the activity's own onClick reads it back to choose the launch path from the app type.
 */
package com.syrifen.cloudcard.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.json.App;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.concurrent.Callable;

import org.jdeferred.DoneCallback;

public class AppCenterActivity extends BaseActivity implements View.OnClickListener{
    private ViewGroup mAppView;
    private LayoutInflater mInflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_center);
        mInflater = getLayoutInflater();
        mAppView = (ViewGroup) findViewById(R.id.layout_app);
        View go = findViewById(R.id.go_back);
        if (null != go) {
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        updateAppView();
        // refresh the module list in the background, then redraw
        dm.when(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                com.syrifen.cloudcard.api.API.getRestApi().getAllModules(null);
                return null;
            }
        }).done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void aVoid) {
                // Skips the redraw once the activity is finishing or destroyed, and posts it
                // through runOnUiThread because the done callback is not assumed to run on the
                // main thread.
                if(!isFinishing() && !isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAppView();
                        }
                    });
                }
            }
        });
    }

    private void updateAppView() {
        // Rebuilds the whole list with one inflated group per type, holding its title and grid; a
        // null or empty type list just clears the container.
        List<String> apps = API.getResourceApi().getAppTypeList();
        if (null != apps && !apps.isEmpty()) {
            mAppView.removeAllViews();
            for (String type : apps) {
                List<App> applist = API.getResourceApi().getAppListByType(type);
                ViewGroup groupView = (ViewGroup) mInflater.inflate(R.layout.item_app_layout, null, false);
                TextView typeView = (TextView) groupView.findViewById(R.id.tv_name);
                typeView.setText(type);
                GridLayout gridLayout = (GridLayout) groupView.findViewById(R.id.app_grid);
                updateGridView(gridLayout,applist,type);
                mAppView.addView(groupView);
            }
        } else {
            mAppView.removeAllViews();
        }
    }
    private GridLayout updateGridView(GridLayout functionGrid, List<App> applist, String type) {
        if (null != applist && !applist.isEmpty()) {
            functionGrid.removeAllViews();
            DisplayMetrics displayMetrics = null;
            int w = 0;
            displayMetrics = ActivityHelper.getDisplayMetrics(this);
            // A fixed column width is set only up to API 22, as a quarter of the screen width:
            // 1080 px gives 270 px per cell. On newer versions w stays 0, so each cell gets width
            // 0 and relies on the 1f column weight used from API 21 on.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                w = displayMetrics.widthPixels;
            }
            // Row height is the grid height dimension minus one dp_7 gap, split between two rows.
            int h = (getResources().getDimensionPixelSize(R.dimen.home_app_grid_h) - getResources().getDimensionPixelSize(R.dimen.dp_7))/2;
            Log.d(TAG, "functionGrid w= " + w + " h=" + h);
            // pad with empty items so the last row has 4 cells
            int ls = applist.size()%4;
            // For example, 6 apps leave 6 % 4 = 2, so 2 blank App objects are appended to applist
            // itself, giving 8 items. 18 apps are padded to 20, but the 16-item cap below still
            // cuts the list.
            if(ls!=0){
                ls = 4-ls;
                for (int i=0;i<ls;i++){
                    applist.add(new App());
                }
            }
            int index = 0;
            for (App app: applist) {
                View functionView = new AppView(mInflater,app).view;
                GridLayout.LayoutParams params;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Cells fill row by row, four per row, so index 5 lands in row 1, column 1.
                    GridLayout.Spec rowSpec = GridLayout.spec(index / 4, 1f);
                    GridLayout.Spec columnSpec = GridLayout.spec(index % 4, 1f);
                    params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                } else {
                    GridLayout.Spec rowSpec = GridLayout.spec(index / 4);
                    GridLayout.Spec columnSpec = GridLayout.spec(index % 4);
                    params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                }
                params.height = h;
                params.width = w / 4;
                // Only rows after the first get a top margin of dp_7, which matches the single gap
                // subtracted when computing h.
                if (index / 4 == 0) {
                    params.bottomMargin = 0;
                } else {
                    params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_7);
                }
                // The App is stored as the tag so onClick can tell which app was tapped.
                functionView.setTag(app);
                functionView.setOnClickListener(this);
                functionGrid.addView(functionView, params);
                index++;
                // at most 16 items are shown
                if(index>=16){
                    break;
                }
            }
        }else{
            functionGrid.removeAllViews();
            return functionGrid;
        }
        return functionGrid;
    }
    @Override
    public void onClick(View v) {
        Object o = v.getTag();

        if (o instanceof App) {
            App app = (App) o;

            // Dispatches on the type, ignoring case. h5 opens the url as an H5 page only if it
            // begins with http, which also admits https. native goes through ActivityRouter, which
            // launches only ids it supports. h5app opens the app id and url as an H5 app, and any
            // other type just logs.
            if ("h5".equalsIgnoreCase(app.getType())) {
                String h5Url = app.getUrl();
                if(h5Url != null && h5Url.startsWith("http")){
                    H5Api.startPage(h5Url);
                }else{
                    Log.w(TAG,"url not match http");
                }
                return;
            } else if ("native".equalsIgnoreCase(app.getType())) {
                ActivityRouter.startNativeApp(this,app);
                return;
            } else if ("h5app".equalsIgnoreCase(app.getType())) {
                H5Api.openH5App(app.getAppId(),app.getUrl());
            } else {
                Log.w(TAG, "undefine type");
            }
        }
    }
    public class AppView {
        final View view;
        public AppView(LayoutInflater inflater, App app) {
            this.view = inflater.inflate(R.layout.item_app, null, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_name);
            textView.setText(app.getName());
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
            // The icon source is chosen in priority order: an in-memory bitmap, then a positive
            // drawable resource id, then a url loaded with Glide behind a placeholder; otherwise
            // the image is cleared.
            if (app.getImage() != null) {
                imageView.setImageBitmap(app.getImage());
            } else {
                if (app.getImageResId() > 0) {
                    imageView.setImageResource(app.getImageResId());
                }else {
                    if(!TextUtils.isEmpty(app.getImageUrl()))
                        Glide.with(AppCenterActivity.this)
                                .load(app.getImageUrl())
                                .placeholder(R.drawable.no_image_bg)
                                .crossFade()
                                .into(imageView);
                    else
                        imageView.setImageBitmap(null);
                }
            }
        }
    }

}
