/*
 * Shows a static legal information screen by inflating a single layout, with no further logic.
 */
package com.dravonor.android.credits;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dravonor.android.R;

public class LegalInfoFragment extends Fragment {

    private static final String TAG = "LegalInfoFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // attachToRoot is false because the fragment manager adds the returned view to the
       // container itself.
       return inflater.inflate(R.layout.legal_info_fragment, container, false);
    }
}
