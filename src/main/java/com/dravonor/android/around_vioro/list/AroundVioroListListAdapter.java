/*
 * RecyclerView adapter that lists places by name and address. Each row's holder is bound to its
 * record. A tap maps the record's tipo to a FOOD, BAR or SHOP type and posts
 * MainActivity.EventTransactToAroundVioroDetail on the default EventBus with that type and the
 * record's id.
 */
package com.dravonor.android.around_vioro.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.omnys.recyclerview.utils.ClickableViewHolderV2;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.AroundVicenzaInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AroundVioroListListAdapter extends RecyclerView.Adapter<AroundVioroListListAdapter.ViewHolder> implements ClickableViewHolderV2.SimpleClickViewHolderInterface<AroundVicenzaInfo> {

    List<AroundVicenzaInfo> mInfoList = new ArrayList<>();

    /**
     * The given list replaces the current one as is, and the whole list is redrawn.
     */
    public void setInfoList(List<AroundVicenzaInfo> info) {
        mInfoList = info;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AroundVioroListListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_around_vioro_list_list, parent, false);

        // The click listener wraps this adapter, so taps reach onItemClick with the record passed
        // to holder.bind.
        return new ViewHolder(root, new ClickableViewHolderV2.SimpleClickListener<>(this));
    }

    @Override
    public void onBindViewHolder(@NonNull AroundVioroListListAdapter.ViewHolder holder, int position) {
        AroundVicenzaInfo info = mInfoList.get(position);

        // Binding gives the holder the record that a later tap hands to onItemClick.
        holder.bind(info);
        holder.mNameTextview.setText(info.getNome());
        holder.mAddressTextview.setText(info.getCompleteAddress());
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    @Override
    public void onItemClick(AroundVicenzaInfo bean) {
        // The match ignores case, so "Ristorante" gives FOOD and "bar" gives BAR; any other tipo,
        // including null, gives SHOP.
        int type = ("RISTORANTE".equalsIgnoreCase(bean.getTipo())) ? AroundVioroListFragment.FOOD :
                ("BAR".equalsIgnoreCase(bean.getTipo())) ? AroundVioroListFragment.BAR :
                        AroundVioroListFragment.SHOP;
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioroDetail(type, bean.getId()));
    }

    static class ViewHolder extends ClickableViewHolderV2<AroundVicenzaInfo> {

        @BindView(R.id.name_textview)
        TextView mNameTextview;
        @BindView(R.id.address_textview)
        TextView mAddressTextview;

        /**
         * The click wiring in super comes first, then ButterKnife fills the two TextViews from the
         * row view.
         */
        public ViewHolder(View itemView, ClickViewHolderInterface<AroundVicenzaInfo> listener) {
            super(itemView, listener);

            ButterKnife.bind(this, itemView);
        }
    }
}
