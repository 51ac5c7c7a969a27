/*
 * Binds order entities into a RecyclerView grouped by month. The first row of each month shows a
 * month header, and each row view is tagged with which header case applied. Each bind fills the
 * time, merchant, signed and colored amount, payment status and a round icon. It also wires a row
 * click that opens TradeDetailsActivity with the order as an extra. Only the first row shows a
 * time chooser, and that chooser calls back into the hosting activity.
 */
package com.syrifen.cloudcard.ui.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.activity.OrderListActivity;
import com.syrifen.cloudcard.ui.activity.TradeDetailsActivity;
import com.syrifen.cloudcard.ui.base.BaseRecyclerViewAdapter;
import com.syrifen.cloudcard.ui.base.BaseRecyclerViewHolder;
import com.syrifen.cloudcard.ui.bean.OrderListEntity;
import com.syrifen.cloudcard.ui.util.ImgLoadUtil;
import com.syrifen.cloudcard.ui.util.TextUtil;

public class OrderListAdapter extends BaseRecyclerViewAdapter<OrderListEntity> {

	//首个sticky
	public static final int FIRST_STICKY_VIEW = 1;
	//包含了sticky的Item
	public static final int HAS_STICKY_VIEW = 2;
	//不是sticky的Item
	public static final int NONE_STICKY_VIEW = 3;

	public OrderListAdapter() {
		if (Boolean.FALSE) {
			Log.v("hackbyte ", ClassVerifier.class.toString());
		}
	}

	@Override
	public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// The view type is ignored, so every row uses the same layout.
		return new ViewHolder(viewGroup, R.layout.order_list_item);
	}

	private class ViewHolder extends BaseRecyclerViewHolder<OrderListEntity> {
		private RelativeLayout rlOrderItem;
		private ImageView ivTimeChose;
		private TextView tvAmount;
		private ImageView ivOrderType;


		public ViewHolder(ViewGroup viewGroup, int layoutId) {
			super(viewGroup, layoutId);
			if (Boolean.FALSE) {
				Log.v("hackbyte ", ClassVerifier.class.toString());
			}
		}

		@Override
		public void onBindViewHolder(final OrderListEntity object, int position) {
			// Any exception stops binding at that step and is only printed, which can leave the
			// rest of the row unchanged.
			try {
				//sticky头处理逻辑
				if (position == 0) {
					//首项一定包含sticky头
					setViewVisibility(R.id.ll_head_title, View.VISIBLE);
					setText(R.id.tv_head_title, object.getMonth_time());
					itemView.setTag(FIRST_STICKY_VIEW);
				} else {
					//不是首项，当前项与前一项的sticky头不同则显示该项为新的sticky头
					if (!TextUtils.equals(String.valueOf(object.getMonth_time()),
							String.valueOf(OrderListAdapter.this.getData().get(position - 1).getMonth_time()))) {
						// String.valueOf makes two null months compare equal as "null". For months
						// A, A, B the tags come out as 1, 3, 2.
						setViewVisibility(R.id.ll_head_title, View.VISIBLE);
						setText(R.id.tv_head_title, object.getMonth_time());
						itemView.setTag(HAS_STICKY_VIEW);
					} else {
						// The header is hidden explicitly because a recycled row may still be
						// showing one.
						setViewVisibility(R.id.ll_head_title, View.GONE);
						itemView.setTag(NONE_STICKY_VIEW);
					}
				}

				if (object.getTrade_time() != null) {
					setText(R.id.tv_order_time, object.getTrade_time());
				} else {
					setText(R.id.tv_order_time, "");
				}

				if (object.getMechant_name() != null) {
					setText(R.id.tv_order_title, object.getMechant_name());
				} else {
					setText(R.id.tv_order_title, "");

				}

				tvAmount = (TextView) getView(R.id.tv_order_amount);

				try {
					if (object.getAmount() != null) {
						// Non-integer text such as "12.5" throws NumberFormatException, which the
						// inner catch turns into an empty amount. Zero counts as positive, so "0"
						// gets a "+" prefix and the text_505064 color.
						int amount = Integer.valueOf(object.getAmount());
						String s = TextUtil.moneyFormat(amount);
						if (amount >= 0) {
							setText(R.id.tv_order_amount, "+" + s);
							tvAmount.setTextColor(ContextCompat.getColor(OrderListAdapter.this.getContext(), R.color.text_505064));
						} else {
							// Negative amounts get no added "+" and use the text_FF5E5E color.
							setText(R.id.tv_order_amount, s);
							tvAmount.setTextColor(ContextCompat.getColor(OrderListAdapter.this.getContext(), R.color.text_FF5E5E));
						}
					} else {
						setText(R.id.tv_order_amount, "");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();

					setText(R.id.tv_order_amount, "");
				}


				if (object.getPay_state() != null) {
					// States "0" and "2" both show 待支付. State "1" and unknown states show nothing.
					// A null state shows nothing.
					if (object.getPay_state().equals("0")) {
						setText(R.id.tv_order_pay_status, "待支付");
					} else if (object.getPay_state().equals("1")) {
						setText(R.id.tv_order_pay_status, "");

					} else if (object.getPay_state().equals("2")) {
						setText(R.id.tv_order_pay_status, "待支付");

					} else if (object.getPay_state().equals("3")) {
						// State "3" is the only one with its own message, 订单异常.
						setText(R.id.tv_order_pay_status, "订单异常");

					} else {
						setText(R.id.tv_order_pay_status, "");

					}
				} else {
					setText(R.id.tv_order_pay_status, "");
				}


				ivOrderType = (ImageView) getView(R.id.iv_order_type);

				// A null icon URL is replaced by an empty string, and the default icon resource is
				// passed either way.
				if (object.getIcon_url() != null) {
					ImgLoadUtil.displayCircle(ivOrderType, object.getIcon_url(), R.mipmap.icon_order_defalut);
				} else {
					ImgLoadUtil.displayCircle(ivOrderType, "", R.mipmap.icon_order_defalut);
				}

				rlOrderItem = (RelativeLayout) getView(R.id.rl_order_item);

				// The listener is replaced on each bind and captures the current order. putExtra
				// accepts it only because OrderListEntity is Serializable or Parcelable.
				rlOrderItem.setOnClickListener(new PerfectClickListener() {
					{
						if (Boolean.FALSE) {
							Log.v("hackbyte ", ClassVerifier.class.toString());
						}
					}

					@Override
					protected void onNoDoubleClick(View view) {
						Intent intent = new Intent(OrderListAdapter.this.getContext(), TradeDetailsActivity.class);
						intent.putExtra("order", object);
						OrderListAdapter.this.getContext().startActivity(intent);
					}
				});

				ivTimeChose = (ImageView) getView(R.id.iv_time_chose);
				// Visibility is set both ways, since recycled rows may have shown the chooser
				// before.
				if (position == 0) {
					ivTimeChose.setVisibility(View.VISIBLE);
				} else {
					ivTimeChose.setVisibility(View.GONE);
				}

				ivTimeChose.setOnClickListener(new PerfectClickListener() {
					{
						if (Boolean.FALSE) {
							Log.v("hackbyte ", ClassVerifier.class.toString());
						}
					}

					// The cast requires the adapter's context to be an OrderListActivity. If it is
					// not, the click throws, and no catch covers it because the bind's try block
					// has already ended.
					@Override
					protected void onNoDoubleClick(View view) {
						((OrderListActivity) OrderListAdapter.this.getContext()).showPopupwindow();
					}
				});

				// The row's content description holds its month, the same value its header would
				// show.
				itemView.setContentDescription(object.getMonth_time());

			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
