/*
 * Binds eight views of ExhibitorFullFragment's layout to its fields by resource id in the
 * constructor, and clears them all in unbind. An instance can be unbound only once.
 */
package com.dravonor.android.exhibitors;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dravonor.android.R;

public class ExhibitorFullFragment_ViewBinding implements Unbinder {
    private ExhibitorFullFragment target;

    public ExhibitorFullFragment_ViewBinding(ExhibitorFullFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent from the inflated layout, and the quoted
        // field name appears in that error. The AsType variants also cast to the given class.
        target.mButtonShowOnMap = Utils.findRequiredView(source, R.id.button_show_on_map, "field 'mButtonShowOnMap'");
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mHeadButtonsLayout = Utils.findRequiredView(source, R.id.head_buttons_layout, "field 'mHeadButtonsLayout'");
        target.mTextTabLayout = Utils.findRequiredViewAsType(source, R.id.text_tab_layout, "field 'mTextTabLayout'", TabLayout.class);
        target.mCommunityLayout = Utils.findRequiredViewAsType(source, R.id.exhibitor_community_layout, "field 'mCommunityLayout'", ViewGroup.class);
        target.mCommunityLogo = Utils.findRequiredViewAsType(source, R.id.exhibitor_community_logo, "field 'mCommunityLogo'", ImageView.class);
        target.mCommunityName = Utils.findRequiredViewAsType(source, R.id.exhibitor_community_name, "field 'mCommunityName'", TextView.class);
        target.mSocialList = Utils.findRequiredViewAsType(source, R.id.social_list, "field 'mSocialList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ExhibitorFullFragment target = this.target;
        // A second unbind call fails here instead of silently nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so this binding no longer holds the fragment.
        this.target = null;

        target.mButtonShowOnMap = null;
        target.mAppBarLayout = null;
        target.mHeadButtonsLayout = null;
        target.mTextTabLayout = null;
        target.mCommunityLayout = null;
        target.mCommunityLogo = null;
        target.mCommunityName = null;
        target.mSocialList = null;
    }
}
