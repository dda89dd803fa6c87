/*
 * Shows a list of strings in a dialog with no title bar and hands the tapped string and its index
 * to an optional callback before closing. The adapter and the click handler share the same items
 * list, so the position the list view reports is looked up in the list that produced that row.
 */
package com.dravonor.android.exhibitors;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravonor.android.R;

import java.util.List;

/**
 * Untitled dialog listing strings. Picking one reports it with its position and closes the
 * dialog.
 */
public class ListDialog extends Dialog {

    private final List<String> mItems;
    private final DialogChoiceCallback mCallback;

    public interface DialogChoiceCallback {
        void onChoice(String selected, int position);
    }

    public ListDialog(Activity activity, List<String> items, DialogChoiceCallback callback) {
        super(activity);
        mItems = items;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);
        ListView list = (ListView) findViewById(R.id.dialog_list);
        list.setAdapter(new ArrayAdapter<>(getContext(), R.layout.adapter_dialog_list, mItems));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The callback may be null, and a tap still closes the dialog.
            if (mCallback != null) {
                mCallback.onChoice(mItems.get(position), position);
            }
            dismiss();
        });
    }
}
