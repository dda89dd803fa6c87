/*
 * Describes one community as read from JSON with Gson. Most fields hold names of Android resources
 * (strings, colours, drawables), which are resolved at display time by looking them up in a fixed
 * package. getIcon and getBigIcon turn those names into Drawables, tinted with the community
 * colour when a flag is set. The class and its nested EventFilter are Parcelable and write and
 * read their fields in one fixed order.
 */
package com.dravonor.android.database.bean;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dravonor.android.R;
import com.dravonor.android.views.TintedBitmapDrawable;

import java.util.List;

public class Community implements Parcelable {

    /**
     * This field has no SerializedName, so Gson reads it from a JSON key named position. The
     * community fragment sends it in its event when a community is tapped.
     */
    private int position;

    @SerializedName("has_exhibitors")
    private boolean hasExhibitors;

    @SerializedName("name_res")
    private String nameRes;
    @SerializedName("filter_name")
    private String filterName;
    @SerializedName("color_res")
    private String colorRes;
    @SerializedName("subtitle_res")
    private String subtitleRes;
    @SerializedName("description_res")
    private String descriptionRes;

    @SerializedName("icon_res")
    private String iconRes;
    @SerializedName("big_icon_res")
    private String bigIconRes;

    @SerializedName("events_filters")
    private List<EventFilter> eventFilters;

    @SerializedName("has_external_link")
    private boolean hasExternalLink;

    @SerializedName("external_link_title_res")
    private String externalLinkTitleRes;

    @SerializedName("external_link_dest_res")
    private String externalLinkDestRes;

    /**
     * Gson uses this constructor when it exists. JSON that omits has_exhibitors therefore yields
     * true, and JSON that omits has_external_link yields false.
     */
    public Community() {
        hasExhibitors = true;
        hasExternalLink = false;
    }

    public int getPosition() {
        return position;
    }

    public boolean isHasExhibitors() {
        return hasExhibitors;
    }

    public String getNameRes() {
        return nameRes;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getColorRes() {
        return colorRes;
    }

    public String getSubtitleRes() {
        return subtitleRes;
    }

    public String getDescriptionRes() {
        return descriptionRes;
    }

    public String getIconRes() {
        return iconRes;
    }

    public Drawable getIcon(Context context) {
        return getIconInternal(context, getIconRes());
    }

    public String getBigIconRes() {
        return bigIconRes;
    }

    public Drawable getBigIcon(Context context) {
        return getIconInternal(context, getBigIconRes());
    }

    /**
     * Resolves resName as a drawable in the fixed package. When the paint-icons flag is off, the
     * drawable is returned unchanged. When it is on, a bitmap icon is rebuilt as a
     * TintedBitmapDrawable in the colour named by colorRes, and any other drawable gets that
     * colour added through a PorterDuff ADD filter.
     */
    private Drawable getIconInternal(Context context, String resName) {

        if (context.getResources().getBoolean(R.bool.section_community_paint_icons)) {
            // Tint the icon with the community color
            Drawable source = context.getResources().getDrawable(context.getResources().getIdentifier(resName, "drawable", "it.iegexpo.eke"));

            // The source drawable is used here only to choose the branch. The tinted version is
            // built again from the resource id.
            if (source instanceof BitmapDrawable) {
                return new TintedBitmapDrawable(context.getResources(), context.getResources().getIdentifier(resName, "drawable", "it.iegexpo.eke"), context.getResources().getColor(context.getResources().getIdentifier(getColorRes(), "color", "it.iegexpo.eke")));
            } else {
                // ADD mode adds the colour to each pixel and saturates, so the icon brightens
                // toward the community colour instead of being replaced by it.
                source.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(context.getResources().getIdentifier(getColorRes(), "color", "it.iegexpo.eke")), PorterDuff.Mode.ADD));
                return source;
            }
        } else {
            // For an unknown name, getIdentifier returns 0 and getDrawable then throws
            // Resources.NotFoundException.
            return context.getResources().getDrawable(context.getResources().getIdentifier(resName, "drawable", "it.iegexpo.eke"));
        }
    }

    public List<EventFilter> getEventFilters() {
        return eventFilters;
    }

    public boolean isHasExternalLink() {
        return hasExternalLink;
    }

    public String getExternalLinkTitleRes() {
        return externalLinkTitleRes;
    }

    public String getExternalLinkDestRes() {
        return externalLinkDestRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte, 1 for true and 0 for false, and any nonzero byte is
        // read back as true.
        dest.writeInt(this.position);
        dest.writeByte(this.hasExhibitors ? (byte) 1 : (byte) 0);
        dest.writeString(this.nameRes);
        dest.writeString(this.filterName);
        dest.writeString(this.colorRes);
        dest.writeString(this.subtitleRes);
        dest.writeString(this.descriptionRes);
        dest.writeString(this.iconRes);
        dest.writeString(this.bigIconRes);
        // A null list is written as a marker that createTypedArrayList reads back as null, so a
        // null list survives the round trip.
        dest.writeTypedList(this.eventFilters);
        dest.writeByte(this.hasExternalLink ? (byte) 1 : (byte) 0);
        dest.writeString(this.externalLinkTitleRes);
        dest.writeString(this.externalLinkDestRes);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding a field means
     * changing both methods together.
     */
    protected Community(Parcel in) {
        this.position = in.readInt();
        this.hasExhibitors = in.readByte() != 0;
        this.nameRes = in.readString();
        this.filterName = in.readString();
        this.colorRes = in.readString();
        this.subtitleRes = in.readString();
        this.descriptionRes = in.readString();
        this.iconRes = in.readString();
        this.bigIconRes = in.readString();
        this.eventFilters = in.createTypedArrayList(EventFilter.CREATOR);
        this.hasExternalLink = in.readByte() != 0;
        this.externalLinkTitleRes = in.readString();
        this.externalLinkDestRes = in.readString();
    }

    public static final Parcelable.Creator<Community> CREATOR = new Parcelable.Creator<Community>() {
        @Override
        public Community createFromParcel(Parcel source) {
            return new Community(source);
        }

        @Override
        public Community[] newArray(int size) {
            return new Community[size];
        }
    };

    /**
     * Pairs two resource names, a display name and a filter, read from JSON under name_res and
     * filter_res. It is Parcelable so the typed list in Community can be written and rebuilt.
     */
    public static class EventFilter implements Parcelable {

        @SerializedName("name_res")
        private String nameRes;

        @SerializedName("filter_res")
        private String filterRes;

        public String getNameRes() {
            return nameRes;
        }

        public String getFilterRes() {
            return filterRes;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the Parcel constructor below.
            dest.writeString(this.nameRes);
            dest.writeString(this.filterRes);
        }

        public EventFilter() {
        }

        protected EventFilter(Parcel in) {
            this.nameRes = in.readString();
            this.filterRes = in.readString();
        }

        public static final Parcelable.Creator<EventFilter> CREATOR = new Parcelable.Creator<EventFilter>() {
            @Override
            public EventFilter createFromParcel(Parcel source) {
                return new EventFilter(source);
            }

            @Override
            public EventFilter[] newArray(int size) {
                return new EventFilter[size];
            }
        };
    }
}
