package com.syrifen.cloudcard.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A row inflated from its layout; subclasses fill it from one item.
 */
public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
    /** The row's view (the same as itemView). */
    public View binding;

    public BaseRecyclerViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        binding = itemView;
    }

    public abstract void onBindViewHolder(T object, int position);

    protected <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }

    protected void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    protected void setViewVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }
}
