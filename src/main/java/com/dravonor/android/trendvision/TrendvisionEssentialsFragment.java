/*
 * Inflates the Essentials page. ButterKnife binds the attachment view to a handler that passes the
 * PDF address, taken from a string resource, to another app through a view intent. The action bar
 * title also comes from resources.
 */
package com.dravonor.android.trendvision;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;

/**
 * Trendvision "Essentials" page: its text and its PDF attachment, opened on click.
 */
public class TrendvisionEssentialsFragment extends CustomActionBarFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_trendvision_essentials, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @OnClick(R.id.atchm_essentials_pdf) void onViewClicked() {
    // The PDF is handed to another app by its address, and this screen neither downloads nor
    // displays it.
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.trendvision_essentials_pdf_url))));
  }

  @Override public String getActionBarTitle() {
    return getString(R.string.trendvision_essentials_title);
  }
}
