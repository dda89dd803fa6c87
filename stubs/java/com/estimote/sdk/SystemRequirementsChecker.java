// Stand-in for the Estimote SDK's SystemRequirementsChecker (not served): check() reports what beacon
// scanning lacks. The only requirement it checks is the location permission (coarse or fine) granted to
// the activity; when something is missing it tells the callback and returns false, else returns true.
package com.estimote.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.EnumSet;

public final class SystemRequirementsChecker {

    private SystemRequirementsChecker() {}

    public static boolean check(Activity activity, Callback callback) {
        EnumSet<Requirement> missing = EnumSet.noneOf(Requirement.class);
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Requirement.LOCATION_PERMISSION);
        }
        if (missing.isEmpty()) {
            return true;
        }
        callback.onRequirementsMissing(missing);
        return false;
    }

    public interface Callback {
        void onRequirementsMissing(EnumSet<Requirement> requirements);
    }

    public enum Requirement {
        LOCATION_PERMISSION, LOCATION_DISABLED, BLUETOOTH_DISABLED
    }
}
