/*
 * Recycler adapter that shows product tag and product description search results as one flat list,
 * each group under its own header row. The constructor builds mDatasource once: a header and one
 * row per tag, then a header and one row per description, skipping any group that is empty.
 * getItemViewType reads each row's type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the row and routes taps to the listener passed in. Later changes to the
 * passed lists do not add or remove rows, but the header counts read the lists' sizes at bind
 * time.
 */
package com.dravonor.android.search_product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravonor.android.R;
import com.dravonor.android.network.results.ProductDescription;
import com.dravonor.android.network.results.ProductTag;

import java.util.ArrayList;

public class SearchProductCategoriesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes, also stored in each ProductResultItem, where HEADER marks a section title
     * row.
     */
    private static final int HEADER = 0;
    private static final int ITEM = 1;

    private ArrayList<ProductDescription> mProductDescriptions;
    private ArrayList<ProductTag> mProductTags;
    /**
     * Rows in display order; e.g. 2 tags and 3 descriptions give 7 rows: header, 2 tags, header, 3
     * descriptions.
     */
    private ArrayList<ProductResultItem> mDatasource = new ArrayList<>();
    private onItemClickListener mClickListener;
    private Context mContext;

    public SearchProductCategoriesListAdapter(Context context, ArrayList<ProductDescription> productDescriptions, ArrayList<ProductTag> productTags, onItemClickListener listener) {
        mProductDescriptions = productDescriptions;
        mProductTags = productTags;
        mClickListener = listener;
        mContext = context;

        // Both lists must be non-null; an empty list adds neither a header nor rows.
        if (productTags.size() > 0) {
            // The header carries an empty ProductTag rather than null, so onBindViewHolder's
            // getTag() check picks the tag header text.
            ProductResultItem productResultItemHeader = new ProductResultItem(null, new ProductTag(), HEADER);
            mDatasource.add(productResultItemHeader);

            for (ProductTag productTag : mProductTags) {
                ProductResultItem productResultItemTag = new ProductResultItem(null, productTag, ITEM);
                mDatasource.add(productResultItemTag);
            }
        }

        if (mProductDescriptions.size() > 0) {
            // This header has an empty description and a null tag, so binding falls through to the
            // description branch.
            ProductResultItem productResultItemHeader = new ProductResultItem(new ProductDescription(), null, HEADER);
            mDatasource.add(productResultItemHeader);

            for (ProductDescription productDescription : mProductDescriptions) {
                ProductResultItem productResultItem = new ProductResultItem(productDescription, null, ITEM);
                mDatasource.add(productResultItem);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v;
        // getItemViewType returns only HEADER or ITEM, so the null default is not reached.
        switch (viewType) {
            case HEADER:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_search_product_type_header, viewGroup, false);
                return new SearchProductCategoriesListAdapter.ViewHolderHeader(v);
            case ITEM:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_search_product_type_category_item, viewGroup, false);
                return new SearchProductCategoriesListAdapter.ViewHolderItem(v);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductResultItem element = mDatasource.get(position);

        // The holder's view type and the row's type agree, because getItemViewType read it from
        // this same row.
        switch (holder.getItemViewType()) {
            case HEADER:
                ViewHolderHeader header = (ViewHolderHeader) holder;

                if (element.getTag() != null) {
                    // Shows the total number of tags through a formatted string resource.
                    header.mHeaderTextview.setText(mContext.getString(R.string.search_product_tag_header, mProductTags.size()));

                } else if (element.getDesc() != null) {
                    header.mHeaderTextview.setText(mContext.getString(R.string.search_product_description_header, mProductDescriptions.size()));
                }

                break;
            case ITEM:
                ViewHolderItem view = (ViewHolderItem) holder;

                if (element.getTag() != null) {
                    ProductTag tag = element.getTag();
                    view.mNameTextview.setText(tag.getTagName());

                    // A new listener is set on each bind, so a recycled row reports the item it
                    // now shows.
                    view.mBackground.setOnClickListener(v -> mClickListener.onTagClicked(tag));
                } else if (element.getDesc() != null) {
                    ProductDescription description = element.getDesc();
                    view.mNameTextview.setText(description.getDesc());

                    view.mBackground.setOnClickListener(v -> mClickListener.onDescriptionClicked(description));
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDatasource.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than HEADER is treated as ITEM.
        if (mDatasource.get(position).getType() == HEADER) {
            return HEADER;
        }

        return ITEM;
    }

    /**
     * Each callback receives the model object of the tapped row.
     */
    public interface onItemClickListener {
        void onTagClicked(ProductTag tag);

        void onDescriptionClicked(ProductDescription descriptione);
    }

    /**
     * One list row; in every row the constructor builds, exactly one of desc and tag is non-null,
     * and type says whether the row is a header or an item.
     */
    private class ProductResultItem {
        private ProductDescription desc;
        private ProductTag tag;
        private int type;

        public ProductResultItem(ProductDescription desc, ProductTag tag, int type) {
            this.desc = desc;
            this.tag = tag;
            this.type = type;
        }

        public ProductDescription getDesc() {
            return desc;
        }

        public void setDesc(ProductDescription desc) {
            this.desc = desc;
        }

        public ProductTag getTag() {
            return tag;
        }

        public void setTag(ProductTag tag) {
            this.tag = tag;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    static class ViewHolderHeader extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_header)
        TextView mHeaderTextview;

        public ViewHolderHeader(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * mBackground receives the row's click listener, so the whole row area is the tap target.
     */
    static class ViewHolderItem extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_name)
        TextView mNameTextview;

        @BindView(R.id.item_background)
        ConstraintLayout mBackground;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
