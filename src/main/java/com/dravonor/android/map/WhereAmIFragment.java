/*
 * Screen that locates the user by starting the WhereAmIService beacon scan and waiting for its
 * result over EventBus. Each resume after a first creation checks Bluetooth LE support and the
 * system requirements, asks the user to fix the first missing one, and scans once all are met,
 * going through the permission dispatcher on Android 6 and later. Every unmet requirement posts
 * WhereAmITimeoutEvent, so each failure ends in the error view, while a beacon result is logged
 * and hands over to the pavilion screen. A restored instance removes itself from the back stack.
 */
package com.dravonor.android.map;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.estimote.sdk.SystemRequirementsChecker;
import com.estimote.sdk.SystemRequirementsHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.beacon.WhereAmIService;
import com.dravonor.android.views.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.EnumSet;

import permissions.dispatcher.PermissionRequest;

public class WhereAmIFragment extends CustomActionBarFragment {
    public static final String TAG = "WhereAmIFragment";
    /**
     * Request code sent with the system dialog that asks to turn Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 1001;

    private CoordinatorLayout mCoordinatorLayout;
    private View mProgress, mError;

    /**
     * True only after a first, non-restored creation. onResume does its checks only then, which
     * also keeps it away from the views left unbound in the other branch.
     */
    protected boolean mAlreadyLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_where_am_i, container, false);

        if (savedInstanceState == null && !mAlreadyLoaded) {
            mAlreadyLoaded = true;
            mCoordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);
            mProgress = view.findViewById(R.id.progress);
            mError = view.findViewById(R.id.error);
            view.findViewById(R.id.button_open_map).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // MainActivity opens the map screen in response to this EventBus event.
                    EventBus.getDefault().post(new MainActivity.EventTransactToMapFragment());
                }
            });
        } else {
            // A restored or repeated creation pops this fragment off the back stack instead of
            // binding views, and clears the flag so a later fresh creation works again.
            mAlreadyLoaded = false;
            getActivity().getSupportFragmentManager().popBackStack();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered only between onResume and onPause, so scan results and timeouts reach the
        // handlers only while the fragment is resumed.
        EventBus.getDefault().register(this);

        if (mAlreadyLoaded) {
            boolean readyToScan = false;

            if (!SystemRequirementsHelper.isBluetoothLeAvailable(getActivity())) {
                showBluetoothLeNotAvailable();
            } else {
                // check returns true when every requirement is met. Otherwise the callback gets
                // the missing set, and only its first member in enum order is shown to the user;
                // requirements outside the three cases are only logged.
                readyToScan = SystemRequirementsChecker.check(getActivity(),
                        new SystemRequirementsChecker.Callback() {
                            @Override
                            public void onRequirementsMissing(EnumSet<SystemRequirementsChecker.Requirement> requirements) {
                                if (requirements.iterator().hasNext()) {
                                    SystemRequirementsChecker.Requirement requirement = requirements.iterator().next();
                                    Log.d(TAG, "Missing requirement: " + requirement.name());
                                    switch (requirement) {
                                        case LOCATION_PERMISSION:
                                            showDeniedForLocation();
                                            break;
                                        case LOCATION_DISABLED:
                                            showLocationNotEnabled();
                                            break;
                                        case BLUETOOTH_DISABLED:
                                            showBluetoohtNotEnabled();
                                            break;
                                    }
                                }
                            }
                        });
            }

            if (readyToScan) {
                // From Android 6 the coarse location permission is checked at run time through the
                // dispatcher; earlier versions start scanning directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WhereAmIFragmentPermissionsDispatcher.startScanningWithCheck(this);
                } else {
                    startScanning();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its own request code and ignores the rest.
        WhereAmIFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Public because the permissions dispatcher calls it after a grant.
     */
    public void startScanning() {
        getActivity().startService(new Intent(getActivity(), WhereAmIService.class));
    }

    /**
     * Shown by the dispatcher when a rationale is due: OK asks for the permission again, and
     * Cancel takes the denied path.
     */
    public void showRationaleForLocation(final PermissionRequest request) {
        new CustomDialog(getActivity()
                , getString(R.string.location_permission_rationale_title)
                , getString(R.string.location_permission_rationale_subtitle)
                , true
                , true
                , new CustomDialog.DialogCallback() {
            @Override
            public void onOkClick(Dialog dialog) {
                request.proceed();
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                request.cancel();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Every failure path posts WhereAmITimeoutEvent; this fragment receives it itself and swaps
     * the progress view for the error view.
     */
    public void showDeniedForLocation() {
        Snackbar.make(mCoordinatorLayout, R.string.location_permission_denied_text, Snackbar.LENGTH_LONG).show();
        EventBus.getDefault().post(new WhereAmIService.WhereAmITimeoutEvent());
    }

    private void showBluetoothLeNotAvailable() {
        Snackbar.make(mCoordinatorLayout, R.string.bt_le_not_available, Snackbar.LENGTH_LONG).show();
        EventBus.getDefault().post(new WhereAmIService.WhereAmITimeoutEvent());
    }

    /**
     * OK opens the location settings, and returning from them resumes the fragment so onResume
     * runs the checks again. Cancel ends in the error state.
     */
    private void showLocationNotEnabled() {
        new CustomDialog(getActivity()
                , getString(R.string.location_disabled_title)
                , getString(R.string.location_disabled_subtitle)
                , true
                , true
                , new CustomDialog.DialogCallback() {
            @Override
            public void onOkClick(Dialog dialog) {
                dialog.dismiss();
                final Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                showLocationNotEnabledError();
            }
        }).show();
    }

    private void showLocationNotEnabledError() {
        Snackbar.make(mCoordinatorLayout, R.string.location_disabled_error, Snackbar.LENGTH_LONG).show();
        EventBus.getDefault().post(new WhereAmIService.WhereAmITimeoutEvent());
    }

    /**
     * OK asks the system to turn Bluetooth on, and Cancel ends in the error state.
     */
    private void showBluetoohtNotEnabled() {
        new CustomDialog(getActivity()
                , getString(R.string.bluetooth_disabled_title)
                , getString(R.string.bluetooth_disabled_subtitle)
                , true
                , true
                , new CustomDialog.DialogCallback() {
            @Override
            public void onOkClick(Dialog dialog) {
                dialog.dismiss();
                final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_ENABLE_BT);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                showBluetoohtNotEnabledError();
            }
        }).show();
    }

    private void showBluetoohtNotEnabledError() {
        Snackbar.make(mCoordinatorLayout, R.string.bluetooth_disabled_error, Snackbar.LENGTH_LONG).show();
        EventBus.getDefault().post(new WhereAmIService.WhereAmITimeoutEvent());
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.where_am_i_title);
    }

    /**
     * A found beacon logs its pavilion code to both analytics trackers, then asks MainActivity to
     * open that pavilion with the beacon data.
     */
    @SuppressWarnings("unused")
    public void onEvent(WhereAmIService.WhereAmIResultEvent event) {
        Log.d(TAG, "Beacon found, opening fragment for pavilion with id: " + event.getBeaconGeo().getCodicePadiglione());
        ((ViOroApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Mappa")
                .setAction("Dove sono")
                .setLabel("codicePadiglione=" + event.getBeaconGeo().getCodicePadiglione())
                .build());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "codicePadiglione=" + event.getBeaconGeo().getCodicePadiglione());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Mappa / Dove sono");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        EventBus.getDefault().post(new MainActivity.EventTransactToPavillion(event.getBeaconGeo().getCodicePadiglione(), event.getBeaconGeo()));
    }

    /**
     * Ends the wait by hiding the progress view and showing the error view.
     */
    @SuppressWarnings("unused")
    public void onEvent(WhereAmIService.WhereAmITimeoutEvent event) {
        mProgress.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
    }
}
