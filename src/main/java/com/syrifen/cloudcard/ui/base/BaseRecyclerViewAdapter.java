package com.syrifen.cloudcard.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrifen.cloudcard.api.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items shown through BaseRecyclerViewHolder rows; a tap on a row goes to the
 * OnItemClickListener with the row's item and position.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    private final List<T> data = new ArrayList<>();
    private Context context;
    private OnItemClickListener<T> listener;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position) {
        final T item = data.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(item, position);
                }
            }
        });
        holder.onBindViewHolder(item, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    /** Adds a copy of the items; the context is the one the rows use. */
    public void addAll(Context context, List<T> items) {
        this.context = context;
        data.addAll(items);
    }

    public void add(T item) {
        data.add(item);
    }

    public void remove(int position) {
        data.remove(position);
    }

    public void clear() {
        data.clear();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }
}
