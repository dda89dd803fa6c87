/*
 * Binds the five views of one event row to the fields of an EventsV2ListAdapter.ViewHolder, each
 * looked up under source and cast to its type. unbind clears those fields again.
 */
package com.dravonor.android.event_v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class EventsV2ListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private EventsV2ListAdapter.ViewHolder target;

    public EventsV2ListAdapter$ViewHolder_ViewBinding(EventsV2ListAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing view, or one of the wrong type, makes the lookup throw, so the row layout must
        // contain all five ids.
        target.mEventShowLogo = Utils.findRequiredViewAsType(source, R.id.event_show_logo, "field 'mEventShowLogo'", ImageView.class);
        target.mEventTag = Utils.findRequiredViewAsType(source, R.id.event_tag, "field 'mEventTag'", TextView.class);
        target.mEventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'mEventTitle'", TextView.class);
        target.mEventDate = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'mEventDate'", TextView.class);
        target.mEventPlace = Utils.findRequiredViewAsType(source, R.id.event_place, "field 'mEventPlace'", TextView.class);
    }

    @Override
    public void unbind() {
        EventsV2ListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped before the fields are cleared, so a second unbind throws at the check above.
        this.target = null;

        target.mEventShowLogo = null;
        target.mEventTag = null;
        target.mEventTitle = null;
        target.mEventDate = null;
        target.mEventPlace = null;
    }
}
