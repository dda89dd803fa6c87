/*
 * Handles the fragment's location permission step. If ACCESS_FINE_LOCATION is already held, it
 * calls requestLocationPermission directly; otherwise it asks the system using request code 0. The
 * fragment forwards the result to onRequestPermissionsResult, which calls the same method only
 * when the grant results verify.
 */
package com.dravonor.android.park.list;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class ParkListMapFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 0;

    private ParkListMapFragmentPermissionsDispatcher() {
    }

    static void requestLocationPermissionWithCheck(@NonNull ParkListMapFragment target) {
        FragmentActivity activity = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.requestLocationPermission();
        } else {
            target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    /**
     * Results for any request code other than REQUEST_REQUESTLOCATIONPERMISSION are ignored.
     */
    static void onRequestPermissionsResult(@NonNull ParkListMapFragment target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTLOCATIONPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocationPermission();
                }
                break;
        }
    }
}
