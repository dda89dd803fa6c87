/*
 * A RecyclerView holder that makes itself its item view's click listener and reports the position
 * last passed to bind to a listener.
 */
package com.dravonor.android.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final String TAG = ClickableViewHolder.class.getSimpleName();

    protected ClickViewHolderInterface mListener;
    protected int mPosition;

    public ClickableViewHolder(View itemView, ClickViewHolderInterface listener) {
        super(itemView);
        mListener = listener;
        itemView.setOnClickListener(this);
    }

    /**
     * Must be called when the row is bound; until then a click reports position 0.
     */
    public void bind(int position){
        mPosition = position;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing.
        if(mListener != null){
            mListener.onItemClick(mPosition);
        }
    }

    public interface ClickViewHolderInterface {

        void onItemClick(int position);
    }
}
