/*
 * Lists around-me entries in a RecyclerView. setInfoList supplies the type and the entries.
 * onBindViewHolder fills the name and address, and for the "PARK" type also an availability colour
 * and text. A row click reaches onItemClick, which posts EventSelectParkItem with the entry id.
 * ParkListFragment listens for that event and moves to its map tab.
 */
package com.dravonor.android.park.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.omnys.recyclerview.utils.ClickableViewHolderV2;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.AroundMeInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ParkListListAdapter extends RecyclerView.Adapter<ParkListListAdapter.ViewHolder> implements ClickableViewHolderV2.SimpleClickViewHolderInterface<AroundMeInfo> {

    String mType;
    List<AroundMeInfo> mInfoList = new ArrayList<>();

    /**
     * Keeps the given list itself rather than a copy. The list must not be null, because
     * getItemCount calls size on it. Changing the type also changes the row layout, but only for
     * holders created afterwards.
     */
    public void setInfoList(String type, List<AroundMeInfo> infoList) {
        this.mInfoList = infoList;
        mType = type;

        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Compared case-insensitively: "park" also picks layout list_0, and every other type, null
        // included, gets list_1.
        int layoutResId = "PARK".equalsIgnoreCase(mType) ? R.layout.adapter_around_me_list_list_0 : R.layout.adapter_around_me_list_list_1;

        View retView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // The click listener wraps this adapter as its SimpleClickViewHolderInterface.
        return new ViewHolder(retView, new ClickableViewHolderV2.SimpleClickListener<>(this));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // bind hands the entry to the clickable holder base, before its views are filled below.
        AroundMeInfo info = mInfoList.get(position);
        holder.bind(info);

        holder.mNameTextview.setText(info.getNome());
        holder.mAddressTextview.setText(info.getCompleteAddress());

        // Only this branch uses the colour strip and availability text, which are optional in the
        // holder. String.valueOf turns a null field into "null", which falls to the default case
        // instead of throwing in the switch.
        if("PARK".equalsIgnoreCase(mType)) {
            int availabilityTextResId;
            int textColorResId;
            int leftColorResId;
            // Case-sensitive, unlike the type check. "rosso" is red, "giallo" is yellow, and any
            // other value, "verde" and a missing one included, falls to green.
            switch (String.valueOf(info.getCampo1())) {
                case "rosso":
                    leftColorResId = R.drawable.sh_square_rounded_availability_red;
                    textColorResId = R.color.around_me_availablity_red;
                    availabilityTextResId = R.string.around_me_availability_red;
                    break;
                case "giallo":
                    leftColorResId = R.drawable.sh_square_rounded_availability_yellow;
                    textColorResId = R.color.around_me_availablity_yellow;
                    availabilityTextResId = R.string.around_me_availability_yellow;
                    break;
                case "verde":
                default:
                    leftColorResId = R.drawable.sh_square_rounded_availability_green;
                    textColorResId = R.color.around_me_availablity_green;
                    availabilityTextResId = R.string.around_me_availability_green;
            }

            holder.mLeftColorView.setBackgroundResource(leftColorResId);
            holder.mAvailabilityTextview.setText(availabilityTextResId);
            // getColor takes a colour resource id and returns the resolved colour value.
            holder.mAvailabilityTextview.setTextColor(holder.getContext().getResources().getColor(textColorResId));
        }
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    /**
     * Only the id travels in the event.
     */
    @Override
    public void onItemClick(AroundMeInfo info) {
        EventBus.getDefault().post(new ParkListMapFragment.EventSelectParkItem(info.getId()));
    }

    static class ViewHolder extends ClickableViewHolderV2<AroundMeInfo> {
        @Nullable
        @BindView(R.id.left_color_view)
        View mLeftColorView;
        @BindView(R.id.name_textview)
        TextView mNameTextview;
        @Nullable
        @BindView(R.id.availability_textview)
        TextView mAvailabilityTextview;
        @BindView(R.id.address_textview)
        TextView mAddressTextview;

        /**
         * Binding runs after the superclass constructor, so the fields are set before the adapter
         * fills them.
         */
        public ViewHolder(View itemView, ClickViewHolderInterface<AroundMeInfo> clickViewHolderInterface) {
            super(itemView, clickViewHolderInterface);
            ButterKnife.bind(this, itemView);
        }
    }

}
