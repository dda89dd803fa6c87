/*
 * Binds the single empty-list view of ExhibitorsFragment in the constructor and clears it in
 * unbind. A second unbind throws.
 */
package com.dravonor.android.exhibitors;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class ExhibitorsFragment_ViewBinding implements Unbinder {
    private ExhibitorsFragment target;

    public ExhibitorsFragment_ViewBinding(ExhibitorsFragment target, View source) {
        this.target = target;

        target.mEmptyListLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyListLayout'");
    }

    @Override
    public void unbind() {
        ExhibitorsFragment target = this.target;
        // Guards against unbinding twice, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmptyListLayout = null;
    }
}
