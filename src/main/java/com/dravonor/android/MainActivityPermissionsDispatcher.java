/*
 * Handles MainActivity's request for coarse location. If the permission is already held, it calls
 * requestBackgroundLocationPermission at once. If not, it has the activity show a rationale or
 * asks the system directly. The system's answer must be forwarded by MainActivity to
 * onRequestPermissionsResult, where request code 1 with verified grants calls the same method.
 */
package com.dravonor.android;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {

  private static final int REQUEST_REQUESTBACKGROUNDLOCATIONPERMISSION = 1;

  private static final String[] PERMISSION_REQUESTBACKGROUNDLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

  private MainActivityPermissionsDispatcher() {
  }

  static void requestBackgroundLocationPermissionWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTBACKGROUNDLOCATIONPERMISSION)) {
      target.requestBackgroundLocationPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTBACKGROUNDLOCATIONPERMISSION)) {
        target.showRationaleForLocation(new RequestBackgroundLocationPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_REQUESTBACKGROUNDLOCATIONPERMISSION, REQUEST_REQUESTBACKGROUNDLOCATIONPERMISSION);
      }
    }
  }

  /**
   * Any request code other than 1 is ignored, and so is a result that does not verify as granted.
   */
  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTBACKGROUNDLOCATIONPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.requestBackgroundLocationPermission();
      }
      break;
      default:
      break;
    }
  }

  /**
   * Keeps the activity only weakly, so a pending rationale does not hold it in memory.
   */
  private static final class RequestBackgroundLocationPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<MainActivity> weakTarget;

    private RequestBackgroundLocationPermissionPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      // If the activity has already been collected, proceeding does nothing.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTBACKGROUNDLOCATIONPERMISSION, REQUEST_REQUESTBACKGROUNDLOCATIONPERMISSION);
    }

    /**
     * Cancelling the rationale does nothing, so requestBackgroundLocationPermission is not called.
     */
    @Override
    public void cancel() {
    }
  }
}
