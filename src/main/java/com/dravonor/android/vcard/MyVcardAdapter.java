/*
 * Shows a list of VCard records as RecyclerView rows and passes row taps to a VCardActionListener.
 * swapItems is the only way data enters: it diffs the current list against the new one by id,
 * copies the new items into the adapter's own list and dispatches the changes. onBindViewHolder
 * then fills each reused holder from that list. The email, phone and cancel views of a row pass
 * the card bound at that moment to the listener.
 */
package com.dravonor.android.vcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.VCard;
import com.dravonor.android.utils.TextUtils;
import com.dravonor.android.views.ColorHashCode;
import com.dravonor.android.views.TintedBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class MyVcardAdapter extends RecyclerView.Adapter<MyVcardAdapter.VcardVH> {

    /**
     * Receives the actions a row offers; every call goes to the listener given to the constructor.
     */
    public interface VCardActionListener {

        void onDelete(VCard vCard);


        void onContactEmail(String email);


        void onContactPhone(String phone);
    }

    /**
     * Holds one row's views, looked up once when the holder is created, so binding a row never
     * searches the view tree again.
     */
    static class VcardVH extends RecyclerView.ViewHolder {

        @BindView(R.id.initials_background) ImageView mInitialsBackground;

        @BindView(R.id.initials) TextView mInitials;

        @BindView(R.id.company) TextView mCompany;

        @BindView(R.id.name) TextView mName;

        @BindView(R.id.email) TextView mEmail;

        @BindView(R.id.phone) TextView mPhone;

        @BindView(R.id.button_cancel) View mCancelButton;

        public VcardVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public Context getContext() {
            return itemView.getContext();
        }
    }

    /**
     * Compares two card lists for DiffUtil by reading them in place, so neither list may change
     * while calculateDiff runs.
     */
    static class VCardDiffCallback extends DiffUtil.Callback {

        private List<VCard> mOldList;
        private List<VCard> mNewList;

        public VCardDiffCallback(List<VCard> oldList, List<VCard> newList) {
            mOldList = oldList;
            mNewList = newList;
        }

        @Override
        public int getOldListSize() {
            return mOldList.size();
        }

        @Override
        public int getNewListSize() {
            return mNewList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity is the id alone, so a card whose id appears at another position in the new
            // list is reported as a move.
            return mOldList.get(oldItemPosition).getId() ==
                    mNewList.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Every pair that matches by id counts as unchanged, so DiffUtil sends no change event
            // for it, and a row already on screen is not rebound when only its fields differ.
            return true;
        }
    }

    /**
     * Owned by the adapter: swapItems copies into it and never keeps the caller's list.
     */
    private List<VCard> mVCardList;
    private VCardActionListener mListener;

    public MyVcardAdapter(VCardActionListener listener) {
        mVCardList = new ArrayList<>();
        mListener = listener;
    }

    public void swapItems(List<VCard> vCardList) {
        // The diff must be computed before clear, because the callback reads mVCardList itself;
        // clearing first would make the old list look empty and turn every row into an insertion.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new VCardDiffCallback(mVCardList, vCardList));
        mVCardList.clear();
        mVCardList.addAll(vCardList);
        // Dispatched after the copy, so the inserts, removals and moves RecyclerView applies agree
        // with getItemCount and the new list.
        result.dispatchUpdatesTo(this);
    }

    @Override
    public VcardVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_vcard, parent, false);
        return new VcardVH(view);
    }

    @Override
    public void onBindViewHolder(VcardVH holder, final int position) {
        final VCard card = mVCardList.get(position);
        // The initials and the tint of their background are both derived from the full name.
        holder.mInitials.setText(TextUtils.getInitials(card.getFullName()));
        holder.mInitialsBackground.setImageDrawable(new TintedBitmapDrawable(holder.getContext().getResources(),
                R.drawable.vcardadapter_initials_background, ColorHashCode.getAsColor(card.getFullName())));
        holder.mCompany.setText(card.getCompany());
        holder.mName.setText(card.getFullName());

        // Both branches set visibility because holders are reused: without the VISIBLE call, a row
        // that once showed a card with no email would keep the field hidden for every later card.
        if(android.text.TextUtils.isEmpty(card.getEmail())) {
            holder.mEmail.setVisibility(View.GONE);
        } else {
            holder.mEmail.setVisibility(View.VISIBLE);
            holder.mEmail.setText(card.getEmail());
        }

        if(android.text.TextUtils.isEmpty(card.getPhone())) {
            holder.mPhone.setVisibility(View.GONE);
        } else {
            holder.mPhone.setVisibility(View.VISIBLE);
            holder.mPhone.setText(card.getPhone());
        }

        // Listeners are replaced on every bind, so a click reports the card now shown in this row
        // rather than one bound earlier; a GONE field takes no clicks, so an empty email or phone
        // is never passed on.
        holder.mEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onContactEmail(card.getEmail());
            }
        });

        holder.mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onContactPhone(card.getPhone());
            }
        });

        // The whole VCard goes to onDelete, so the listener can read its barcode.
        holder.mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onDelete(card);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVCardList.size();
    }
}
