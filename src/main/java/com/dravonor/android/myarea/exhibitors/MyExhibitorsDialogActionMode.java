package com.dravonor.android.myarea.exhibitors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dravonor.android.R;

/**
 * Actions on a long-pressed exhibitor of "my exhibitors": ask for an appointment (1) or remove it from the
 * list (2). The choice goes back to the target fragment's onActivityResult with the exhibitor of the arguments.
 */
public class MyExhibitorsDialogActionMode extends DialogFragment {

    public static String TAG = MyExhibitorsDialogActionMode.class.getSimpleName();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] actions = {getString(R.string.my_exhibitors_action_new_appointment),
                getString(R.string.my_exhibitors_action_remove)};
        return new AlertDialog.Builder(requireContext())
                .setItems(actions, (dialog, which) -> {
                    Intent data = new Intent();
                    data.putExtra("exhibitor_cod", getArguments().getInt("exhibitor_cod"));
                    data.putExtra("key_exhibitor_id", getArguments().getString("key_exhibitor_id"));
                    data.putExtra(MyExhibitorsFragment.KEY_ACTION_MODE_ACTION, which + 1);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                })
                .create();
    }
}
