// Stand-in for the maker's (Omnys) recyclerview-utils ClickableViewHolderV2: a RecyclerView.ViewHolder
// that remembers the item bound to its row and reports a tap on the row with that item. It is the
// item-based twin of the app's views.ClickableViewHolder (which reports the position).
// SimpleClickListener adapts a SimpleClickViewHolderInterface (item only) to the holder's listener.
package com.omnys.recyclerview.utils;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ClickableViewHolderV2<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected ClickViewHolderInterface<T> mListener;
    protected T mData;

    public ClickableViewHolderV2(View itemView, ClickViewHolderInterface<T> listener) {
        super(itemView);
        mListener = listener;
        itemView.setOnClickListener(this);
    }

    /**
     * Must be called from onBindViewHolder. Clicks report the item stored here, which is null until
     * the first bind.
     */
    public void bind(T data) {
        mData = data;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks are ignored.
        if (mListener != null) {
            mListener.onItemClick(v, mData);
        }
    }

    public interface ClickViewHolderInterface<T> {
        void onItemClick(View view, T data);
    }

    public interface SimpleClickViewHolderInterface<T> {
        void onItemClick(T data);
    }

    public static class SimpleClickListener<T> implements ClickViewHolderInterface<T> {

        private final SimpleClickViewHolderInterface<T> mTarget;

        public SimpleClickListener(SimpleClickViewHolderInterface<T> target) {
            mTarget = target;
        }

        @Override
        public void onItemClick(View view, T data) {
            mTarget.onItemClick(data);
        }
    }
}
