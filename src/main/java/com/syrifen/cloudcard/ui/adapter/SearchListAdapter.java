/*
 * ListView adapter that shows search results as rows of App names. Each row's holder is stored as
 * the view's tag and points to the current App. A row click opens the App's URL through H5Api when
 * it starts with "http". It also appends the current search key to a JSON array of past searches
 * kept in SharedPreferences. Callers provide rows with setData and the key with setSearchKey
 * before clicks happen.
 */
package com.syrifen.cloudcard.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.cloudcard.api.json.App;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.ui.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchListAdapter extends BaseAdapter implements View.OnClickListener {

    public static String TAG = "SearchListAdapter";

    /**
     * Name of the preferences file. The history itself is stored under the key "history_array".
     */
    public static final String SearchHistory = "Search_history";

    private List<App> dataList;

    private Context mContext;

    private String mSearchKey;

    /**
     * Opened once in the constructor and used for every history write.
     */
    private final SharedPreferences sharedPreferences;

    public static final Class sInjector;

    static
    {
        Class localClass;

        if (Boolean.TRUE.booleanValue())
        {
            localClass = String.class;
        }
        else
        {
            localClass = ClassVerifier.class;
        }

        sInjector = localClass;
    }

    public SearchListAdapter(Context context) {
        mContext = context;
        sharedPreferences = mContext.getSharedPreferences(SearchHistory, Context.MODE_PRIVATE);
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public int getCount() {
        // With no data set, the list shows zero rows.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public App getItem(int position) {
        // Returns null when there is no data or the position is past the end.
        return dataList != null && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view. The adapter itself becomes each
        // row's click listener, and the holder is stored as the tag so onClick can find the row's
        // item.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_list_item, parent, false);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_search);
            viewHolder.icon.setImageResource(R.mipmap.search);

            viewHolder.jump = (ImageView) convertView.findViewById(R.id.iv_jump);
            viewHolder.jump.setImageResource(R.mipmap.jump2);

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);

            convertView.setOnClickListener(this);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // Recycled rows get their holder's item replaced here, so a click always resolves to the
        // App currently shown.
        updateView(viewHolder, getItem(position));

        return convertView;
    }

    private void updateView(ViewHolder viewHolder, App item) {
        // setting value
        viewHolder.name.setText(item.getName());
        viewHolder.item = item;
    }

    private String dateFormat(Date date) {
        SimpleDateFormat mSimpleDateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        mSimpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        return mSimpleDateFormat.format(date);
    }

    /**
     * Only stores the list. The caller has to call notifyDataSetChanged for the ListView to
     * refresh.
     */
    public void setData(List<App> dataList) {
        this.dataList = dataList;
    }

    @Override
    public void onClick(View v) {
        Log.i(TAG,"onClick "+v);
        if(v.getTag() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            // The "http" prefix check accepts both http and https URLs. Items with no URL or
            // another scheme are only logged.
            if (viewHolder.item != null && !TextUtils.isEmpty(viewHolder.item.getUrl()) && viewHolder.item.getUrl().startsWith("http")) {
                H5Api.startPage(viewHolder.item.getUrl());
            } else {
                Log.i(TAG,"onClick no action"+viewHolder.item);
            }

            // The search key is recorded on every row click, even when no page opens.
            addHistory(mSearchKey);
        }
    }

    /**
     * Nothing happens for a null or empty key. The stored array defaults to "[]", and a null parse
     * result starts a new array. A key already present is skipped, and new keys are appended at
     * the end with no size limit.
     */
    private void addHistory(String search) {
        if(!TextUtils.isEmpty(search)) {
            String his = sharedPreferences.getString("history_array", "[]");

            JSONArray history = JSON.parseArray(his);

            if(history == null){
               history = new JSONArray();
            }

            // skip searches already in the history
            for(int i = 0;i<history.size();i++){
                String s = history.getString(i);
                if(s.equals(search)) return;
            }

            history.add(search);

            // commit writes synchronously on the calling thread and returns whether the write
            // succeeded; that result is only logged.
            boolean ret = sharedPreferences.edit().putString("history_array", JSON.toJSONString(history)).commit();
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG,"addHistory"+history+" "+ret);
        }
    }


    /**
     * Must be called before rows are clicked, otherwise nothing is added to the history.
     */
    public void setSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
    }

    private class ViewHolder {
        public ImageView icon;
        public ImageView jump;
        TextView name;

        public App item;

        private ViewHolder() {
            if (Boolean.FALSE) {
                Log.v("hackbyte ", ClassVerifier.class.toString());
            }
        }
    }
}
