/*
 * Base class for a fragment's pavilion map image; subclasses supply onCreateView,
 * startListeningForClicks and loadNewImage. onActivityCreated stores the URI of the pavilion image
 * already held in the database. checkImageUpdate asks for a newer image, shows an indefinite
 * progress snackbar and passes the re-read URI to loadNewImage; onImageUpdated and
 * onImageUpdateFailed show the outcome. shouldZoom and calculateZoom turn the fragment's stand or
 * beacon argument into a relative centre and an extent, and taps go through onPointClicked to the
 * ClickManager.
 */
package com.dravonor.android.map;

import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.BeaconGeo;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.network.images.UpdatableImageHelper;

import java.util.List;

abstract public class MapImageHelper {

    public static final String TAG = MapImageHelper.class.getSimpleName();

    protected Pavilion mPavilion;
    protected Fragment mParent;
    protected ClickManager mClickManager;
    protected Uri mOriginalUri;
    private View mImageView;

    /**
     * Receives load results; the base class never calls it, so subclasses report through it.
     */
    protected MapImageHelperCallback mHelperCallback;

    public interface MapImageHelperCallback {
        void onImageLoaded();
        void onImageLoadFailure();
    }

    /**
     * Leaves every field null. A subclass using it must set mParent and mPavilion before any
     * method that reads them.
     */
    protected MapImageHelper() {}

    public MapImageHelper(Pavilion padiglione, Fragment parent, View imageView, MapImageHelperCallback helperCallback) {
        this.mPavilion = padiglione;
        this.mParent = parent;
        this.mImageView = imageView;
        this.mHelperCallback = helperCallback;
        this.mClickManager = new ClickManager();
    }

    public abstract void onCreateView();

    public void onActivityCreated() {
        mOriginalUri = UpdatableImageHelper.getDBImageUri(mParent.getActivity(), getLocalImage());
    }

    public abstract void startListeningForClicks(List<Stand> stands);

    protected final UpdatableImage getLocalImage() {
        return new UpdatableImage(mPavilion);
    }

    /**
     * Returns "x,y" strings from the fragment arguments. A stand's coordinate is split on ';' into
     * its points, and a beacon gives a single point. The result is null when there are no
     * arguments or neither key is present. It is also null when the first entry is empty: ";"
     * splits to a zero-length array because trailing empty strings are dropped.
     */
    protected final String[] shouldZoom() {
        String[] shouldZoom = null;

        if (mParent.getArguments() != null) {
            if (mParent.getArguments().getParcelable("stand_key") != null) {
                shouldZoom = ((Stand)mParent.getArguments().getParcelable("stand_key")).getCoordinate().split(";");
                if (shouldZoom.length == 0 || TextUtils.isEmpty(shouldZoom[0])) {
                    return null;
                }
            } else if (mParent.getArguments().getParcelable("beacon_geo_key") != null) {
                shouldZoom = new String[]{((BeaconGeo)mParent.getArguments().getParcelable("beacon_geo_key")).getCoordinate()};
                if (TextUtils.isEmpty(shouldZoom[0])) {
                    return null;
                }
            }
        }
        return shouldZoom;
    }

    /**
     * Fills result[0..3] with the centre as a fraction of the image size and the width and height
     * of the box around the points, so result needs at least four slots. For example, "100,200"
     * and "300,400" on a 1000x800 image give centre (200,300), which is 0.2 and 0.375, with
     * extents 200 and 200. A single point gives extents of 0. Each point must be two
     * comma-separated integers, or parseInt or the index throws.
     */
    protected final void calculateZoom(String[] shouldZoom, Float[] result, float imageWidth, float imageHeight) {
        // The bounds start at the opposite extremes so the first point replaces all four.
        float maxX = Integer.MIN_VALUE;
        float minX = Integer.MAX_VALUE;
        float maxY = Integer.MIN_VALUE;
        float minY = Integer.MAX_VALUE;

        // With null input the centre stays at the middle of the image.
        float centerPointX = 0.5f;
        float centerPointY = 0.5f;

        if (shouldZoom != null) {
            for (String point : shouldZoom) {
                String[] values = point.split(",");
                float coordX = Integer.parseInt(values[0]);
                float coordY = Integer.parseInt(values[1]);
                if (coordX > maxX) {
                    maxX = coordX;
                }
                if (coordX < minX) {
                    minX = coordX;
                }
                if (coordY > maxY) {
                    maxY = coordY;
                }
                if (coordY < minY) {
                    minY = coordY;
                }
            }
            float centerX = (maxX+minX)/2;
            float centerY = (maxY+minY)/2;
            centerPointX = centerX/imageWidth;
            centerPointY = centerY/imageHeight;
        }
        result[0] = centerPointX;
        result[1] = centerPointY;
        result[2] = maxX - minX;
        result[3] = maxY - minY;
    }

