/*
 * Holds fixed integer IDs so that each loader can be told apart by the loader manager.
 */
package com.dravonor.android;

public class LoadersConstants {

    private static final String TAG = "LoadersConstants";

    /**
     * The IDs run in order from 1001 to 1009, and a new loader needs a value not used here to
     * avoid clashing with an existing one.
     */
    public static final int MY_EXHIBITOR_LOADER_ID = 1001;
    public static final int EXHIBITORS_LOADER_ID = 1002;
    public static final int MY_PATH_LOADER_ID = 1003;
    public static final int EVENTS_LOADER_ID = 1004;
    public static final int EVENTS_DETAIL_LOADER_ID = 1005;
    public static final int EVENTS_CHECKINS_LOADER_ID = 1006;
    public static final int APPOINTMENTS_LOADER_ID = 1007;
    public static final int MY_VCARD_LOADER_ID = 1008;
    public static final int MY_NEWPRODUCT_LOADER_ID = 1009;
}
