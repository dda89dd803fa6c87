/*
 * Sets up process-wide libraries, starts the background download services, and hands out shared
 * objects to the rest of the app. onCreate initialises image loading, storage, fonts, Facebook and
 * Firebase before any screen runs. It also registers with the default EventBus so that onEvent can
 * log the stored user in again when a registration-id event arrives. The static isInFairPeriod
 * reads the fair dates from resources. The getters build the beacon manager and the two analytics
 * trackers on first use and keep them in fields.
 */
package com.dravonor.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.estimote.sdk.BeaconManager;
import com.et.pushlibrary.event.EventRetrievedRegistrationId;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.network.services.GeoBeaconDownloadIntentService;
import com.dravonor.android.network.services.HotpointDownloadIntentService;
import com.dravonor.android.network.services.ImagesDownloadIntentService;
import com.dravonor.android.network.services.InfoDownloadIntentService;
import com.dravonor.android.network.services.MerchandiseDownloadIntentService;
import com.dravonor.android.network.services.PavilionGroupDownloadIntentService;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.services.NotificationsHelper;

import de.greenrobot.event.EventBus;

import io.paperdb.Paper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ViOroApplication extends MultiDexApplication {

    private static final String TAG = ViOroApplication.class.getSimpleName();

    private Tracker mTracker;
    private FirebaseAnalytics mFirebaseTracker;

    BeaconManager mBeaconManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration must come before any EventRetrievedRegistrationId is posted, or onEvent
        // never sees it. onTerminate undoes it.
        EventBus.getDefault().register(this);

        // Every image request is logged through RequestLoggingListener, and FrescoCacheStats below
        // logs disk cache events.
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setRequestListeners(listeners)
                .setImageCacheStatsTracker(new FrescoCacheStats())
                .build());

        Paper.init(this);

        // The geo-beacon download starts only when lp_localization_enabled is true; the other five
        // always start. On Android O and later, each service started this way must call
        // startForeground soon after it starts.
        if (getResources().getBoolean(R.bool.lp_localization_enabled))
            ContextCompat.startForegroundService(
                    this,
                    new Intent(this, GeoBeaconDownloadIntentService.class)
            );
        ContextCompat.startForegroundService(
                this,
                new Intent(this, HotpointDownloadIntentService.class)
        );
        ContextCompat.startForegroundService(
                this,
                new Intent(this, ImagesDownloadIntentService.class)
        );
        ContextCompat.startForegroundService(
                this,
                new Intent(this, InfoDownloadIntentService.class)
        );
        ContextCompat.startForegroundService(
                this,
                new Intent(this, PavilionGroupDownloadIntentService.class)
        );
        ContextCompat.startForegroundService(
                this,
                new Intent(this, MerchandiseDownloadIntentService.class)
        );

        // Sends one app-start event each time the process is created, building the tracker on
        // first use.
        getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Avvio App")
                .setAction("Avvio App")
                .build());

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath(getString(R.string.custom_font_file))
                        .setFontAttrId(R.attr.customFont)
                        .disableCustomViewInflation()
                        .build());

        FacebookSdk.sdkInitialize(getApplicationContext());

        // FirebaseInitProvider does this before onCreate where the host installs content providers first.
        FirebaseApp.initializeApp(this);
        NotificationsHelper.subscribeTopics();
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     * EventBus calls this for each EventRetrievedRegistrationId. It returns at once when no user
     * is logged in. Otherwise it logs in again with the saved name, password and sigla, and
     * ignores both callback outcomes.
     */
    public void onEvent(EventRetrievedRegistrationId event) {
        if (!UserDataManager.isLogged(this)) return;

        ViOroNetworkManager.getInstance(this)
                .login(UserDataManager.getUserName(this),
                        UserDataManager.getUserPassword(this),
                        UserDataManager.getUserSigla(this),
                        new ResultCallback<User>() {
                            @Override
                            public void onError(int resultCode) {}

                            @Override
                            public void onSuccess(User result) {}
                        });
    }

    /**
     * Returns true when now lies between midnight of the first fair_days entry and the last
     * millisecond of the last entry, both inclusive, with entries in dd/MM/yyyy form. The array
     * needs at least one entry, and a single entry makes that day the whole period. A parse
     * failure is logged and gives false.
     */
    public static boolean isInFairPeriod(Context context) {
        final String[] days = context.getResources().getStringArray(R.array.fair_days);
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        try {
            final Date startDate = sdf.parse(days[0]);
            final Date endDate = sdf.parse(days[days.length - 1]);
            final Calendar gc = GregorianCalendar.getInstance();
            gc.setTime(endDate);
            // If the last day parses to midnight of day D, adding a day and subtracting one
            // millisecond gives 23:59:59.999 of D, so the whole last day counts.
            gc.add(Calendar.DAY_OF_YEAR, 1);
            gc.add(Calendar.MILLISECOND, -1);
            final Date lastMomentEndDate = gc.getTime();
            final Date now = new Date();

            // before and after are strict, so a now equal to either bound still counts as inside.
            return !(now.before(startDate) || now.after(lastMomentEndDate));

        } catch (ParseException e) {
            Log.e(TAG, "Unable to parse fair date", e);
            return false;
        }
    }

    /**
     * Built on the first call and reused afterwards, so the scan periods are set only once and
     * every caller shares one instance.
     */
    public  BeaconManager getBeaconManager() {
        if(mBeaconManager == null) {
            mBeaconManager = new BeaconManager(this);
            // In the background it scans for 2 seconds and then waits 60. In the foreground it
            // scans for 3 seconds and waits 1.
            mBeaconManager.setBackgroundScanPeriod(2000, 60000);
            mBeaconManager.setForegroundScanPeriod(3000, 1000);
        }

        return mBeaconManager;
    }

    /**
     * The tracker id comes from the analytics_id string. Synchronization keeps two concurrent
     * first calls from building two trackers.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null)
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.analytics_id));
        return mTracker;
    }

    public synchronized FirebaseAnalytics getFirebaseTracker() {
        if (mFirebaseTracker == null)
            mFirebaseTracker = FirebaseAnalytics.getInstance(this);
        return mFirebaseTracker;
    }

    /**
     * Only the three disk-cache callbacks log anything, at debug level; every other callback does
     * nothing.
     */
    private class FrescoCacheStats implements ImageCacheStatsTracker {

        @Override
        public void onBitmapCacheHit() {}

        @Override
        public void onBitmapCacheMiss() {}

        @Override
        public void onMemoryCacheHit() {}

        @Override
        public void onMemoryCacheMiss() {}

        @Override
        public void onStagingAreaHit() {}

        @Override
        public void onStagingAreaMiss() {}

        @Override
        public void onDiskCacheHit() {
            Log.d(TAG, "onDiskCacheHit");
        }

        @Override
        public void onDiskCacheMiss() {
            Log.d(TAG, "onDiskCacheMiss");
        }

        @Override
        public void onDiskCacheGetFail() {
            Log.d(TAG, "onDiskCacheGetFail");
        }

        @Override
        public void registerBitmapMemoryCache(CountingMemoryCache<?, ?> bitmapMemoryCache) {}

        @Override
        public void registerEncodedMemoryCache(CountingMemoryCache<?, ?> encodedMemoryCache) {}

        @Override
        public void onMemoryCachePut() {}

        @Override
        public void onBitmapCachePut() {}
    }
}
