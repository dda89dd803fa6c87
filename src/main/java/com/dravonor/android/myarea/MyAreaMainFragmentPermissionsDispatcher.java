/*
 * Puts the certify-appointment action behind the camera permission.
 * onCertifyAppointmentClickedWithCheck runs the action at once when the permission is held,
 * otherwise it shows the fragment's rationale or requests the permission. The fragment must
 * forward onRequestPermissionsResult here, where request code 7 chooses between running the action
 * and showing the denial dialog.
 */
package com.dravonor.android.myarea;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MyAreaMainFragmentPermissionsDispatcher {

  /**
   * Results with any other request code fall to the default branch and are ignored.
   */
  private static final int REQUEST_ONCERTIFYAPPOINTMENTCLICKED = 7;

  private static final String[] PERMISSION_ONCERTIFYAPPOINTMENTCLICKED = new String[] {"android.permission.CAMERA"};

  private MyAreaMainFragmentPermissionsDispatcher() {
  }

  static void onCertifyAppointmentClickedWithCheck(MyAreaMainFragment target) {
    FragmentActivity activity = target.getActivity();
    String[] PERMISSIONS = PERMISSION_ONCERTIFYAPPOINTMENTCLICKED;

    if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
      target.onCertifyAppointmentClicked();
    } else {
      // Android returns true here after an earlier denial without "don't ask again", so the
      // rationale dialog comes before a new request.
      if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
        target.showRationaleForCamera(new OnCertifyAppointmentClickedPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSIONS, REQUEST_ONCERTIFYAPPOINTMENTCLICKED);
      }
    }
  }

  static void onRequestPermissionsResult(MyAreaMainFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONCERTIFYAPPOINTMENTCLICKED:
      // Runs the action only if verifyPermissions accepts the grant results; otherwise the denial
      // dialog is shown.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onCertifyAppointmentClicked();
        } else {
        target.showDeniedForCamera();
        }
      break;
      default:
      break;
    }
  }

  /**
   * Holds the fragment weakly so a pending rationale dialog does not keep it alive; if it has been
   * collected, proceed and cancel do nothing.
   */
  private static final class OnCertifyAppointmentClickedPermissionRequest implements PermissionRequest {
    private final WeakReference<MyAreaMainFragment> weakTarget;

    private OnCertifyAppointmentClickedPermissionRequest(MyAreaMainFragment target) {
      this.weakTarget = new WeakReference<MyAreaMainFragment>(target);
    }

    @Override
    public void proceed() {
      MyAreaMainFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_ONCERTIFYAPPOINTMENTCLICKED, REQUEST_ONCERTIFYAPPOINTMENTCLICKED);
    }

    @Override
    public void cancel() {
      MyAreaMainFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }
}
