/*
 * Builds a community's page from the community entry chosen by index. onCreate looks the entry up
 * once through DatabaseManager. onCreateView fills the header and adds one styled text button per
 * event filter, and each button swaps an EventsContainerFragment into the events container. Every
 * text shown is looked up by resource name through the string helper, so the names in the
 * community entry must exist as string resources. The first filter's events are shown only on a
 * fresh creation; after a restore, the child fragment manager brings back what was shown.
 */
package com.dravonor.android.community;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Community;
import com.dravonor.android.event_v2.EventsContainerFragment;

/**
 * A community's page: its icon, name and subtitle, and the events of each of its event filters
 * (the first one on opening).
 */
public class CommunityDetailFragment extends CustomActionBarFragment {

    /**
     * Argument key for the index that getInstance stores and onCreate reads.
     */
    private static final String KEY_POSITION = "key_position";

    /**
     * Resolved in onCreate, so onCreateView, showEvents and getActionBarTitle need onCreate to
     * have run first.
     */
    private Community mCommunity;

    /**
     * The position is the community's index in DatabaseManager.getCommunities(), which is also its
     * "position" in communities.json.
     */
    public static CommunityDetailFragment getInstance(int position) {
        CommunityDetailFragment fragment = new CommunityDetailFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by getInstance; an index outside the list returned by
        // getCommunities throws here.
        mCommunity = DatabaseManager.getInstance(getContext()).getCommunities().get(getArguments().getInt(KEY_POSITION));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_detail, container, false);

        ((ImageView) view.findViewById(R.id.community_icon)).setImageDrawable(mCommunity.getBigIcon(getContext()));
        ((TextView) view.findViewById(R.id.community_name)).setText(string(mCommunity.getNameRes()));
        ((TextView) view.findViewById(R.id.community_subtitle)).setText(string(mCommunity.getSubtitleRes()));

        LinearLayout filters = view.findViewById(R.id.community_event_filters);
        for (final Community.EventFilter filter : mCommunity.getEventFilters()) {
            // The ContextThemeWrapper gives a button created in code the MenuButton_Info style,
            // which it would otherwise only get from a layout.
            TextView button = new TextView(new ContextThemeWrapper(getContext(), R.style.MenuButton_Info), null, 0);
            button.setText(string(filter.getNameRes()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // filter is final, so each listener keeps the filter of its own loop pass.
                    showEvents(filter);
                }
            });
            filters.addView(button);
        }
        // Skipped on restore, because the child fragment already shown comes back with the saved
        // state. Also skipped when there are no filters, where get(0) would throw.
        if (savedInstanceState == null && !mCommunity.getEventFilters().isEmpty())
            showEvents(mCommunity.getEventFilters().get(0));
        return view;
    }

    private void showEvents(Community.EventFilter filter) {
        // replace removes the previous filter's events fragment, so only one is shown at a time.
        // The filter's resource name is resolved to its text before it is passed on.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.community_events_container, EventsContainerFragment.getInstance(string(filter.getFilterRes())))
                .commit();
    }

    /**
     * The community's resources are named in communities.json.
     */
    private String string(String name) {
        // getIdentifier returns 0 when no string with that name exists in the named package, and
        // getString(0) then throws Resources.NotFoundException.
        return getString(getResources().getIdentifier(name, "string", "it.iegexpo.eke"));
    }

    @Override
    public String getActionBarTitle() {
        // The localized community name in upper case, looked up by the same resource name as the
        // header.
        return string(mCommunity.getNameRes()).toUpperCase();
    }
}
