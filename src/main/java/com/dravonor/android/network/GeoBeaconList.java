/*
 * Pairs the list of geo beacons with a flag saying whether the feature is available, either given
 * directly or derived from a server result.
 */
package com.dravonor.android.network;

import com.dravonor.android.database.bean.BeaconGeo;

import java.util.List;

public class GeoBeaconList {

    public static final String TAG = "GeoBeaconList";

    private boolean mIsFeatureAvailable;
    private List<BeaconGeo> mBeaconGeoList;

    public GeoBeaconList(boolean isFuncAvailable, List<BeaconGeo> beaconGeoList) {
        super();
        this.mIsFeatureAvailable = isFuncAvailable;
        this.mBeaconGeoList = beaconGeoList;
    }

    /**
     * The flag is true only when the result code is 0. Any other code sets it false but still
     * stores whatever data the response carries.
     */
    public GeoBeaconList(Result<List<BeaconGeo>> response) {
        this(response.getResultCode() == 0, response.getData());
    }

    public boolean isFeatureAvailable() {
        return mIsFeatureAvailable;
    }

    public void setIsFuncAvailable(boolean isFuncAvailable) {
        this.mIsFeatureAvailable = isFuncAvailable;
    }

    public List<BeaconGeo> getBeaconGeoList() {
        return mBeaconGeoList;
    }

    public void setBeaconGeoList(List<BeaconGeo> beaconGeoList) {
        this.mBeaconGeoList = beaconGeoList;
    }

}
