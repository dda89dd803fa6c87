// Stand-in for the PickImage library's (com.vansuita.pickimage, JitPack only) PickImageDialog: on() shows
// the dialog on the given FragmentManager; when it is created it starts the system image picker
// (ACTION_GET_CONTENT, image/*), and it dismisses itself when the picker returns. Nothing is done with
// the picked image: the app receives no result.
package com.vansuita.pickimage;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class PickImageDialog extends DialogFragment {

    private static final String TAG = "PickImageDialog";
    private static final int REQUEST_PICK_IMAGE = 1;

    public static PickImageDialog on(FragmentManager fragmentManager, PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            dismissAllowingStateLoss();
        }
    }
}
