/*
 * Runs the coarse location runtime permission flow for WhereAmIFragment's scan.
 * startScanningWithCheck scans at once if the permission is held, shows the fragment's rationale
 * if one is due, and otherwise requests it. onRequestPermissionsResult turns the result for its
 * own request code into a scan or the denied message.
 */
package com.dravonor.android.map;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WhereAmIFragmentPermissionsDispatcher {

    private static final String[] PERMISSION_STARTSCANNING = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Results with any other request code are ignored.
     */
    private static final int REQUEST_STARTSCANNING = 5;

    private WhereAmIFragmentPermissionsDispatcher() {
    }

    static void startScanningWithCheck(WhereAmIFragment target) {
        FragmentActivity activity = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_STARTSCANNING)) {
            target.startScanning();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_STARTSCANNING)) {
            target.showRationaleForLocation(new StartScanningPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_STARTSCANNING, REQUEST_STARTSCANNING);
        }
    }

    static void onRequestPermissionsResult(WhereAmIFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTSCANNING:
                // verifyPermissions is true only when every entry is granted, so any refusal takes
                // the denied path.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startScanning();
                } else {
                    target.showDeniedForLocation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly so a pending rationale dialog does not keep it alive; once it has
     * been collected, proceed and cancel do nothing.
     */
    private static final class StartScanningPermissionRequest implements PermissionRequest {
        private final WeakReference<WhereAmIFragment> weakTarget;

        private StartScanningPermissionRequest(WhereAmIFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            WhereAmIFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_STARTSCANNING, REQUEST_STARTSCANNING);
        }

        @Override
        public void cancel() {
            WhereAmIFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }
}
