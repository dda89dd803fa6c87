/*
 * Binds Around Me entries to rows of a RecyclerView and reports taps. setInfoList supplies the
 * type and entries and refreshes; the type picks the row layout in onCreateViewHolder and, for
 * "PARK" only, an availability color and label per row in onBindViewHolder. A tap reaches
 * onItemClick with the row's entry and posts an EventSelectAroundMeItem with its id, which
 * AroundMeListFragment answers by showing the map tab.
 */
package com.dravonor.android.around_me.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.omnys.recyclerview.utils.ClickableViewHolderV2;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.AroundMeInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AroundMeListListAdapter extends RecyclerView.Adapter<AroundMeListListAdapter.ViewHolder>
    implements ClickableViewHolderV2.SimpleClickViewHolderInterface<AroundMeInfo> {

    /**
     * Starts empty so getItemCount works before setInfoList; the list passed later must not be
     * null, since getItemCount calls size on it.
     */
    List<AroundMeInfo> mInfoList = new ArrayList<>();
    String mType;

    public void setInfoList(String type, List<AroundMeInfo> infoList) {
        mInfoList = infoList;
        mType = type;

        notifyDataSetChanged();
    }

    @Override
    public AroundMeListListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Case-insensitive: "park" picks layout 0, every other type, including null, picks layout
        // 1.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                "PARK".equalsIgnoreCase(mType) ? R.layout.adapter_around_me_list_list_0 : R.layout.adapter_around_me_list_list_1,
                parent, false);

        // Passing this as the click interface is what routes row taps to onItemClick.
        return new ViewHolder(v, new ClickableViewHolderV2.SimpleClickListener<>(this));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AroundMeInfo info = mInfoList.get(position);

        holder.bind(info);

        holder.mNameTextview.setText(info.getNome());
        holder.mAddressTextview.setText(info.getCompleteAddress());
        // Other types leave the availability views untouched, as they may be absent from layout 1
        // rows.
        if ("PARK".equalsIgnoreCase(mType)) {

            int bkgColor;
            int strRes;
            int textColorRes;
            // A missing getCampo1 reads as "null", since a String switch throws on null. Matching
            // is case-sensitive; "verde", a missing value and every unknown value show green.
            switch (String.valueOf(info.getCampo1())) {
                case "giallo":
                    bkgColor = R.drawable.sh_square_rounded_availability_yellow;
                    strRes = R.string.around_me_availability_yellow;
                    textColorRes = R.color.around_me_availablity_yellow;
                    break;
                case "rosso":
                    bkgColor = R.drawable.sh_square_rounded_availability_red;
                    strRes = R.string.around_me_availability_red;
                    textColorRes = R.color.around_me_availablity_red;
                    break;
                case "verde":
                default:
                    bkgColor = R.drawable.sh_square_rounded_availability_green;
                    strRes = R.string.around_me_availability_green;
                    textColorRes = R.color.around_me_availablity_green;
                    break;
            }

            holder.mLeftColorView.setBackgroundResource(bkgColor);
            holder.mAvailabilityTextview.setText(strRes);
            // Example: campo1 "rosso" gives the red shape, the red label and red text; "Rosso"
            // falls to green.
            holder.mAvailabilityTextview.setTextColor(holder.getContext().getResources().getColor(textColorRes));
        }
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    @Override
    public void onItemClick(AroundMeInfo entry) {
        // Only the id travels with the event; AroundMeListFragment ignores it and just shows page
        // 1.
        EventBus.getDefault().post(new AroundMeListMapFragment.EventSelectAroundMeItem(entry.getId()));
    }


    /**
     * Fields are filled by ButterKnife.bind through the matching _ViewBinding class, which lets
     * the color and availability views be null.
     */
    static class ViewHolder extends ClickableViewHolderV2<AroundMeInfo> {
        @BindView(R.id.left_color_view)
        View mLeftColorView;
        @BindView(R.id.name_textview)
        TextView mNameTextview;
        @BindView(R.id.availability_textview)
        TextView mAvailabilityTextview;
        @BindView(R.id.address_textview)
        TextView mAddressTextview;

        public ViewHolder(View itemView, ClickViewHolderInterface<AroundMeInfo> listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
        }
    }
}
