/*
 * Shows the places of one category as a vertical list with dividers. The category number comes
 * from the fragment arguments set by getInstance and is mapped to a database type string. The
 * matching rows from DatabaseManager go to AroundVioroListListAdapter, and an empty result shows
 * the no-data text.
 */
package com.dravonor.android.around_vioro.list;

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
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.AroundVicenzaInfo;

import java.util.List;

public class AroundVioroListListFragment extends Fragment {

	/**
	 * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
	 */
	Unbinder unbinder;
	AroundVioroListListAdapter mAdapter;

	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;

	@BindView(R.id.textview_no_data)
	TextView mNoDataTextview;

	private static final String TYPE_KEY = "type_key";
	int mType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_around_vioro_list_list, container, false);
		unbinder = ButterKnife.bind(this, view);
		// Arguments are read before init because loadData picks the query from mType.
		parseArguments();
		init();
		return view;
	}

	private void init() {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mAdapter = new AroundVioroListListAdapter();
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
		// The query runs directly in onCreateView, so the adapter has its rows before the view is
		// returned.
		loadData();
	}

	private void loadData() {
		// 0 = food, 1 = bar, 2 = shop
		String type = "RISTORANTE";
		// Any mType outside these three cases keeps the default, so the list falls back to
		// restaurants.
		switch (mType) {
			case AroundVioroListFragment.FOOD:
				type = "RISTORANTE";
				break;
			case AroundVioroListFragment.BAR:
				type = "BAR";
				break;
			case AroundVioroListFragment.SHOP:
				type = "NEGOZIO";
				break;
		}

		List<AroundVicenzaInfo> infoList = DatabaseManager.getInstance(getContext()).getAroundVicenzaInfo(type);
		mAdapter.setInfoList(infoList);

		// Visibility is set in both branches, so the text reflects this query whatever the
		// layout's default is.
		if (infoList.size() == 0) {
			mNoDataTextview.setVisibility(View.VISIBLE);
		} else {
			mNoDataTextview.setVisibility(View.GONE);
		}
	}

	private void parseArguments() {
		// Needs arguments from getInstance; without them getArguments returns null.
		mType = getArguments().getInt(TYPE_KEY);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Keeping the type in the arguments Bundle rather than a field lets the framework restore it
	 * when it recreates the fragment.
	 */
	public static AroundVioroListListFragment getInstance(int type) {
		AroundVioroListListFragment result = new AroundVioroListListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TYPE_KEY, type);
		result.setArguments(bundle);
		return result;
	}

}
