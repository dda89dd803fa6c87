/*
 * Shows one type's entries as a vertical list with dividers, or a no-data text when there are
 * none. getInstance packs the type and a copy of the entries into arguments; onCreateView binds
 * views, reads them back and hands them to a new AroundMeListListAdapter.
 */
package com.dravonor.android.around_me.list;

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

public class AroundMeListListFragment extends Fragment {
    private static final String TYPE_KEY = "type_key";
    private static final String INFO_KEY = "info_key";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.textview_no_data)
    TextView mNoDataTextview;

    Unbinder unbinder;

    AroundMeListListAdapter mAdapter;

    String mType;
    List<AroundMeInfo> mInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_around_vioro_list_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Must precede init, since loadData passes mType and mInfo to the adapter and reads
        // mInfo's size.
        parseArguments();
        init();

        return view;
    }

    private void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AroundMeListListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        loadData();
    }

    private void loadData() {
        mAdapter.setInfoList(mType, mInfo);

        // An empty list, as after a failed load upstream, shows the no-data text instead of rows.
        if (mInfo.size() == 0) {
            mNoDataTextview.setVisibility(View.VISIBLE);
        } else {
            mNoDataTextview.setVisibility(View.GONE);
        }
    }

    private void parseArguments() {
        Bundle arguments = getArguments();
        mType = arguments.getString(TYPE_KEY);
        // Comes back as the ArrayList stored by getInstance.
        mInfo = arguments.getParcelableArrayList(INFO_KEY);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the bound view references; the next onCreateView binds afresh.
        unbinder.unbind();
    }

    public static AroundMeListListFragment getInstance(String type, List<AroundMeInfo> filteredInfo) {
        AroundMeListListFragment fragment = new AroundMeListListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TYPE_KEY, type);
        // Copied into an ArrayList because the Bundle takes only ArrayList; the copy also
        // separates the arguments from the caller's list.
        arguments.putParcelableArrayList(INFO_KEY, new ArrayList<>(filteredInfo));
        fragment.setArguments(arguments);

        return fragment;
    }
}
