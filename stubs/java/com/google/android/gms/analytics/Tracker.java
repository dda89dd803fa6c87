// Stand-in for Google Analytics v4's Tracker: send() keeps each hit (a copy of its parameter map) in a
// list instead of sending it; getTrackingId() and getSentHits() are for a run.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private final List<Map<String, String>> mSentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        mSentHits.add(new HashMap<>(params));
    }

    /** For a run. */
    public String getTrackingId() {
        return mTrackingId;
    }

    /** For a run: the hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (mSentHits) {
            return new ArrayList<>(mSentHits);
        }
    }
}
