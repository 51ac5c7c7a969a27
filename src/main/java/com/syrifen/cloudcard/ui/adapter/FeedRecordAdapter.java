/*
 * Binds feedback-record rows. Each row shows the creation time, the content, the type, an optional
 * system reply and an optional grid of attached pictures. For pictures, onBindViewHolder sets up
 * the row's nested XRecyclerView as a three-column grid that does not scroll. It wraps each URL in
 * a PhotoUpLoadEnitity with the delete icon hidden and hands the list to a PhotoListAdapter
 * through setAdapter. Any exception while binding is caught and printed.
 */
package com.syrifen.cloudcard.ui.adapter;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.base.BaseRecyclerViewAdapter;
import com.syrifen.cloudcard.ui.base.BaseRecyclerViewHolder;
import com.syrifen.cloudcard.ui.bean.FeedRecordEnitity;
import com.syrifen.cloudcard.ui.bean.PhotoUpLoadEnitity;
import com.syrifen.cloudcard.ui.widget.CustomGridLayoutManager;
import com.syrifen.cloudcard.ui.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FeedRecordAdapter extends BaseRecyclerViewAdapter<FeedRecordEnitity> {

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(viewGroup, R.layout.feed_record_item);
    }

    private class ViewHolder extends BaseRecyclerViewHolder<FeedRecordEnitity> {

        private XRecyclerView recyclerViewRecordPic;
        private PhotoUpLoadEnitity photoUpLoadEnitity;
        private List<PhotoUpLoadEnitity> list;
        private PhotoListAdapter photoListAdapter;

        public ViewHolder(ViewGroup viewGroup, int layoutId) {
            super(viewGroup, layoutId);
        }

        @Override
        public void onBindViewHolder(FeedRecordEnitity item, int position) {
            // The whole bind is wrapped so that a malformed record only prints a stack trace
            // instead of crashing the list. Fields set before the failure stay set.
            try {

                //反馈建议时间
                if (item.getCreated_at() != null) {
                    setText(R.id.tv_feed_record_time, item.getCreated_at());
                } else {

                    setText(R.id.tv_feed_record_time, "");

                }

                //反馈建议内容
                if (item.getContent() != null) {
                    setText(R.id.tv_feedBack_contents, item.getContent().toString());
                } else {
                    setText(R.id.tv_feedBack_contents, "");
                }


                //系统回复
                if (item.getReply_content() != null && !item.getReply_content().equals("")) {
                    setViewVisibility(R.id.tv_system_reply, View.VISIBLE);
                    setText(R.id.tv_system_reply, "系统回复：" + item.getReply_content().toString());
                } else {
                    setViewVisibility(R.id.tv_system_reply, View.GONE);
                    setText(R.id.tv_system_reply, "");

                }

                //反馈建议类型
                if (item.getType() != null) {

                    setText(R.id.tv_feed_type_content, item.getType());
                } else {

                    setText(R.id.tv_feed_type_content, "");

                }

                //反馈建议图片
                if (item.getPic_url_list() != null && item.getPic_url_list().size() != 0) {
                    setViewVisibility(R.id.tv_feedback_pic, View.VISIBLE);
                    setViewVisibility(R.id.recyclerView_feedRecord_pic, View.VISIBLE);

                    recyclerViewRecordPic = (XRecyclerView) binding.findViewById(R.id.recyclerView_feedRecord_pic);
                    // Pull-to-refresh, load-more and the header are turned off so that the nested
                    // list acts as a plain grid inside the row.
                    recyclerViewRecordPic.setPullRefreshEnabled(false);
                    recyclerViewRecordPic.setLoadingMoreEnabled(false);
                    recyclerViewRecordPic.clearHeader();
                    recyclerViewRecordPic.setNestedScrollingEnabled(false);
                    recyclerViewRecordPic.setHasFixedSize(false);
                    recyclerViewRecordPic.setItemAnimator(new DefaultItemAnimator());
                    // The grid is vertical with three columns: 4 pictures fill one row of 3 and a
                    // second row of 1. Its scrolling is disabled, so the outer list does all the
                    // scrolling.
                    CustomGridLayoutManager manager = new CustomGridLayoutManager(FeedRecordAdapter.this.getContext(), 3, GridLayoutManager.VERTICAL, false);
                    manager.setScrollEnabled(false);
                    recyclerViewRecordPic.setLayoutManager(manager);
                    // A new adapter is built on every bind that has pictures, so no picture list
                    // carries over from a previously bound record.
                    photoListAdapter = new PhotoListAdapter();
                    recyclerViewRecordPic.setAdapter(photoListAdapter);
                    list = new ArrayList<>();
                    for (int i = 0; i < item.getPic_url_list().size(); i++) {
                        //创建图片对象
                        photoUpLoadEnitity = new PhotoUpLoadEnitity();
                        photoUpLoadEnitity.setType("1");
                        //让删除图标都不显示
                        photoUpLoadEnitity.setDeleteGone(true);
                        photoUpLoadEnitity.setPhotoSize(1);
                        // A null URL becomes an empty path, so the entry still takes its slot in
                        // the grid.
                        if (item.getPic_url_list().get(i) != null) {
                            //将网络返回的图片放到图片对象里
                            photoUpLoadEnitity.setImagePath(item.getPic_url_list().get(i).toString());
                        } else {
                            photoUpLoadEnitity.setImagePath("");
                        }
                        list.add(photoUpLoadEnitity);
                    }
                    setAdapter(list);

                } else {
                    setViewVisibility(R.id.tv_feedback_pic, View.GONE);
                    setViewVisibility(R.id.recyclerView_feedRecord_pic, View.GONE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears first so the adapter shows exactly this record's pictures. It then adds them with
         * the context and tells the grid to redraw.
         */
        private void setAdapter(List<PhotoUpLoadEnitity> list) {
            photoListAdapter.clear();
            photoListAdapter.addAll(FeedRecordAdapter.this.getContext(), list);
            photoListAdapter.notifyDataSetChanged();
        }
    }
}
