/*
 * Runs a search screen that filters apps as the user types and shows earlier searches as tags
 * while the box is empty. Saved searches live as a JSON array string under history_array in the
 * Search_history preferences. onCreate and the empty-text path of onSearchText read that string
 * and pass it to updateHistory, which renders at most ten entries. Each edit goes through
 * afterTextChanged to onSearchText, which records the text in mLastSearch and then calls
 * updateAppView to switch between the result list, the no-result view and the history block.
 * onClick dispatches clicks on tagged views: an App tag opens the app by its type, and a String
 * tag reruns that search.
 */
package com.syrifen.cloudcard.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.json.App;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.ui.adapter.SearchListAdapter;
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.cloudcard.ui.widget.TagGroup;
import com.syrifen.cloudcard.ui.widget.TagView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.jdeferred.DoneCallback;

public class SearchCenterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    
    private LayoutInflater mInflater;
    private TagGroup mTagGroup;
    private EditText searchView;
    private View mClearView;
    private ListView mListView;
    private SearchListAdapter mSearchListAdapter;
    /**
     * Text of the current non-empty search, or null once the box is emptied or history is cleared;
     * updateAppView reads it to decide whether an empty result shows the no-result view.
     */
    private String mLastSearch;
    private View mNoResultView;
    /**
     * Container for the history tags; it is hidden whenever results are listed, and onSearchText
     * reloads history only while it is not visible.
     */
    private View mHistoryView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_center);
        mInflater = getLayoutInflater();
        View mBackView = findViewById(R.id.go_back);
        mTagGroup = findViewById(R.id.tag_group);
        if (mBackView != null) {
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        View cancel=findViewById(R.id.cancel);
        if(cancel!=null){
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                finish();
                }
            });
        }
        View ivDelete=findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing drops the last search and hides the history block, then passes null to
                // updateHistory. Its empty branch removes the saved history_array and clears the tags.
                mLastSearch=null;
                SharedPreferences sp = getSharedPreferences("Search_history", MODE_PRIVATE);
                sp.edit().putStringSet("history", null).apply();
                mHistoryView.setVisibility(View.GONE);
                updateHistory(null);
            }
        });
        mClearView=findViewById(R.id.iv_search_clear);
        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null text fires afterTextChanged with an empty string, so onSearchText
                // takes its empty path and hides this button again.
                searchView.setText(null);
            }
        });
        mListView=(ListView) findViewById(R.id.list_view);
        mSearchListAdapter=new SearchListAdapter(getApplicationContext());
        mListView.setAdapter(mSearchListAdapter);
        mNoResultView=findViewById(R.id.no_result);
        mHistoryView=findViewById(R.id.layout_history);
        searchView=(EditText) findViewById(R.id.et_search);
        // From here on, every edit of the box reaches onSearchText through afterTextChanged.
        searchView.addTextChangedListener(this);
        
        // The default "[]" parses to an empty array, so with nothing saved the history block stays
        // hidden; the same load is repeated in onSearchText's empty path.
        SharedPreferences sp = getSharedPreferences("Search_history", MODE_PRIVATE);
        //添加历史记录
        String his=sp.getString("history_array","[]");
        JSONArray history=JSON.parseArray(his);
        
        
        if (history != null && history.size()>0) {
            mHistoryView.setVisibility(View.VISIBLE);
            updateHistory(history);
        } else {
            mHistoryView.setVisibility(View.GONE);
        }
        
        // Hands getAppSearch(null) to dm and discards its result; the done callback is empty, so
        // nothing on this screen depends on the outcome.
        dm.when(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                API.getRestApi().getAppSearch(null);
                return null;
            }
        }).done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
            
            }
        });
    
    }
    
    /**
     * Builds a clickable label whose tag is the key itself, so onClick sees a String and reruns
     * that search.
     */
    private View createTextView(String key) {
        View view = getLayoutInflater().inflate(R.layout.item_text, null);
        TextView iv = view.findViewById(R.id.name);
        iv.setText(key);
        view.setTag(key);
        view.setOnClickListener(this);
        return view;
    }
    
    /**
     * Renders history into mTagGroup, or on null or empty input deletes the stored array and
     * clears the tags. The array passed in is changed in place: it is reversed and cut to ten
     * entries.
     */
    private void updateHistory(JSONArray history){
        if (history != null && !history.isEmpty()) {
            if (mTagGroup != null) {
                mTagGroup.cleanTags();
            }
            int w = 0;
            int h = getResources().getDimensionPixelSize(R.dimen.home_app_grid_h) - getResources().getDimensionPixelSize(R.dimen.dp_7);
            
            Log.d(TAG, "functionGrid w= " + w + " h=" + h);
            if (mTagGroup != null) {
                
                mTagGroup.setTagBgColor(ContextCompat.getColor(SearchCenterActivity.this, R.color.white));
                mTagGroup.setTagBorderColor(ContextCompat.getColor(SearchCenterActivity.this, R.color.white));
                mTagGroup.setTagTextColor(ContextCompat.getColor(SearchCenterActivity.this, R.color.text_no_chose));
                mTagGroup.setTagMode(3);
                mTagGroup.setBgColor(ContextCompat.getColor(SearchCenterActivity.this, R.color.line_gray));
                mTagGroup.setBorderColor(ContextCompat.getColor(SearchCenterActivity.this, R.color.line_gray));
                mTagGroup.setBorderWidth(0);
                mTagGroup.setTextSize(20);
                // Tag clicks dispatch on view.getTag() through the same App-type and String
                // branches as onClick; long clicks only log the text.
                mTagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagLongClick(View view, String text) {
                        Log.i("MainActivity", text);
                        
                    }
                    
                    @Override
                    public void onTagClick(View view, String text) {
                        Log.i("MainActivity", text);
                        Object object = view.getTag();
                        if (object instanceof App) {
                            App app = (App) object;
                            if ("h5".equalsIgnoreCase(app.getType())) {
                                String url = app.getUrl();
                                if (url != null && url.startsWith("http")) {
                                    H5Api.startPage(url);
                                } else {
                                    Log.w(TAG, "url not match http");
                                }
                            } else if ("native".equalsIgnoreCase(app.getType())) {
                                ActivityRouter.startNativeApp(SearchCenterActivity.this,app);
                            } else if ("h5app".equalsIgnoreCase(app.getType())) {
                                H5Api.openH5App(app.getAppId(), app.getUrl());
                            } else {
                                Log.w(TAG, "undefine type");
                            }
                        } else if (object instanceof String) {
                            String search = (String) object;
                            onSearchText(search);
                        }
                        
                    }
                });
            }
            // Reversal puts the last stored entries first before the cut. Example: stored a0..a11
            // (12 entries) becomes a11..a0, and the copy below keeps a11 down to a2.
            Collections.reverse(history);
            
            if (history.size() > 10) {
                
                JSONArray newArray=new JSONArray();
                for(int i=0;i<10;i++){
                    newArray.add(history.get(i));
                }
                history.clear();
                history.addAll(newArray);
                
                
            }
            int index=0;
            // Empty strings are skipped, so fewer than ten tags can appear; each remaining key is
            // added to the group by its text.
            for (int i = 0; i < history.size(); i++) {
                String searchKey = history.getString(i);
                if(TextUtils.isEmpty(searchKey)){
                    //空字符串跳过
                    continue ;
                }
                View view = createTextView(searchKey);
                
                if (mTagGroup != null) {
                    mTagGroup.addTag(searchKey);
                }
               
                index++;
            }
        }else{
            //历史记录丢失
            SharedPreferences sp = getSharedPreferences("Search_history", MODE_PRIVATE);
            // Writing null through putString removes the key, and commit writes synchronously, so
            // the next read falls back to "[]".
            sp.edit().putString("history_array", null).commit();
            if(mTagGroup!=null){
                mTagGroup.cleanTags();
            }
            
        }
    }
    
    @Override
    public void onClick(View v) {
        // The tag decides the action. An App opens by its type, compared ignoring case: h5 needs a
        // url starting with http, native goes through ActivityRouter, and h5app uses its app id
        // and url. A String reruns the search, and any other tag does nothing.
        Object object = v.getTag();
        if (object instanceof App) {
            App app = (App) object;
            if ("h5".equalsIgnoreCase(app.getType())) {
                String url = app.getUrl();
                if (url != null && url.startsWith("http")) {
                    H5Api.startPage(url);
                } else {
                    Log.w(TAG, "url not match http");
                }
            } else if ("native".equalsIgnoreCase(app.getType())) {
                ActivityRouter.startNativeApp(SearchCenterActivity.this,app);
            } else if ("h5app".equalsIgnoreCase(app.getType())) {
                H5Api.openH5App(app.getAppId(), app.getUrl());
            } else {
                Log.w(TAG, "undefine type");
            }
        }else if (object instanceof String) {
            String search = (String) object;
            onSearchText(search);
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including the programmatic clear and single-character deletions, so
        // results follow the box's text at once.
        onSearchText(s.toString());
    }
    /**
     * Empty text resets the screen to history. Otherwise the text is stored in mLastSearch before
     * the lookup, so updateAppView can tell a search with no matches from an empty box.
     */
    private void onSearchText(String search){
        if(TextUtils.isEmpty(search)){
            //隐藏删除按钮
            mClearView.setVisibility(View.GONE);
            //展示历史搜索
            mLastSearch=null;
            updateAppView(null);
            // History is rebuilt only when hidden, so clearing the box while the tags already show
            // leaves them as they are.
            if(mHistoryView.getVisibility()!=View.VISIBLE) {
    
                SharedPreferences sp = getSharedPreferences("Search_history", MODE_PRIVATE);
                //添加历史记录
                String his = sp.getString("history_array", "[]");
                JSONArray history = JSON.parseArray(his);
    
                if (history != null && history.size() > 0) {
                    mHistoryView.setVisibility(View.VISIBLE);
                    updateHistory(history);
                } else {
                    mHistoryView.setVisibility(View.GONE);
                }
            }

        }else{
            mClearView.setVisibility(View.VISIBLE);
            mLastSearch=search;
            // The lookup runs on the calling thread and its list goes straight to updateAppView; a
            // null or empty list shows the no-result view because mLastSearch is now set.
            List<App> listApp= API.getResourceApi().getAppListByText(search);
            updateAppView(listApp);
    
        }
        
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    private void updateAppView(List<App> listApp){
        // Example: with mLastSearch "abc" and no matches the no-result view shows; after clearing,
        // mLastSearch is null so it hides. The list is hidden in both cases.
        if(listApp==null||listApp.isEmpty()){
            if(!TextUtils.isEmpty(mLastSearch)) {
                mNoResultView.setVisibility(View.VISIBLE);
            } else {
                mNoResultView.setVisibility(View.GONE);
            }
            if(mListView.getVisibility()==View.VISIBLE) {
                mListView.setVisibility(View.GONE);
            }
    
    
        }else{
            // The search key goes to the adapter along with the data; the list is then shown while
            // the no-result and history views are hidden.
            mSearchListAdapter.setSearchKey(mLastSearch);
            mSearchListAdapter.setData(listApp);
            mSearchListAdapter.notifyDataSetChanged();
            if(mNoResultView.getVisibility()==View.VISIBLE) {
                mNoResultView.setVisibility(View.GONE);
            }
            if(mListView.getVisibility()!=View.VISIBLE) {
                mListView.setVisibility(View.VISIBLE);
            }
    
            if(mHistoryView.getVisibility()==View.VISIBLE) {
                mHistoryView.setVisibility(View.GONE);
            }
        }
    }
}
