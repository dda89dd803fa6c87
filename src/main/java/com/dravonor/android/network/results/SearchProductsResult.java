/*
 * Carries one product search hit (exhibitor name and id, plus an image description, tag name and
 * URL) and makes it Parcelable so Android can pass it between components. writeToParcel writes the
 * five fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.dravonor.android.network.results;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchProductsResult implements Parcelable {

    public String exhibitorBusinessName;
    public int exhibitorId;
    public String imageDescr;
    public String imageTagName;
    public String imageUrl;

    public SearchProductsResult() {}

    public String getExhibitorBusinessName() {
        return exhibitorBusinessName;
    }

    public void setExhibitorBusinessName(String exhibitorBusinessName) {
        this.exhibitorBusinessName = exhibitorBusinessName;
    }

    public int getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(int exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public String getImageDescr() {
        return imageDescr;
    }

    public void setImageDescr(String imageDescr) {
        this.imageDescr = imageDescr;
    }

    public String getImageTagName() {
        return imageTagName;
    }

    public void setImageTagName(String imageTagName) {
        this.imageTagName = imageTagName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the format: it must match the reads in the Parcel
        // constructor field for field, or values land in the wrong fields.
        dest.writeString(exhibitorBusinessName);
        dest.writeInt(exhibitorId);
        dest.writeString(imageDescr);
        dest.writeString(imageTagName);
        dest.writeString(imageUrl);
    }

    /**
     * Android finds this static field by its name to rebuild instances; newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Creator<SearchProductsResult> CREATOR = new Creator<SearchProductsResult>() {
        @Override
        public SearchProductsResult createFromParcel(Parcel in) {
            return new SearchProductsResult(in);
        }

        @Override
        public SearchProductsResult[] newArray(int size) {
            return new SearchProductsResult[size];
        }
    };

    protected SearchProductsResult(Parcel in) {
        // Reads in exactly the writeToParcel order: a string, an int, then three strings.
        exhibitorBusinessName = in.readString();
        exhibitorId = in.readInt();
        imageDescr = in.readString();
        imageTagName = in.readString();
        imageUrl = in.readString();
    }
}
