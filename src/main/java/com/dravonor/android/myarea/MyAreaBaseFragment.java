package com.dravonor.android.myarea;

import com.dravonor.android.CustomActionBarFragment;

/**
 * Base of the personal-area screens hosted by MainActivity; each one supplies its action bar title.
 */
public abstract class MyAreaBaseFragment extends CustomActionBarFragment {
}
