/*
 * Wires an EventsV2Fragment to the views of its layout. The constructor finds each view under
 * source and stores it in the fragment's field. It also gives five of those views click listeners
 * that call the fragment's filter and reset handlers. The five clickable views are kept in this
 * object's own fields so unbind can later detach their listeners. unbind clears the fragment's
 * fields and listeners, and it works only once: it drops the target first and throws on any later
 * call.
 */
package com.dravonor.android.event_v2;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.dravonor.android.R;

public class EventsV2Fragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the bindings as already
     * cleared.
     */
    private EventsV2Fragment target;

    /**
     * The clickable views, kept only so unbind can remove their listeners. The reset view is
     * referenced nowhere else, since the fragment gets no field for it.
     */
    private View view7f090092;
    private View view7f090136;
    private View view7f0900d5;
    private View view7f090154;
    private View view7f09021d;

    public EventsV2Fragment_ViewBinding(final EventsV2Fragment target, View source) {
        this.target = target;

        // Reused for each clickable view, because that one view serves both for the field cast and
        // for attaching the listener.
        View view;
        target.mEventsSearch = Utils.findRequiredViewAsType(source, R.id.events_search, "field 'mEventsSearch'", SearchView.class);
        target.mEventsList = Utils.findRequiredViewAsType(source, R.id.events_list, "field 'mEventsList'", RecyclerView.class);
        // The description string names the field and method bound here. It goes into the error
        // raised when no view with this id exists under source.
        view = Utils.findRequiredView(source, R.id.fair_filter, "field 'mFairFilter' and method 'onFairFilterClicked'");
        target.mFairFilter = Utils.castView(view, R.id.fair_filter, "field 'mFairFilter'", TextView.class);
        view7f090136 = view;
        // The anonymous listener calls back into the fragment, so it keeps the fragment reachable
        // from the view until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFairFilterClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.category_filter, "field 'mCategoryFilter' and method 'onCategoryFilterClicked'");
        target.mCategoryFilter = Utils.castView(view, R.id.category_filter, "field 'mCategoryFilter'", TextView.class);
        view7f090092 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCategoryFilterClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.day_filter, "field 'mDayFilter' and method 'onDayFilterClicked'");
        target.mDayFilter = Utils.castView(view, R.id.day_filter, "field 'mDayFilter'", TextView.class);
        view7f0900d5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDayFilterClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.hall_filter, "field 'mHallFilter' and method 'onHallFilterClicked'");
        target.mHallFilter = Utils.castView(view, R.id.hall_filter, "field 'mHallFilter'", TextView.class);
        view7f090154 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHallFilterClicked();
            }
        });
        target.mSlidingLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'mSlidingLayout'", SlidingUpPanelLayout.class);
        target.mEmptyListLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyListLayout'");
        // This view is bound only to a handler, so it is looked up without a type cast and never
        // stored on the fragment.
        view = Utils.findRequiredView(source, R.id.reset_all_filters, "method 'onResetAllFiltersClicked'");
        view7f09021d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResetAllFiltersClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EventsV2Fragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second unbind fails at the check above instead of
        // clearing the fields again.
        this.target = null;

        target.mEventsSearch = null;
        target.mEventsList = null;
        target.mFairFilter = null;
        target.mCategoryFilter = null;
        target.mDayFilter = null;
        target.mHallFilter = null;
        target.mSlidingLayout = null;
        target.mEmptyListLayout = null;

        // Removing each listener drops the reference it holds to the fragment, then the view
        // itself is released.
        view7f090136.setOnClickListener(null);
        view7f090136 = null;
        view7f090092.setOnClickListener(null);
        view7f090092 = null;
        view7f0900d5.setOnClickListener(null);
        view7f0900d5 = null;
        view7f090154.setOnClickListener(null);
        view7f090154 = null;
        view7f09021d.setOnClickListener(null);
        view7f09021d = null;
    }
}
