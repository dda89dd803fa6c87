/*
 * Routes the fragment's location request through the runtime permission API.
 * requestLocationPermissionWithCheck calls target.requestLocationPermission directly when
 * ACCESS_FINE_LOCATION is already held, and otherwise asks for it with request code 3.
 * onRequestPermissionsResult calls the same method only for that code, and only when
 * PermissionUtils.verifyPermissions accepts the grant results.
 */
package com.dravonor.android.around_vioro.detail;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

// Provides methods for the fragment AroundVioroDetailMapFragment
// that interact with the permission API.
final class AroundVioroDetailMapFragmentPermissionsDispatcher {
  /**
   * Asks only for fine location, even though the fragment also accepts coarse.
   */
  private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private static final int REQUEST_REQUESTLOCATIONPERMISSION = 3;

  private AroundVioroDetailMapFragmentPermissionsDispatcher() {
  }

  static void requestLocationPermissionWithCheck(AroundVioroDetailMapFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTLOCATIONPERMISSION)) {
      target.requestLocationPermission();
    } else {
      // Fragment.requestPermissions delivers the answer to the fragment's
      // onRequestPermissionsResult, which forwards it here.
      target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
    }
  }

  static void onRequestPermissionsResult(AroundVioroDetailMapFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTLOCATIONPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.requestLocationPermission();
      }
      break;
      default:
      break;
    }
  }
}
