/*
 * Describes one fair, with field names tied to snake_case JSON keys through Gson @SerializedName,
 * and Parcelable for Android Bundles and Intents. It has no ORMLite annotations and offers getters
 * only, so its values come from the JSON mapping or from a Parcel.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Fair implements Parcelable {

    private int position;

    @SerializedName("name_res")
    private String nameRes;

    @SerializedName("icon_res")
    private String iconRes;

    @SerializedName("filter_name")
    private String filterName;

    @SerializedName("community_list")
    private List<String> communityList;

    public Fair() {

    }


    public int getPosition() {
        return position;
    }

    public String getNameRes() {
        return nameRes;
    }

    public String getIconRes() {
        return iconRes;
    }

    public String getFilterName() {
        return filterName;
    }

    public List<String> getCommunityList() {
        return communityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor field for field; swapping
        // two of the strings would swap their values silently.
        dest.writeInt(this.position);
        dest.writeString(this.nameRes);
        dest.writeString(this.iconRes);
        dest.writeString(this.filterName);
        // A null list is written as length -1, and createStringArrayList turns that back into
        // null.
        dest.writeStringList(this.communityList);
    }

    protected Fair(Parcel in) {
        this.position = in.readInt();
        this.nameRes = in.readString();
        this.iconRes = in.readString();
        this.filterName = in.readString();
        this.communityList = in.createStringArrayList();
    }

    public static final Creator<Fair> CREATOR = new Creator<Fair>() {
        @Override
        public Fair createFromParcel(Parcel source) {
            return new Fair(source);
        }

        @Override
        public Fair[] newArray(int size) {
            return new Fair[size];
        }
    };
}
