package com.dravonor.android.login.EventBus;

/**
 * Event to notify {@link com.dravonor.android.MainActivity} to transact to ThanksFragment
 */
@SuppressWarnings("ALL")
public class EventTransactToThanksFragment {

    /**
     * The class has no instance data; posting it carries nothing beyond its type.
     */
    private static final String TAG = EventTransactToThanksFragment.class.getSimpleName();

}
