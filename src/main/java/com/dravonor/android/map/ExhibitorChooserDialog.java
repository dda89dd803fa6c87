/*
 * Shows a title-less dialog with a transparent window background that lists exhibitors, one row
 * per entry in the list given to the constructor, each row showing that exhibitor's getRagSoc
 * value. Tapping a row passes the exhibitor at that position to the callback, if one was given,
 * and then dismisses the dialog. The adapter reads the caller's list directly, so the rows reflect
 * that list as it stands when they are drawn.
 */
package com.dravonor.android.map;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.ExhibitorFull;

import java.util.List;

public class ExhibitorChooserDialog extends Dialog {
	
	private static final String TAG = PavillionChooserDialog.class.getSimpleName();
	private final List<ExhibitorFull> mExhibitors;
	private final Context mContext;
	private OnExhibitorChooserDialog mCallbacks;
	
	/**
	 * interface to communicate results after dialog dismissed
	 */
	public interface OnExhibitorChooserDialog {
		/**
		 * Receives the tapped exhibitor before the dialog dismisses itself.
		 */
		void onExhibitorChosen(ExhibitorFull exhibitor);
	}
	
	private static class ExhibitorChoiceAdapter extends BaseAdapter {

		private final Context mContext;
		private final List<ExhibitorFull> mExhibitors;

		public ExhibitorChoiceAdapter(final Context context, final List<ExhibitorFull> exhibitors) {
			this.mContext = context;
			mExhibitors = exhibitors;
		}
		
		@Override
		public int getCount() {
			return mExhibitors.size();
		}

		@Override
		public Object getItem(final int position) {
			return mExhibitors.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// Row ids are simply positions; nothing in this dialog reads them.
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// A new row is inflated on every call, and its pavilion_name view is used to show the
			// exhibitor's getRagSoc value.
			final View layoutRoot = LayoutInflater.from(mContext).inflate(R.layout.map_dialog_chooser_layout_adapter, parent, false);

			final TextView pavName =  (TextView) layoutRoot.findViewById(R.id.pavilion_name);

			pavName.setText(mExhibitors.get(position).getRagSoc());

			return layoutRoot;
		}
		
	};

	public ExhibitorChooserDialog(final Context context, final List<ExhibitorFull> exhibitors,
                               final OnExhibitorChooserDialog callbacks) {
		super(context);
		mContext = context;

		mExhibitors = exhibitors;
		mCallbacks = callbacks;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, which Android requires for window
		// features to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_dialog_exhibitor_chooser_layout);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		ListView listView = (ListView) findViewById(R.id.pavillion_choice_list);

		listView.setAdapter(new ExhibitorChoiceAdapter(mContext, mExhibitors));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the adapter's getItem result, an entry of the
				// exhibitor list, so the cast to ExhibitorFull holds.
				ExhibitorFull item = (ExhibitorFull) parent.getItemAtPosition(position);
				if(mCallbacks!=null){
					mCallbacks.onExhibitorChosen(item);
				}
				// The dialog closes after every tap, whether or not a callback was given.
				dismiss();
			}
		});
	}
	
}
