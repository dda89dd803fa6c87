/*
 * Routes the map fragment's location request. If fine location is already held, it calls
 * requestLocationPermission on the fragment at once; otherwise it asks the system and calls it
 * when the result for request code 4 reports every permission granted.
 */
package com.dravonor.android.around_vioro.list;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class AroundVioroListMapFragmentPermissionsDispatcher {
  private static final int REQUEST_REQUESTLOCATIONPERMISSION = 4;

  /**
   * Only fine location is requested and checked.
   */
  private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

  private AroundVioroListMapFragmentPermissionsDispatcher() {
  }

  static void requestLocationPermissionWithCheck(AroundVioroListMapFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTLOCATIONPERMISSION)) {
      target.requestLocationPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
    }
  }

  static void onRequestPermissionsResult(AroundVioroListMapFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTLOCATIONPERMISSION:
      // A denial leaves the my-location layer off.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.requestLocationPermission();
      }
      break;
      default:
      break;
    }
  }

}