    protected void checkImageUpdate() {
        UpdatableImageHelper.getUpdatedImageUri(mParent.getActivity(), getLocalImage(), new UpdatableImageHelper.UpdatableImageAvailableCallback() {
            @Override
            public void onNewImageAvailable(final UpdatableImage imageAsked) {
                // The callback can arrive after the fragment is detached, when getActivity and
                // getString are no longer usable.
                if (!mParent.isAdded()) return;

                Log.d(TAG, "Downloading new image for pad: " + imageAsked.getId() );
                SpannableStringBuilder sb = new SpannableStringBuilder();
                // Three spaces of padding; the span over the first one draws the icon in front of
                // the message.
                sb.append("   ");
                ImageSpan imageSpan = new ImageSpan(mParent.getActivity(), R.drawable.map_dwnld);
                sb.setSpan(imageSpan, 0, 1, 0);
                sb.append(mParent.getString(R.string.map_update_in_progress));
                Snackbar bar = Snackbar.make(mImageView, sb, Snackbar.LENGTH_INDEFINITE);
                TextView tv = (TextView) bar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(mParent.getActivity().getResources().getColor(android.R.color.white));
                bar.show();
                // The URI is read from the database again here, not from mOriginalUri, so that
                // loadNewImage gets the updated entry.
                Uri newImagePath = UpdatableImageHelper.getDBImageUri(mParent.getActivity(), getLocalImage());
                loadNewImage(newImagePath);
            }
        });
    }

    protected void onImageUpdated() {
        // Same detached-fragment guard as in checkImageUpdate, using the check icon and a short
        // snackbar.
        if (!mParent.isAdded()) {
            return;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("   ");
        ImageSpan imageSpan = new ImageSpan(mParent.getActivity(), R.drawable.map_check);
        sb.setSpan(imageSpan, 0, 1, 0);
        sb.append(mParent.getString(R.string.map_update_success));
        Snackbar bar = Snackbar.make(mImageView, sb, Snackbar.LENGTH_SHORT);
        TextView tv = (TextView) bar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(mParent.getActivity().getResources().getColor(android.R.color.white));
        bar.show();
        Log.d(TAG, "New image downloaded for pad: " + mPavilion.getCodicePadiglione());
    }

    protected void onImageUpdateFailed() {
        if (mParent.isAdded()) {
            // The database clean-up runs only while the fragment is attached, together with the
            // error snackbar.
            DatabaseManager.getInstance(mParent.getContext()).deleteUpdatableImage();
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("   ");
            ImageSpan imageSpan = new ImageSpan(mParent.getActivity(), R.drawable.map_error);
            sb.setSpan(imageSpan, 0, 1, 0);
            sb.append(mParent.getString(R.string.map_update_failed));
            Snackbar bar = Snackbar.make(mImageView, sb, Snackbar.LENGTH_SHORT);
            TextView tv = (TextView) bar.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(mParent.getActivity().getResources().getColor(android.R.color.white));
            bar.show();
        }
    }

    protected abstract void loadNewImage(Uri newImagePath);

    /**
     * Passes the tap coordinates on with the parent fragment and the current pavilion.
     */
    protected void onPointClicked(float coordX, float coordY) {
        mClickManager.manageClick(mParent, coordX, coordY, mPavilion);
    }
}
