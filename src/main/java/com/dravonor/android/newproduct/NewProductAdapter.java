/*
 * Turns a list of NewProducts into recycler cells that show title, subtitle and description, plus
 * a set of attachment views built from each item's PDF URL field. The adapter registers itself as
 * click listener on every attachment view it creates and passes the clicked URL on to the listener
 * given to its constructor, so the host fragment hears about taps without touching the cells. The
 * list starts empty. setNewProductList swaps it without notifying, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.dravonor.android.newproduct;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.NewProducts;

import java.util.ArrayList;
import java.util.List;

public class NewProductAdapter extends RecyclerView.Adapter<NewProductAdapter.ViewHolder> implements NewProductAttachmentView.ClickListener {

    private List<NewProducts> lstProd = new ArrayList<>();
    private NewProductAdapter.ClickListener mClickListener;

    public NewProductAdapter(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Keeps the caller's list reference as given; it must not be null, since getItemCount calls
     * size() on it.
     */
    public void setNewProductList(List<NewProducts> lst) {
        lstProd = lst;
    }

    @Override
    public NewProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_cell_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewProductAdapter.ViewHolder viewHolder, int position) {
        viewHolder.getTxtTitle().setText(lstProd.get(position).getTitle());
        viewHolder.getTxtSubtitle().setText(lstProd.get(position).getSubtitle());
        viewHolder.getTxtDescription().setText(lstProd.get(position).getDescription());

        // The PDF URL field holds a comma-separated list of attachments
        String[] attachments = null;
        // Worked cases: null or "" skips the split, and "a.pdf,b.pdf" gives two views. "," splits
        // to an empty array and ",b.pdf" has an empty first part, so both of these hide the whole
        // attachment list.
        if (!TextUtils.isEmpty(lstProd.get(position).getPdfUrl())) {
            attachments = lstProd.get(position).getPdfUrl().split(",");
            if (attachments.length == 0 || TextUtils.isEmpty(attachments[0])) {
                attachments = null;
            }
        }

        if (attachments == null) {
            viewHolder.getAttachmentsList().setVisibility(View.GONE);
        } else {
            viewHolder.getAttachmentsList().setVisibility(View.VISIBLE);
            // Holders are recycled, so views added for an earlier item must be cleared before this
            // item's are added, or attachments would pile up across binds.
            viewHolder.getAttachmentsList().removeAllViews();
            for (String currentAttachment : attachments) {
                NewProductAttachmentView view = new NewProductAttachmentView(viewHolder.getAttachmentsList().getContext());
                view.bind(currentAttachment);
                view.setClickListener(this);
                viewHolder.getAttachmentsList().addView(view);
            }
        }
    }

    @Override
    public int getItemCount() {
        return lstProd.size();
    }

    @Override
    public void onAttachmentClicked(String url) {
        // With a null listener an attachment tap is dropped.
        if (mClickListener != null) {
            mClickListener.onAttachmentClicked(url);
        }
    }

    /**
     * Looks up the four child views once per inflated cell, so each bind reuses them instead of
     * searching the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtTitle;
        private final TextView txtSubtitle;
        private final TextView txtDescription;
        private final LinearLayout attachmentsList;


        public ViewHolder(View v) {
            super(v);

            txtTitle = (TextView) v.findViewById(R.id.txt_title);
            txtSubtitle = (TextView) v.findViewById(R.id.txt_subtitle);
            txtDescription = (TextView) v.findViewById(R.id.txt_description);

            attachmentsList = v.findViewById(R.id.attachments_list);
        }

        public TextView getTxtTitle() {
            return txtTitle;
        }

        public TextView getTxtSubtitle() {
            return txtSubtitle;
        }

        public TextView getTxtDescription() {
            return txtDescription;
        }

        public LinearLayout getAttachmentsList() {
            return attachmentsList;
        }
    }

    public interface ClickListener {
        void onAttachmentClicked(String url);
    }
}
