/*
 * Dialog that lists pavilion group children by name and returns the one the user taps. The list is
 * handed to the constructor and shown through a private adapter that builds one row per child. A
 * tap sends the chosen child to the optional callback and then closes the dialog.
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
import com.dravonor.android.database.bean.PavilionGroup;

import java.util.List;

public class PavillionChooserDialog extends Dialog {

    private static final String TAG = PavillionChooserDialog.class.getSimpleName();
    private final Context mContext;
    private final List<PavilionGroup.PavilionGroupChild> mPavilions;
    /**
     * May be null, in which case a choice only dismisses the dialog.
     */
    private OnPavilionCallbacks mCallbacks;

    public interface OnPavilionCallbacks {
        void onPavilionChosen(PavilionGroup.PavilionGroupChild pavillion);
    }

    public PavillionChooserDialog(Context context, List<PavilionGroup.PavilionGroupChild> pavillions, OnPavilionCallbacks callbacks) {
        super(context);
        mContext = context;
        mPavilions = pavillions;
        mCallbacks = callbacks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_dialog_pavillion_chooser_layout);
        // A transparent window background lets the layout's own background define the dialog's
        // shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView lv = (ListView)findViewById(R.id.pavillion_choice_list);
        lv.setAdapter(new PavillionChoiceAdapter(mContext, mPavilions));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter's getItem, so it is the list entry at that
                // position.
                PavilionGroup.PavilionGroupChild pavilion = (PavilionGroup.PavilionGroupChild)parent.getItemAtPosition(position);
                if (mCallbacks != null) {
                    mCallbacks.onPavilionChosen(pavilion);
                }
                // Dismisses after every selection, whether or not a callback is set.
                dismiss();
            }
        });
    }

    /**
     * Thin adapter over the shared list, using positions as item ids.
     */
    private static class PavillionChoiceAdapter extends BaseAdapter {

        private final Context mContext;
        private final List<PavilionGroup.PavilionGroupChild> mPavilions;

        public PavillionChoiceAdapter(Context context, List<PavilionGroup.PavilionGroupChild> pavillions) {
            mContext = context;
            mPavilions = pavillions;
        }

        @Override
        public int getCount() {
            return mPavilions.size();
        }

        @Override
        public Object getItem(int position) {
            return mPavilions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView. The name is put
            // into the pavillion_title_placeholder format string.
            View listEntry = LayoutInflater.from(mContext).inflate(R.layout.map_dialog_chooser_layout_adapter, parent, false);

            ((TextView)listEntry.findViewById(R.id.pavilion_name)).setText(mContext.getString(R.string.pavillion_title_placeholder, mPavilions.get(position).getNomePadiglione()));
            return listEntry;
        }
    }
}
