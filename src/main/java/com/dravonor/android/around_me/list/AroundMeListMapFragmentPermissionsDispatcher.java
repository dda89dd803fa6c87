/*
 * Routes the fragment's request for fine location. If the permission is already held, it enables
 * the my-location layer at once. Otherwise it asks the system, and when the answer comes back with
 * request code 2 it enables the layer only if the results report it granted.
 */
package com.dravonor.android.around_me.list;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class AroundMeListMapFragmentPermissionsDispatcher {
	private static final int REQUEST_REQUESTLOCATIONPERMISSION = 2;

	private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

	private AroundMeListMapFragmentPermissionsDispatcher() {
	}

	static void requestLocationPermissionWithCheck(AroundMeListMapFragment target) {
		FragmentActivity activity = target.getActivity();
		if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTLOCATIONPERMISSION)) {
			target.requestLocationPermission();
		} else {
			// The answer arrives in the fragment's onRequestPermissionsResult, which forwards it
			// to onRequestPermissionsResult below.
			target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
		}
	}

	static void onRequestPermissionsResult(AroundMeListMapFragment target, int requestCode, int[] grantResults) {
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
