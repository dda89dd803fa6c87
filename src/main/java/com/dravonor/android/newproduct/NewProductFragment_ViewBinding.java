/*
 * Links NewProductFragment's five category buttons to its fields and click handlers. For each id
 * the constructor finds the view, casts it to TextView into the matching field, and remembers it
 * in its own field. It then installs a debounced listener that calls the matching click method.
 * unbind clears the fragment fields and the listeners and may run once. ButterKnife.bind(this, v)
 * in onCreateView builds it, and the returned Unbinder is called in onDestroyView.
 */
package com.dravonor.android.newproduct;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class NewProductFragment_ViewBinding implements Unbinder {
    private NewProductFragment target;

    /**
     * Kept apart from the fragment's fields, so unbind can still reach each view to remove its
     * listener after those fields are nulled.
     */
    private View iceButtonView;
    private View chocolateButtonView;
    private View pastryButtonView;
    private View bakeryButtonView;
    private View coffeeButtonView;

    /**
     * source is the fragment's inflated root, and all five ids must exist under it.
     */
    public NewProductFragment_ViewBinding(final NewProductFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException if the id is missing, and castView throws
        // if the view is not a TextView; both messages name the field involved.
        view = Utils.findRequiredView(source, R.id.button_gelato, "field 'mIceButton' and method 'onIceCreamClick'");
        target.mIceButton = Utils.castView(view, R.id.button_gelato, "field 'mIceButton'", TextView.class);
        iceButtonView = view;
        // The debouncing listener filters rapid repeat clicks, so a quick double tap normally
        // calls onIceCreamClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onIceCreamClick(                    );
            }
        });
        // The remaining four buttons follow the same find, cast, store and listen steps, each with
        // its own id and handler.
        view = Utils.findRequiredView(source, R.id.button_cioccolata, "field 'mChocolateButton' and method 'onChocolateClick'");
        target.mChocolateButton = Utils.castView(view, R.id.button_cioccolata, "field 'mChocolateButton'", TextView.class);
        chocolateButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onChocolateClick(                    );
            }
        });
        view = Utils.findRequiredView(source, R.id.button_pasticceria, "field 'mPastryButton' and method 'onPastryClick'");
        target.mPastryButton = Utils.castView(view, R.id.button_pasticceria, "field 'mPastryButton'", TextView.class);
        pastryButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onPastryClick(                    );
            }
        });
        view = Utils.findRequiredView(source, R.id.button_pane, "field 'mBakeryButton' and method 'onBakeryClick'");
        target.mBakeryButton = Utils.castView(view, R.id.button_pane, "field 'mBakeryButton'", TextView.class);
        bakeryButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onBakeryClick(                    );
            }
        });
        view = Utils.findRequiredView(source, R.id.button_caffe, "field 'mCoffeeButton' and method 'onCoffeeClick'");
        target.mCoffeeButton = Utils.castView(view, R.id.button_caffe, "field 'mCoffeeButton'", TextView.class);
        coffeeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onCoffeeClick(                    );
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the target into a local so the field can be cleared first; this makes a second
        // call fail on the null check.
        NewProductFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these are nulled, touching a button field throws NullPointerException until the
        // next bind.
        target.mIceButton = null;
        target.mChocolateButton = null;
        target.mPastryButton = null;
        target.mBakeryButton = null;
        target.mCoffeeButton = null;

        // Removing each listener drops the anonymous listener's reference to the fragment.
        iceButtonView.setOnClickListener(null);
        iceButtonView = null;
        chocolateButtonView.setOnClickListener(null);
        chocolateButtonView = null;
        pastryButtonView.setOnClickListener(null);
        pastryButtonView = null;
        bakeryButtonView.setOnClickListener(null);
        bakeryButtonView = null;
        coffeeButtonView.setOnClickListener(null);
        coffeeButtonView = null;
    }
}
