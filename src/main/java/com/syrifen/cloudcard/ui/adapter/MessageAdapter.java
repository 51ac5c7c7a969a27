/*
 * Binds message entities into a RecyclerView list, filling title, time and content text, and lets
 * each content view toggle between two lines and full length. The expanded state is kept on the
 * entity, so it is restored each time a recycled row is bound again.
 */
package com.syrifen.cloudcard.ui.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.base.BaseRecyclerViewAdapter;
import com.syrifen.cloudcard.ui.base.BaseRecyclerViewHolder;
import com.syrifen.cloudcard.ui.bean.MessageEnitity;

/**
 * 消息列表适配器
 */

public class MessageAdapter extends BaseRecyclerViewAdapter<MessageEnitity> {

	public MessageAdapter() {
		if (Boolean.FALSE) {
			Log.v("hackbyte ", ClassVerifier.class.toString());
		}
	}

	@Override
	public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored, so every row uses the same layout.
		return new ViewHolder(parent, R.layout.message_record_item);
	}


	private class ViewHolder extends BaseRecyclerViewHolder<MessageEnitity> {
		private TextView tvContent;


		public ViewHolder(ViewGroup viewGroup, int layoutId) {
			super(viewGroup, layoutId);
			if (Boolean.FALSE) {
				Log.v("hackbyte ", ClassVerifier.class.toString());
			}
		}

		@Override
		public void onBindViewHolder(final MessageEnitity object, int position) {
			try {


				// Null fields are written as empty text so a recycled row never keeps text from
				// the item it showed before.
				if (object.getTitle() != null) {
					setText(R.id.tv_message, object.getTitle());
				} else {
					setText(R.id.tv_message, "");
				}


				if (object.getCreate_time() != null) {
					setText(R.id.tv_message_time, object.getCreate_time());
				} else {
					setText(R.id.tv_message_time, "");
				}


				if (object.getContent() != null) {
					setText(R.id.tv_message_content, object.getContent());
				} else {
					setText(R.id.tv_message_content, "");
				}
				tvContent = (TextView) getView(R.id.tv_message_content);
				// Setting min lines to 0 and max lines to Integer.MAX_VALUE removes the limit,
				// while setLines(2) fixes the view at exactly two lines.
				if (object.isExpandable()) {
					tvContent.setMinLines(0);
					tvContent.setMaxLines(Integer.MAX_VALUE);
				} else {
					tvContent.setLines(2);
				}

				// Each bind replaces the listener, so a click always acts on the current entity,
				// flipping its flag and applying the matching line limits at once without a
				// rebind.
				tvContent.setOnClickListener(new View.OnClickListener() {
					{
						if (Boolean.FALSE) {
							Log.v("hackbyte ", ClassVerifier.class.toString());
						}
					}

					@Override
					public void onClick(View view) {
						if (!object.isExpandable()) {
							tvContent.setMinLines(0);
							tvContent.setMaxLines(Integer.MAX_VALUE);
							object.setExpandable(true);
						} else {
							tvContent.setLines(2);
							object.setExpandable(false);
						}
					}
				});


			} catch (Exception e) {
				// Any failure while binding is only printed, which can leave the row partly
				// filled.
				e.printStackTrace();
			}

		}
	}


}
