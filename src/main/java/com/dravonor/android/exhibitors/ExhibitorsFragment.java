/*
 * Fills the exhibitor list twice. The loader first reads the stored list. Then the server's list
 * rewrites the stored table and the same loader reads it again. Each result passes through
 * onLoadFinished, which applies the community and merchandise filters from the arguments before
 * handing the list to ExhibitorsAdapter. The adapter keeps the filtered list apart from the subset
 * that matches the search text, so typing narrows only that subset. doFilter shows the empty
 * layout whenever the subset is empty.
 */
package com.dravonor.android.exhibitors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.LoadersConstants;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.views.ClickableViewHolder;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Exhibitors list: the stored exhibitors first, then the server's list, which replaces them. The
 * optional community and merchandise filters narrow the list, the search field filters it by
 * company name, and a row opens the exhibitor's detail.
 */
public class ExhibitorsFragment extends CustomActionBarFragment implements LoaderManager.LoaderCallbacks<List<ExhibitorSmall>> {

    /**
     * Argument keys. A null value for either filter turns that filter off.
     */
    private static final String KEY_COMMUNITY_FILTER = "key_community_filter";
    private static final String KEY_MERCHANDISE_FILTER = "key_merchandise_filter";

    View mEmptyListLayout;

    private Unbinder mUnbinder;
    private ExhibitorsAdapter mAdapter;
    private String mCommunityFilter;
    private String mMerchandiseFilter;

    public static ExhibitorsFragment getInstance(String communityFilter, String merchandiseFilter) {
        ExhibitorsFragment fragment = new ExhibitorsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_COMMUNITY_FILTER, communityFilter);
        args.putString(KEY_MERCHANDISE_FILTER, merchandiseFilter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exhibitors, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Without arguments, both filters stay null and every loaded exhibitor is listed.
        if (getArguments() != null) {
            mCommunityFilter = getArguments().getString(KEY_COMMUNITY_FILTER);
            mMerchandiseFilter = getArguments().getString(KEY_MERCHANDISE_FILTER);
        }

        mAdapter = new ExhibitorsAdapter();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.exhibitors_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);

        SearchView search = (SearchView) view.findViewById(R.id.exhibitors_search);
        // Keeps the query field expanded so it is always visible.
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                doFilter(query);
                // Submitting and every change both filter at once. Returning false leaves the
                // SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                doFilter(newText);
                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // forceLoad makes the loader read the stored list right away. The server request runs
        // alongside it, and its error dialog appears only when nothing is stored to show instead.
        super.onActivityCreated(savedInstanceState);

        // from DB
        getLoaderManager().initLoader(LoadersConstants.EXHIBITORS_LOADER_ID, null, this).forceLoad();

