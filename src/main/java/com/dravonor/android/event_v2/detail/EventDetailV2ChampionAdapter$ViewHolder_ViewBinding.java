/*
 * Assigns the two text views of an EventDetailV2ChampionAdapter row holder from its item view, and
 * clears them on unbind.
 */
package com.dravonor.android.event_v2.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class EventDetailV2ChampionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EventDetailV2ChampionAdapter.ViewHolder target;

  public EventDetailV2ChampionAdapter$ViewHolder_ViewBinding(EventDetailV2ChampionAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mSpeakerName = Utils.findRequiredViewAsType(source, R.id.speaker_name, "field 'mSpeakerName'", TextView.class);
    target.mSpeakerCompany = Utils.findRequiredViewAsType(source, R.id.speaker_company, "field 'mSpeakerCompany'", TextView.class);
  }

  @Override
  public void unbind() {
    EventDetailV2ChampionAdapter.ViewHolder target = this.target;
    // The target is cleared on the first call, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpeakerName = null;
    target.mSpeakerCompany = null;
  }
}
