/*
 * Lists champions, showing each one's name and qualification in a row. Each row's click listener
 * is this adapter. Its onItemClick receives the row's EventChampion and forwards it to the
 * ChampionClickListener given at construction. setData swaps in a whole new list and redraws every
 * row. Row ids come from the champion ids.
 */
package com.dravonor.android.event_v2.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.omnys.recyclerview.utils.ClickableViewHolderV2;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.EventChampion;

import java.util.ArrayList;
import java.util.List;

public class EventDetailV2ChampionAdapter extends RecyclerView.Adapter<EventDetailV2ChampionAdapter.ViewHolder> implements ClickableViewHolderV2.SimpleClickViewHolderInterface<EventChampion> {

    private List<EventChampion> mData;
    private ChampionClickListener mClickListener;

    public EventDetailV2ChampionAdapter(ChampionClickListener clickListener) {
        // Stable ids make RecyclerView key rows by getItemId, so each champion's id should be
        // distinct within the list.
        setHasStableIds(true);
        // Starts empty so getItemCount returns 0 before the first setData.
        mData = new ArrayList<>();
        mClickListener = clickListener;
    }

    /**
     * The list reference is kept as given, not copied, and must not be null, since getItemCount
     * calls size on it.
     */
    public void setData(List<EventChampion> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_event_details_v2_list, parent, false);
        // The holder gets a listener that wraps this adapter, so its clicks come back through
        // onItemClick.
        return new ViewHolder(view, new ClickableViewHolderV2.SimpleClickListener<>(this));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EventChampion champion = mData.get(position);
        // The holder receives the champion it now shows, alongside the text set below.
        holder.bind(champion);
        holder.mSpeakerName.setText(champion.getNome());
        holder.mSpeakerCompany.setText(champion.getQualifica());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the champion's own id, so the same champion keeps its row identity across setData
        // calls.
        return mData.get(position).getId();
    }

    @Override
    public void onItemClick(EventChampion data) {
        mClickListener.onChampionClick(data);
    }

    public interface ChampionClickListener {
        void onChampionClick(EventChampion champion);
    }

    public static class ViewHolder extends ClickableViewHolderV2<EventChampion> {
        @BindView(R.id.speaker_name) TextView mSpeakerName;
        @BindView(R.id.speaker_company) TextView mSpeakerCompany;

        public ViewHolder(View itemView, ClickableViewHolderV2.ClickViewHolderInterface<EventChampion> listener) {
            super(itemView, listener);

            // Fills mSpeakerName and mSpeakerCompany from the row layout. onBindViewHolder depends
            // on this having run.
            ButterKnife.bind(this, itemView);
        }
    }
}
