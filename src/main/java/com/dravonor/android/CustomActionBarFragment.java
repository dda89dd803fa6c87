package com.dravonor.android;

import androidx.fragment.app.Fragment;

/**
 * Base class for fragments that provide their own action bar title.
 */
public abstract class CustomActionBarFragment extends Fragment {

    private static final String TAG = "CustomActionBarFragment";

    /**
     * Each concrete fragment must supply its own title, because there is no default.
     */
    public abstract String getActionBarTitle();

}
