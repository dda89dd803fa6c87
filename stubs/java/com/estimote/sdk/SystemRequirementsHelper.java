// Stand-in for the Estimote SDK's SystemRequirementsHelper (not served): BLE is available when the
// device's package manager reports the Bluetooth LE feature (under Robolectric a run turns it on with
// ShadowPackageManager.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)).
package com.estimote.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public final class SystemRequirementsHelper {

    private SystemRequirementsHelper() {}

    public static boolean isBluetoothLeAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