        // from server
        ViOroNetworkManager.getInstance(getActivity()).getExhibitorList(new ResultCallback<List<ExhibitorSmall>>() {
            @Override
            public void onSuccess(List<ExhibitorSmall> result) {
                // Checked before using getActivity or the loader manager. initLoader with the same
                // id returns the existing loader, and forceLoad makes it read the rewritten table.
                if (isAdded()) {
                    DatabaseManager.getInstance(getActivity()).rewriteAllExhibitorSmall(result);
                    getLoaderManager().initLoader(LoadersConstants.EXHIBITORS_LOADER_ID, null, ExhibitorsFragment.this).forceLoad();
                }
            }

            @Override
            public void onError(int errorCode) {
                // Only when nothing is stored to show instead.
                if (isAdded() && DatabaseManager.getInstance(getActivity()).getAllExhibitorSmall().isEmpty()) {
                    new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Searches through the adapter, then shows the empty layout when no row matches.
     */
    private void doFilter(String text) {
        mAdapter.filter(text);
        mEmptyListLayout.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public Loader<List<ExhibitorSmall>> onCreateLoader(int id, Bundle args) {
        return new ExhibitorsAsyncLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<ExhibitorSmall>> loader, List<ExhibitorSmall> data) {
        // Drops any result that arrives after the view is gone, because getView() is needed below.
        if (!isAdded() || getView() == null) return;
        List<ExhibitorSmall> exhibitors = new ArrayList<>();
        DatabaseManager dbManager = DatabaseManager.getInstance(getActivity());
        for (ExhibitorSmall exhibitor : data) {
            // Kept only if its communities value is set and getCommunitiesOfExhibitor contains the
            // filter value.
            if (mCommunityFilter != null && (exhibitor.getCommunities() == null
                    || !dbManager.getCommunitiesOfExhibitor(exhibitor).contains(mCommunityFilter)))
                continue;
            // The merchandise list is split on the pipe character and must contain an element
            // exactly equal to the filter. For example, "A|B" with filter "B" passes, but "AB"
            // does not.
            if (mMerchandiseFilter != null && (exhibitor.getMerchandiseList() == null
                    || !Arrays.asList(exhibitor.getMerchandiseList().split("\\|")).contains(mMerchandiseFilter)))
                continue;
            exhibitors.add(exhibitor);
        }
        mAdapter.setExhibitors(exhibitors);
        // Reapplies the current query, so a reload keeps the user's search.
        SearchView search = (SearchView) getView().findViewById(R.id.exhibitors_search);
        doFilter(search.getQuery().toString());
    }

    @Override
    public void onLoaderReset(Loader<List<ExhibitorSmall>> loader) {
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.exhibitors_upper);
    }

    /**
     * Rows of the exhibitors whose company name contains the search text, ignoring case.
     */
    private static class ExhibitorsAdapter extends RecyclerView.Adapter<ExhibitorsAdapter.ViewHolder>
            implements ClickableViewHolder.ClickViewHolderInterface {

        /**
         * Exhibitors that passed the argument filters, replaced by each setExhibitors call.
         */
        private List<ExhibitorSmall> mExhibitors = new ArrayList<>();
        /**
         * Subset of mExhibitors that matches mText. Row positions refer to this list.
         */
        private final List<ExhibitorSmall> mShown = new ArrayList<>();
        /**
         * Normalized search text, kept so setExhibitors can apply it to new data.
         */
        private String mText = "";

        void setExhibitors(List<ExhibitorSmall> exhibitors) {
            mExhibitors = exhibitors;
            filter(mText);
        }

        void filter(String text) {
            // Null becomes "". The text is trimmed and lowercased in the default locale, as each
            // name is, so " Tile " matches "Tiles Co". Empty text matches every non-null name, and
            // null names never show.
            mText = text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
            mShown.clear();
            for (ExhibitorSmall exhibitor : mExhibitors) {
                if (exhibitor.getRagSoc() != null && exhibitor.getRagSoc().toLowerCase(Locale.getDefault()).contains(mText))
                    mShown.add(exhibitor);
            }
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_exhibitor_list, parent, false);
            return new ViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ExhibitorSmall exhibitor = mShown.get(position);
            holder.bind(position);
            holder.name.setText(exhibitor.getRagSoc());
            holder.address.setText(exhibitor.getIndirizzo() + " - " + exhibitor.getCitta() + " (" + exhibitor.getStato() + ")");
        }

        @Override
        public int getItemCount() {
            return mShown.size();
        }

        @Override
        public void onItemClick(int position) {
            // The position indexes mShown, so the tap opens the exhibitor shown in that row even
            // while a search is active.
            EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(mShown.get(position)));
        }

        static class ViewHolder extends ClickableViewHolder {
            final TextView name;
            final TextView address;

            ViewHolder(View itemView, ClickViewHolderInterface listener) {
                super(itemView, listener);
                name = (TextView) itemView.findViewById(R.id.exhibitor_name);
                address = (TextView) itemView.findViewById(R.id.exhibitor_address);
            }
        }
    }
}
