/*
 * Shows a list of key-value pairs in a RecyclerView, one row per pair with its value as text. Each
 * holder gets a SimpleClickListener wrapping this adapter, and onBindViewHolder hands the row's
 * pair to the holder through bind. The adapter's onItemClick forwards a pair to the
 * ItemClickListener given at construction, such as ListDialogActivityV2.
 */
package com.dravonor.android.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.omnys.recyclerview.utils.ClickableViewHolderV2;
import com.dravonor.android.R;

import java.util.List;

class ListDialogV2Adapter extends RecyclerView.Adapter<ListDialogV2Adapter.ViewHolder> implements ClickableViewHolderV2.SimpleClickViewHolderInterface<ListDialogActivityV2.ListDialogKeyValue> {
  private List<ListDialogActivityV2.ListDialogKeyValue> mData;
  private ItemClickListener mClickListener;

  public ListDialogV2Adapter(List<ListDialogActivityV2.ListDialogKeyValue> data, ItemClickListener listener) {
    mData = data;
    mClickListener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false because RecyclerView adds the row to the parent itself.
    View view = inflater.inflate(R.layout.adapter_list_dialog, parent, false);
    return new ViewHolder(view, new ClickableViewHolderV2.SimpleClickListener(this));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    ListDialogActivityV2.ListDialogKeyValue data = mData.get(position);
    holder.bind(data);
    holder.mTextView.setText(data.getValue());
  }

  @Override
  public int getItemCount() {
    // Counts the caller's list, which is kept by reference rather than copied.
    return mData.size();
  }

  @Override
  public void onItemClick(ListDialogActivityV2.ListDialogKeyValue data) {
    // The listener is not null-checked, so the adapter must be built with one.
    mClickListener.onItemClick(data);
  }

  // stores and recycles views as they are scrolled off screen
  static class ViewHolder extends ClickableViewHolderV2<ListDialogActivityV2.ListDialogKeyValue> {
    @BindView(R.id.text_view)
    FontTextView mTextView;

    public ViewHolder(View itemView, ClickViewHolderInterface<ListDialogActivityV2.ListDialogKeyValue> listener) {
      super(itemView, listener);
      // Binds mTextView in the constructor, so it is set before onBindViewHolder writes text into
      // it.
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Receives the pair of the tapped row.
   */
  interface ItemClickListener {
    void onItemClick(ListDialogActivityV2.ListDialogKeyValue data);
  }
}
