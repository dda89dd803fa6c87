/*
 * Fills the fragment's view fields from an inflated layout and later clears them. The constructor
 * looks up each layout id in source and assigns the matching field. unbind nulls every field, so
 * the fragment drops its hold on the destroyed view hierarchy.
 */
package com.dravonor.android.event_v2.champion;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class EventChampionDetailV2Fragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as spent.
   */
  private EventChampionDetailV2Fragment target;

  public EventChampionDetailV2Fragment_ViewBinding(EventChampionDetailV2Fragment target,
      View source) {
    this.target = target;

    // The quoted field name is used only in the error raised when the id is missing or has the
    // wrong view type.
    target.mChampionImage = Utils.findRequiredViewAsType(source, R.id.champion_image, "field 'mChampionImage'", ImageView.class);
    target.mChampionName = Utils.findRequiredViewAsType(source, R.id.champion_name, "field 'mChampionName'", TextView.class);
    target.mChampionCompany = Utils.findRequiredViewAsType(source, R.id.champion_company, "field 'mChampionCompany'", TextView.class);
    target.mChampionDescr = Utils.findRequiredViewAsType(source, R.id.champion_descr, "field 'mChampionDescr'", WebView.class);
    target.mEventsHeader = Utils.findRequiredView(source, R.id.events_header, "field 'mEventsHeader'");
    target.mEventList = Utils.findRequiredViewAsType(source, R.id.event_list, "field 'mEventList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.loading_progress, "field 'mProgressBar'");
  }

  @Override
  public void unbind() {
    EventChampionDetailV2Fragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields before a new bind finds null.
    target.mChampionImage = null;
    target.mChampionName = null;
    target.mChampionCompany = null;
    target.mChampionDescr = null;
    target.mEventsHeader = null;
    target.mEventList = null;
    target.mProgressBar = null;
  }
}
