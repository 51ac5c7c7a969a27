/*
 * Feeds an adapter view from a list of Message objects and reuses inflated rows through a holder
 * kept in the row's tag. getView inflates a row only when none is recycled, then updateView fills
 * the icon, date, text and title and stores the bound message on the holder. The adapter is also
 * the click listener for every row: onClick reads that stored message back and opens its URL as an
 * H5 page when the URL starts with http. The list is swapped by reference through setData or
 * setMessageList.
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
import android.widget.TextView;

import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.cloudcard.api.json.Message;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.ui.R;
import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends BaseAdapter implements View.OnClickListener {
	public static String TAG = "MessageListAdapter";
	private Context mContext;

	private List<Message> messageList;

	public MessageListAdapter(Context context) {
		mContext = context;
		if (Boolean.FALSE) {
			Log.v("hackbyte ", ClassVerifier.class.toString());
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return messageList != null ? messageList.size() : 0;
	}

	@Override
	public Message getItem(int i) {
		// Returns null when no list is set or the index is at or past the end.
		return messageList != null && i < messageList.size() ? messageList.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		// The row id is simply the position.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// Only a newly inflated row gets a holder tag and this adapter as its click listener;
		// recycled rows keep both.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, viewGroup, false);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.msg = (TextView) convertView.findViewById(R.id.tv_msg);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(viewHolder);
			convertView.setOnClickListener(this);
		}
		// Every call rebinds, so a recycled row shows the item at the new position.
		updateView((ViewHolder) convertView.getTag(), getItem(i));

		return convertView;
	}

	private void updateView(ViewHolder viewHolder, Message msg) {
		// With no image URL, Glide.clear cancels any load still pending for this recycled view
		// before the drawable is cleared, so an earlier item's image cannot appear later.
		if (!TextUtils.isEmpty(msg.getImageUrl())) {
			Glide.with(mContext).load(msg.getImageUrl())
					.placeholder(R.drawable.no_image_bg)
					.crossFade()
					.into(viewHolder.icon);
		} else {
			Glide.clear(viewHolder.icon);
			viewHolder.icon.setImageDrawable(null);
		}
		// A null date shows as empty text.
		viewHolder.date.setText(msg.getDate() != null ? dateFormat(msg.getDate()) : "");
		viewHolder.msg.setText(msg.getMsg());
		if (msg.getTitle() != null) {
			viewHolder.title.setText(msg.getTitle());
		} else {
			viewHolder.title.setText(getTypeTitle(msg.getType()));
		}
		viewHolder.item = msg;
	}

	private String dateFormat(Date date) {
		// Builds a new formatter on each call and formats with a 24-hour clock (HH), to the
		// second.
		SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
		dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	private String getTypeTitle(String type) {
		// Concatenation turns a null type into the text "null".
		return "" + type;
	}

	public void setData(List<Message> msgList) {
		// Only the reference is replaced, and no observers are notified, so the caller has to
		// refresh the view. setMessageList does the same.
		this.messageList = msgList;
	}

	public List<Message> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<Message> messageList) {
		this.messageList = messageList;
	}

	@Override
	public void onClick(View view) {
		Log.i(TAG, "onClick " + view);
		// Only rows created in getView carry a ViewHolder tag.
		if (view.getTag() instanceof ViewHolder) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			// The URL must be non-empty and begin with "http", which also matches "https".
			// Anything else is only logged.
			if (viewHolder.item != null && !TextUtils.isEmpty(viewHolder.item.getUrl())
					&& viewHolder.item.getUrl().startsWith("http")) {
				H5Api.startPage(viewHolder.item.getUrl());
			} else {
				Log.i(TAG, "onClick no action" + viewHolder.item);
			}
		}
	}

	private class ViewHolder {
		/**
		 * The message last bound to this row, read back by onClick.
		 */
		public Message item;
		TextView date;
		TextView msg;
		TextView title;
		ImageView icon;

		private ViewHolder() {
			if (Boolean.FALSE) {
				Log.v("hackbyte ", ClassVerifier.class.toString());
			}
		}
	}
}
