/*
 * Lists search results in a RecyclerView, one inflated row per SearchProductsResult, showing
 * business name, description, an optional styled tag and a remotely loaded image. Each ViewHolder
 * binds its views through ButterKnife when constructed. onBindViewHolder fills them from the item
 * at that position and sets a row click that reports the product's exhibitor id to the listener
 * given to the constructor. The list passed in is kept by reference, and its size drives
 * getItemCount.
 */
package com.dravonor.android.search_product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;
import com.dravonor.android.R;
import com.dravonor.android.network.results.SearchProductsResult;
import com.dravonor.android.utils.UI;

import java.util.ArrayList;
import java.util.List;

public class SearchProductsListAdapter extends RecyclerView.Adapter<SearchProductsListAdapter.ViewHolder> {


    /**
     * Backs both getItemCount and onBindViewHolder, so positions index straight into this list.
     */
    private ArrayList<SearchProductsResult> mProducts;


    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_product)
        ImageView mProductImage;

        @BindView(R.id.item_background)
        ConstraintLayout mItemBackground;

        @BindView(R.id.tv_business)
        TextView mBusinessTextview;

        @BindView(R.id.tv_product_name)
        TextView mNameTextview;

        @BindView(R.id.tv_tag)
        TextView mTagTextview;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private Context mContext;

    private onItemClickListener mClickListener;

    public SearchProductsListAdapter(Context context, ArrayList<SearchProductsResult> products, onItemClickListener clickListener) {
        mProducts = products;
        mContext = context;
        mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_search_product_type_product_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SearchProductsResult product = mProducts.get(position);

        holder.mBusinessTextview.setText(product.getExhibitorBusinessName());
        holder.mNameTextview.setText(product.getImageDescr());

        // The tag row is shown unless the tag name equals the empty string; a null tag name also
        // takes this branch.
        if(!"".equals(product.getImageTagName())){
            List<String> tokens = new ArrayList<>();
            tokens.add("TAG: ");
            tokens.add(product.getImageTagName());

            List<String> fonts = new ArrayList<>();
            fonts.add(mContext.getString(R.string.font_bold_file));
            fonts.add(mContext.getString(R.string.font_light_file));

            // The two lists line up by index, so "TAG: " is passed with the bold font file and the
            // tag name with the light one.
            CharSequence spannabledDescrSpan = UI.fontifyTokens(mContext, tokens, fonts);

            holder.mTagTextview.setText(spannabledDescrSpan, TextView.BufferType.SPANNABLE);
            // Visibility is set on both branches because a recycled holder may still be GONE from
            // an earlier item without a tag.
            holder.mTagTextview.setVisibility(View.VISIBLE);

        }else
            holder.mTagTextview.setVisibility(View.GONE);


        Ion.with(holder.mProductImage)
                .load(product.imageUrl);

        // A fresh listener on every bind captures this position's product, so a recycled row
        // reports the exhibitor it currently shows.
        holder.mItemBackground.setOnClickListener(view -> {
            mClickListener.onProductClicked(product.exhibitorId);
        });



    }

    public interface onItemClickListener {
        void onProductClicked(int exhibitorId);
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }


}
