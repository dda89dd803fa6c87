/*
 * Links NewProductAttachmentView to its root_layout child. The constructor finds the view, casts
 * it into the target's field, keeps it, and installs a debounced click forwarder to
 * onRootLayoutClicked. unbind undoes all of that, and it can run only once.
 */
package com.dravonor.android.newproduct;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class NewProductAttachmentView_ViewBinding implements Unbinder {
    private NewProductAttachmentView target;

    private View rootLayoutView;

    public NewProductAttachmentView_ViewBinding(NewProductAttachmentView target) {
        // The view serves as its own source, since the children it binds were inflated into it.
        this(target, target);
    }

    public NewProductAttachmentView_ViewBinding(final NewProductAttachmentView target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException if the id is not found, with this description naming the
        // field and method.
        view = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootLayout' and method 'onRootLayoutClicked'");
        target.mRootLayout = Utils.castView(view, R.id.root_layout, "field 'mRootLayout'", ViewGroup.class);
        rootLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onRootLayoutClicked(                    );
            }
        });
    }

    @Override
    public void unbind() {
        NewProductAttachmentView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootLayout = null;

        rootLayoutView.setOnClickListener(null);
        rootLayoutView = null;
    }
}
