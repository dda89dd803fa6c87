/*
 * Shows the community screen as a grid of communities read from the database. Each row shows an
 * icon and, depending on boolean resources, a name and a subtitle. onCreateView inflates the
 * layout, binds the views and builds the grid. onActivityCreated logs the screen view to both
 * analytics trackers. A tap on a row passes from the holder's click listener through the adapter
 * to this fragment, which posts an event with the community's position on the default EventBus.
 */
package com.dravonor.android.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.omnys.recyclerview.utils.ClickableViewHolderV2;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Community;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CommunityFragment extends CustomActionBarFragment implements ClickableViewHolderV2.SimpleClickViewHolderInterface<Community> {

    private static final String TAG = "CommunityFragment";

    Unbinder unbinder;

    @BindView(R.id.community_list)
    RecyclerView mCommunityList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views. initUi has to
        // run after this call because it uses mCommunityList.
        unbinder = ButterKnife.bind(this, view);
        initUi();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Log
        ((ViOroApplication) getActivity().getApplication()).getDefaultTracker()
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Info")
                        .setAction("Community")
                        .build());

        // The same screen view is also sent to the Firebase tracker as a select_content event with
        // this content type.
        Bundle bundle = new Bundle();
        bundle.putString("content_type", "Info / Community");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent("select_content", bundle);
    }

    private void initUi() {
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        int columns = getResources().getInteger(R.integer.community_list_columns);
        mCommunityList.setLayoutManager(new GridLayoutManager(getContext(), columns));
        // The fragment itself is passed as the click listener and receives the taps the adapter
        // forwards.
        mCommunityList.setAdapter(new CommunityListAdapter(DatabaseManager.getInstance(getContext()).getCommunities(), this));
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.community);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view field so the fragment no longer holds the destroyed view hierarchy.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(Community data) {
        // Sends the community's own position field, which need not equal its index in the adapter.
        EventBus.getDefault().post(new MainActivity.EventTransactToCommunityDetailFragment(data.getPosition()));
    }

    /**
     * Maps the database list to grid rows. It implements the click interface itself so that it can
     * sit between each row's click listener and the outer listener given to its constructor.
     */
    protected class CommunityListAdapter extends RecyclerView.Adapter<CommunityListAdapter.ViewHolder> implements ClickableViewHolderV2.SimpleClickViewHolderInterface<Community>{

        private List<Community> mCommunityList;
        private ClickableViewHolderV2.SimpleClickViewHolderInterface<Community> mClickListener;

        public CommunityListAdapter(List<Community> communityList, ClickableViewHolderV2.SimpleClickViewHolderInterface<Community> clickListener) {
            super();
            mCommunityList = communityList;
            mClickListener = clickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_community_list, parent, false);
            // Each holder gets a SimpleClickListener that wraps this adapter, so row taps are
            // reported to this adapter's onItemClick.
            return new ViewHolder(itemView, new ClickableViewHolderV2.SimpleClickListener<Community>(this));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Community community = mCommunityList.get(position);
            holder.bind(community);

            // getBigIcon tints the icon with the community colour only when the paint-icons
            // resource flag is set.
            holder.mCommunityIcon.setImageDrawable(community.getBigIcon(getContext()));
            if (getResources().getBoolean(R.bool.section_community_list_show_name)) {
                // The name is looked up by its string resource name in a fixed package.
                // getIdentifier returns 0 when that package has no such string.
                holder.mCommunityName.setText(getResources().getIdentifier(community.getNameRes(), "string", "it.iegexpo.eke"));
                holder.mCommunityName.setVisibility(View.VISIBLE);
            } else {
                holder.mCommunityName.setVisibility(View.GONE);
            }
            if (getResources().getBoolean(R.bool.section_community_list_show_subtitle)) {
                // The subtitle follows the same lookup as the name, under its own flag.
                holder.mCommunitySubtitle.setText(getResources().getIdentifier(community.getSubtitleRes(), "string", "it.iegexpo.eke"));
                holder.mCommunitySubtitle.setVisibility(View.VISIBLE);
            } else {
                holder.mCommunitySubtitle.setVisibility(View.GONE);
            }
        }


        @Override
        public int getItemCount() {
            return mCommunityList.size();
        }

        @Override
        public void onItemClick(Community data) {
            // Forwards the tap to the listener given at construction, which is the fragment here.
            mClickListener.onItemClick(data);
        }

        protected class ViewHolder extends ClickableViewHolderV2<Community> {

            @BindView(R.id.community_icon)
            ImageView mCommunityIcon;
            @BindView(R.id.community_name)
            TextView mCommunityName;
            @BindView(R.id.community_subtitle)
            TextView mCommunitySubtitle;

            public ViewHolder(View itemView, ClickViewHolderInterface<Community> listener) {
                super(itemView, listener);
                // Binds the three view fields through the ViewHolder binding class, which throws
                // if any of those ids is missing from the row layout.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
