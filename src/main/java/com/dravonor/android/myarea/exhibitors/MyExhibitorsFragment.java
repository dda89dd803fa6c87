/*
 * Shows the user's preferred exhibitors in a drag-to-reorder list backed by the local database.
 * When the activity is created it logs analytics, loads the cached rows through a loader, then
 * fetches the server's list, replaces the local rows and reloads; every reload reuses one loader
 * id and ends in onLoadFinished, which sorts by position. A tap opens the full exhibitor screen
 * through the event bus, downloading and storing full data first when the database lacks it. A
 * long press opens an action dialog whose result comes back through onActivityResult to start an
 * appointment request or to remove the exhibitor on the server and then locally. Dragging reorders
 * the adapter's list at once, tells the server, and undoes the move if that call fails.
 */
package com.dravonor.android.myarea.exhibitors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.LoadersConstants;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Community;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.exhibitors.NewAppointmentActivity;
import com.dravonor.android.myarea.MyAreaBaseFragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.DragSortListView;
import com.dravonor.android.views.dialog.CustomDialog;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyExhibitorsFragment extends MyAreaBaseFragment implements LoaderManager.LoaderCallbacks<List<ExhibitorSmall>> {
	
	/**
	 * Extra under which the action dialog reports the chosen action: 1 starts an appointment
	 * request, 2 removes the exhibitor, and any other value is ignored.
	 */
	public final static String KEY_ACTION_MODE_ACTION = "key_action_mode_action";
	private static final String TAG = MyExhibitorsFragment.class.getSimpleName();

	/**
	 * Ties results from the long-press dialog, set up as its target fragment, back to
	 * onActivityResult.
	 */
	private static final int ACTION_MODE_REQUEST_CODE = 25;
	
	private DragSortListView mMyExhibitorsList;
	/**
	 * Shown in place of the list whenever a load returns no rows.
	 */
	private View mEmptyLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootLayout = inflater.inflate(R.layout.fragment_my_exhibitors, container, false);
		
		mEmptyLayout = rootLayout.findViewById(R.id.empty_layout);
		
		mMyExhibitorsList = (DragSortListView) rootLayout.findViewById(R.id.my_exhibitors_list);
		mMyExhibitorsList.setDropListener(mDropListener );
		mMyExhibitorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				
				ExhibitorSmall tappedExhibitor = (ExhibitorSmall) parent.getItemAtPosition(position);
				
				final DatabaseManager dbManager = DatabaseManager.getInstance(getActivity());
				// Full data missing: show a wait dialog, download it, store it, then navigate;
				// otherwise navigate straight away.
				if( !dbManager.isExhibitorFullInDb(tappedExhibitor.getCodiceCatalogo()) ) {
					
					final CustomDialog dialog = new CustomDialog(getActivity(), getString(R.string.waiting), getString(R.string.downloading_exhibitor_full_data), CustomDialog.DIALOG_TYPE.INFO);
					dialog.show();
					ViOroNetworkManager.getInstance(getActivity()).getExhibitorInfo(tappedExhibitor.getCodiceCatalogo(), new ResultCallback<ExhibitorFull>() {

						@Override
						public void onSuccess(ExhibitorFull result) {
							
							// The reply may arrive after the fragment has been detached, so the
							// dialog and the navigation are skipped then.
							if( MyExhibitorsFragment.this.isAdded() ) {
								
								dialog.dismiss();
								
								// Stored before navigating, so later taps on this exhibitor can
								// find it in the database and skip the download.
								dbManager.addExhibitorFull(result);
								EventBus.getDefault().post( new MainActivity.EventTransactToFullExhibitorFragment(tappedExhibitor) );
							}
						}

						@Override
						public void onError(int errorCode) {
							
							// The wait dialog stays open and switches to an error message, but
							// only if the user has not already closed it.
							if( MyExhibitorsFragment.this.isAdded() && dialog.isShowing() ) {
								
								dialog.showError( getString(R.string.error_network_problem) );
							}
						}
						
					});
				} else {
					
					EventBus.getDefault().post( new MainActivity.EventTransactToFullExhibitorFragment(tappedExhibitor) );
				}
			}
			
		});
		
		mMyExhibitorsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
				
				MyExhibitorsDialogActionMode actionModeDialog = new MyExhibitorsDialogActionMode();
				Bundle args = new Bundle();
				ExhibitorSmall exhibitor = (ExhibitorSmall) parent.getItemAtPosition(position);
				// These same two keys are read back from the result intent in onActivityResult,
				// next to the chosen action.
				args.putInt("exhibitor_cod", exhibitor.getCodiceCatalogo());
				args.putString("key_exhibitor_id", exhibitor.getId());
				actionModeDialog.setArguments(args);
				actionModeDialog.setTargetFragment(MyExhibitorsFragment.this, ACTION_MODE_REQUEST_CODE);
				actionModeDialog.show( getFragmentManager(), MyExhibitorsDialogActionMode.TAG );
				
				// Returning true consumes the long press, so the ordinary click listener does not
				// also fire.
				return true;
			}
		});
		
		return rootLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		((ViOroApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("My Area").setAction("I miei espositori").build());
		// The same screen visit is also reported to Firebase as a select-content event with this
		// content type.
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "My Area / I miei espositori");
		((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
		
		// Every reload uses MY_EXHIBITOR_LOADER_ID. initLoader hands back the existing loader, so forceLoad is
		// needed to run the query again.
		getLoaderManager().initLoader(LoadersConstants.MY_EXHIBITOR_LOADER_ID, null, this).forceLoad();
		
		// The server list is treated as the truth: on success the local rows are wiped and
		// refilled, then reloaded; on failure the cached list from the first load stays on screen.
		ViOroNetworkManager.getInstance(getActivity()).getUserPreferredList(new ResultCallback<List<ExhibitorSmall>>() {

			@Override
			public void onSuccess(List<ExhibitorSmall> result) {
				
				if( MyExhibitorsFragment.this.isAdded() ) {
					
					DatabaseManager dbManager = DatabaseManager.getInstance(getActivity());
					
					// remove all old preferred
					dbManager.clearAllMyExhibitors();
					
					// add the new preferred from result list
					dbManager.addExhibitorSmall(result);
					
					// update the list and init sorting
					getLoaderManager().initLoader(LoadersConstants.MY_EXHIBITOR_LOADER_ID, null, MyExhibitorsFragment.this).forceLoad();
				}
			}

			@Override
			public void onError(int errorCode) {
				
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
				
		// Only results from the action dialog are handled; other request codes fall through.
		switch(requestCode) {
		
			case ACTION_MODE_REQUEST_CODE:

				// Cancelled dialogs send no data, so only RESULT_OK is read.
				if( resultCode == Activity.RESULT_OK ) {
					
					final int exhibitorCodice = data.getIntExtra("exhibitor_cod", 0);
					String exhibitorId = data.getStringExtra("key_exhibitor_id");
					
					
					// A missing action gives -1, which falls to the default branch and does
					// nothing.
					int actionKey = data.getIntExtra(KEY_ACTION_MODE_ACTION, -1);
					
					switch (actionKey) {
					// new appointment
					case 1:
						
						// user type 1 may not request appointments
						if( UserDataManager.getUserType(getActivity()) != 1 ) {
					
							Intent newAppointmentIntent = new Intent(getActivity(), NewAppointmentActivity.class);
							newAppointmentIntent.putExtra("key_exhibitor_cod_catalogo", exhibitorCodice);
							newAppointmentIntent.putExtra("key_exhibitor_id", exhibitorId);
							
							startActivity(newAppointmentIntent);
						} else {
							
							// Type 1 users get an explanatory dialog instead of the appointment
							// screen.
							InfoDialog infoDialog = new InfoDialog(getActivity(), R.drawable.myarea_appuntamenti_white, getString(R.string.appointment_request_only_pre_registered));
							infoDialog.show();
						}
						break;
					// remove from preferred
					case 2:
						
						// The loading dialog covers the list while the server removes the
						// preferred entry.
						final CustomDialog dialog = new CustomDialog(getActivity(), getString(R.string.waiting), getString(R.string.updating_data), CustomDialog.DIALOG_TYPE.LOADING);
						dialog.show();
						ViOroNetworkManager.getInstance( getActivity() ).deletePreferred(exhibitorCodice, new ResultCallback<Object>() {

							@Override
							public void onSuccess(Object result) {
								
								if( MyExhibitorsFragment.this.isAdded() ) {
									
									dialog.dismiss();
									
									// The local flag is cleared only after the server confirms,
									// then the list is reloaded from the database.
									DatabaseManager.getInstance(getActivity()).setExhibitorPreferred(false, exhibitorCodice);
									
									getLoaderManager().initLoader(LoadersConstants.MY_EXHIBITOR_LOADER_ID, null, MyExhibitorsFragment.this).forceLoad();
								}
							}

							@Override
							public void onError(int errorCode) {
								
								// On failure the local data is left unchanged and only an error
								// dialog is shown.
								if( MyExhibitorsFragment.this.isAdded() ) {
									
									dialog.dismiss();
									
									InfoDialog errorDialog = new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem));
									errorDialog.show();
								}
							}
						});
						break;
					default:
						break;
					}
				}
				break;
		}
	}

	// << LOADER >> 
	@Override
	public Loader<List<ExhibitorSmall>> onCreateLoader(int id, Bundle args) {
		
		// Every load builds a fresh database-backed loader; the id and args are not used.
		return new MyExhibitorsAsyncLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<ExhibitorSmall>> loader, List<ExhibitorSmall> data) {
		
		// Sorts in place by position ascending; rows with positions 3, 1, 2 come out as 1, 2, 3.
		Collections.sort(data, new Comparator<ExhibitorSmall>() {

			@Override
			public int compare(ExhibitorSmall lhs, ExhibitorSmall rhs) {
				return lhs.getPosizione() - rhs.getPosizione();
			}
		});
		
		// A new adapter wraps this very list, which the drop listener later edits in place.
		MyExhibitorsAdapter adapter = new MyExhibitorsAdapter(getActivity(), data);
		
		mMyExhibitorsList.setAdapter(adapter);
		
		
		// An empty result hides the list and shows the empty layout; otherwise the reverse.
		if( data.size() == 0 ) {
			
			mMyExhibitorsList.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			
			mMyExhibitorsList.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<ExhibitorSmall>> loader) {

		// Drops the adapter so the list no longer refers to data from the reset loader.
		mMyExhibitorsList.setAdapter(null);
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.my_area_upper);
	}
	
	private static class MyExhibitorsAdapter extends BaseAdapter {
		
		private Context _context;
		private List<ExhibitorSmall> _exhibitorSmallList;
		
		public MyExhibitorsAdapter(Context context, List<ExhibitorSmall> exhibitorSmallList) {
			_context = context;
			_exhibitorSmallList = exhibitorSmallList;
		}
		
		@Override
		public int getCount() {
			return _exhibitorSmallList.size();
		}

		@Override
		public Object getItem(int position) {
			return _exhibitorSmallList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View adapterView = null;
			ViewHolder holder = null;
			
			// A new row is inflated and its child views cached in a holder; a recycled row reuses
			// the holder from its tag.
			if( convertView == null ) {
				
				holder = new ViewHolder();
				
				LayoutInflater inflater = LayoutInflater.from(_context);
				
				adapterView = inflater.inflate(R.layout.adapter_exhibitors_draggable, parent, false);

				holder.name = (TextView) adapterView.findViewById(R.id.exhibitor_name);
				holder.address = (TextView) adapterView.findViewById(R.id.exhibitor_address);
				holder.community = adapterView.findViewById(R.id.exhibitor_community);
				
				adapterView.setTag(holder);
			} else {
				
				adapterView = convertView;
				holder = (ViewHolder) adapterView.getTag();
			}
			
			ExhibitorSmall exhibitor = _exhibitorSmallList.get(position);
			
			holder.name.setText(exhibitor.getRagSoc());
			// Formats as "address - city (country)", for example "Via Roma 1 - Milano (IT)".
			holder.address.setText(exhibitor.getIndirizzo() + " - " + exhibitor.getCitta() + " ("+exhibitor.getStato()+")");
			
			List<String> communities = null;
			String myCommunity = null;
			// Communities are comma-separated and only the first is used; "A,B" gives "A". If none
			// are set, null is passed to the lookup.
			if( exhibitor.getCommunities() != null ) {
			
				communities = Arrays.asList( exhibitor.getCommunities().split(",") );
				myCommunity = communities.get(0);
			}
			
			// The community icon appears only when the resource flag is on, and an unknown
			// community falls back to the generic icon.
			if( adapterView.getContext().getResources().getBoolean(R.bool.section_community_enabled) ) {
				
				holder.community.setVisibility(View.VISIBLE);
					Community community = DatabaseManager.getInstance(_context).getCommunity(myCommunity);
					
					if( community != null ) {
						
						holder.community.setBackground(community.getIcon(_context));
					} else {
						
						holder.community.setBackgroundResource(R.drawable.community_all);
					}
					
			} else {
				
				holder.community.setVisibility(View.GONE);
			}
			
			// Transition names need API 21 or later and are prefixed with the row position to keep
			// them unique, e.g. row 2 gets "2" followed by the string.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
				
				holder.name.setTransitionName(position + _context.getString(R.string.transition_to_exhibitor_full_name));
				holder.address.setTransitionName(position + _context.getString(R.string.transition_to_exhibitor_full_address));
			}
			
			return adapterView;
		}
		
		/**
		 * Exposes the backing list so the drop listener can reorder it directly.
		 */
		public List<ExhibitorSmall> get_exhibitorSmallList() {
			return _exhibitorSmallList;
		}
	}
	
	/**
	 * Caches a row's three child views so getView skips repeated lookups.
	 */
	static class ViewHolder {
		TextView name;
		TextView address;
		View community;
	}
	
	private DragSortListView.DropListener mDropListener = new DragSortListView.DropListener() {

		@Override
		public void drop(final int from, final int to) {
			
			final MyExhibitorsAdapter adapter = (MyExhibitorsAdapter) mMyExhibitorsList.getInputAdapter();
			final List<ExhibitorSmall> smalls = adapter.get_exhibitorSmallList();
			
			// Shifts each item between the two indexes one step toward from, then puts the dragged
			// item at to: from=1, to=3 turns [a,b,c,d] into [a,c,c,d], then [a,c,d,d], and finally
			// [a,c,d,b]. When from equals to, the loop does nothing.
			int step = from < to ? 1 :  -1;
			// Taken before the loop, which overwrites index from.
			ExhibitorSmall target = (ExhibitorSmall) adapter.getItem(from);
			for( int i = from; i != to; i+=step ) {
				 smalls.set(i,  smalls.get(i+step));
			}
			
			smalls.set(to, target);
			// The screen shows the new order before the server replies.
			adapter.notifyDataSetChanged();
			
			final ExhibitorSmall finalTarget = target;
			final int finalStep = step;
			// The server is told the dragged exhibitor's new index in the list.
			ViOroNetworkManager.getInstance(getActivity()).moveExhibitor(target.getCodiceCatalogo(), to, new ResultCallback<Object>() {

				@Override
				public void onSuccess(Object result) {
					
				}

				@Override
				public void onError(int errorCode) {
					
					if( MyExhibitorsFragment.this.isAdded() ) {
						
						InfoDialog errorDialog = new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem));
						errorDialog.show();
						
						// undo the local move
						for( int i=to; i!=from; i+=(finalStep*-1)  ) {
							 smalls.set(i,  smalls.get(i+(finalStep*-1)));
						}
						
						// The reverse walk restores the old order: with from=1 and to=3, [a,c,d,b]
						// becomes [a,c,d,d], then [a,c,c,d], and the saved item back at index 1
						// gives [a,b,c,d].
						smalls.set(from, finalTarget);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	};
}
