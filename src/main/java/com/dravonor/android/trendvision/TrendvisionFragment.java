/*
 * Shows the Trendvision menu screen. It inflates its layout and lets ButterKnife fill six text
 * views and wire two tap areas. Once the activity exists, it logs a screen event to two analytics
 * trackers. Taps on the icons or essentials area become EventBus events, leaving navigation to
 * whichever subscriber receives them.
 */
package com.dravonor.android.trendvision;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;

import de.greenrobot.event.EventBus;

public class TrendvisionFragment extends CustomActionBarFragment {

  @BindView(R.id.icons_pics_textview) TextView mIconsPicturesTextView;
  @BindView(R.id.icons_vids_textview) TextView mIconsVideosTextView;
  @BindView(R.id.icons_attchs_textview) TextView mIconsAttchsTextView;
  @BindView(R.id.essentials_pics_textview) TextView mEssentialsPicturesTextView;
  @BindView(R.id.essentials_vids_textview) TextView mEssentialsVideosTextView;
  @BindView(R.id.essentials_attchs_textview) TextView mEssentialsAttchsTextView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to container
    // itself.
    View rootView = inflater.inflate(R.layout.fragment_trendvision, container, false);
    // Must follow inflation, since binding looks up the annotated ids inside rootView.
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    // Analytics are sent here because by this callback getActivity() returns the activity whose
    // Application holds both trackers.
    super.onActivityCreated(savedInstanceState);
    // Track event on Google Analytics
    ((ViOroApplication)getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
        .setCategory("Trendvision")
        .setAction("Lista")
        .build());
    // ... on Firebase
    Bundle params = new Bundle();
    // The same screen is reported to Firebase as a select_content event carrying its name in
    // content_type.
    params.putString("content_type", "Trendvision / Lista");
    ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent("select_content", params);
  }

  @SuppressWarnings("unused") @OnClick(R.id.icons_layout) void onTrendvisionIconsClick() {
    // Posted on the default bus, so only subscribers registered there receive it.
    EventBus.getDefault().post(new MainActivity.EventTransactToTrendvisionIcons());
  }

  @SuppressWarnings("unused") @OnClick(R.id.essentials_layout) void onTrendvisionEssentialsClick() {
    EventBus.getDefault().post(new MainActivity.EventTransactToTrendvisionEssentials());
  }

  @Override public String getActionBarTitle() {
    return "TRENDVISION";
  }
}
