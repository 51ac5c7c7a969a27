/*
 * Feeds an AdapterView with banner images and opens a banner's web page when its row is tapped.
 * setData stores the list reference, and getCount and getItem read from it. getView inflates a row
 * only when no view is recycled, keeps a ViewHolder in the view's tag and registers the adapter
 * itself as the click listener. updateView loads the image with Glide and records the bound Banner
 * in the holder. onClick later reads that Banner back from the tag to decide whether to open its
 * URL.
 */
package com.syrifen.cloudcard.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.cloudcard.api.json.Banner;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.ui.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BannerListAdapter extends BaseAdapter  implements View.OnClickListener {
     public static String TAG = "MessageListAdapter";

    private Context mContext;
    private List<Banner> dataList;

    public static final Class sInjector = Boolean.TRUE ? String.class : ClassVerifier.class;


    public BannerListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public Banner getItem(int position) {
        // An unset list or an out-of-range position returns null instead of throwing.
        if (dataList != null && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation, holder creation and listener registration happen only for new rows. Recycled
        // views keep their tag and listener and are just rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.banner_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
            convertView.setOnClickListener(this);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        Banner item = getItem(position);
        updateView(viewHolder, item);
        return convertView;
    }

    private void updateView(ViewHolder viewHolder, Banner item) {
        // With an empty image URL no load is started, and the ImageView shows the placeholder.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Glide.with(mContext).load(item.getImageUrl())
                    .placeholder(R.drawable.no_image_bg)
                    .crossFade()
                    .priority(Priority.LOW)
                    .into(viewHolder.icon);
        } else {
            // Cancels any load still pending for a recycled view, so an earlier row's image cannot
            // arrive later and replace the placeholder.
            Glide.clear(viewHolder.icon);
            viewHolder.icon.setImageResource(R.drawable.no_image_bg);
        }
        // Stored here so that a click on a recycled row acts on the banner it currently shows, not
        // the one it was created for.
        viewHolder.item = item;
    }

    private String dateFormat(Date date) {
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }


    private class ViewHolder {
        ImageView icon;
        public Banner item;
    }


    /**
     * Only swaps the list reference. The caller must call notifyDataSetChanged for the widget to
     * redraw with the new data.
     */
    public void setData(List<Banner> dataList) {
        this.dataList = dataList;
    }



    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick " + v);
        if (v.getTag() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            // Only a non-empty URL that starts with "http" (which includes "https") opens a page.
            // Anything else is only logged.
            if (viewHolder.item != null && !TextUtils.isEmpty(viewHolder.item.getUrl()) && viewHolder.item.getUrl().startsWith("http")) {
                H5Api.startPage(viewHolder.item.getUrl());
            } else {
                Log.i(TAG, "onClick no action" + viewHolder.item);
            }
        }
    }
}
