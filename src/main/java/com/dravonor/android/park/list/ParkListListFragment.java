/*
 * Shows one pager page of entries as a vertical list with dividers. getInstance stores the type
 * and a copy of the entries in the fragment arguments. onCreateView reads them back and hands them
 * to a ParkListListAdapter. When the list is empty, a "no data" text is shown instead. The
 * arguments survive the fragment being recreated, so the page can rebuild its list.
 */
package com.dravonor.android.park.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.AroundMeInfo;

import java.util.ArrayList;
import java.util.List;

public class ParkListListFragment extends Fragment {

    private static final String TYPE_KEY = "type_key";
    private static final String INFO_KEY = "info_key";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.textview_no_data)
    TextView mNoDataTextview;

    String mType;
    List<AroundMeInfo> mInfo;

    Unbinder unbinder;

    ParkListListAdapter mAdapter;

    public ParkListListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_park_list_list, container, false);
        unbinder = ButterKnife.bind(this, retView);

        // Must run before init, since loadData passes mType and mInfo to the adapter.
        parseArguments();
        init();

        return retView;
    }

    private void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new ParkListListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        loadData();
    }

    private void loadData() {
        mAdapter.setInfoList(mType, mInfo);

        // mInfo comes from the arguments, so it is set only when the fragment was created through
        // getInstance.
        if (mInfo.size() == 0) {
            mNoDataTextview.setVisibility(View.VISIBLE);
        } else{
            mNoDataTextview.setVisibility(View.GONE);
        }
    }

    private void parseArguments() {
        Bundle args = getArguments();

        // getArguments is null for a fragment built with the bare constructor, so only
        // getInstance-made fragments can reach this point.
        mType = args.getString(TYPE_KEY);
        mInfo = args.getParcelableArrayList(INFO_KEY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public static ParkListListFragment getInstance(String type, List<AroundMeInfo> infoList) {
        ParkListListFragment retFragment = new ParkListListFragment();

        Bundle args = new Bundle();
        args.putString(TYPE_KEY, type);
        // putParcelableArrayList needs an ArrayList, so any List is copied into one. The pager's
        // list and this fragment's list are then separate objects.
        args.putParcelableArrayList(INFO_KEY, new ArrayList<>(infoList));

        retFragment.setArguments(args);

        return retFragment;
    }

}
