/*
 * Gates openCaptureActivity behind the camera permission for MyVcardFragment. It runs the method
 * at once when the permission is held, and otherwise requests it and runs the method when the
 * fragment forwards a granting result.
 */
package com.dravonor.android.vcard;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class MyVcardFragmentPermissionsDispatcher {
  private static final int REQUEST_OPENCAPTUREACTIVITY = 6;

  private static final String[] PERMISSION_OPENCAPTUREACTIVITY = new String[] {"android.permission.CAMERA"};

  private MyVcardFragmentPermissionsDispatcher() {
  }

  static void openCaptureActivityWithCheck(MyVcardFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_OPENCAPTUREACTIVITY)) {
      target.openCaptureActivity();
    } else {
      // The result comes back to the fragment's onRequestPermissionsResult, which must forward it
      // here.
      target.requestPermissions(PERMISSION_OPENCAPTUREACTIVITY, REQUEST_OPENCAPTUREACTIVITY);
    }
  }

  static void onRequestPermissionsResult(MyVcardFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENCAPTUREACTIVITY:
        // A denial does nothing, leaving the user on the list.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openCaptureActivity();
        }
        break;
      default:
        break;
    }
  }
}
