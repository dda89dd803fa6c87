/*
 * Shows a pavilion map in a SubsamplingScaleImageView, always loading it from one cache file that
 * is filled either by copying an asset or by an Ion download. Centering and zoom need both a
 * loaded image and a laid-out view, so imageHasEnded and viewMeasured record each event, and
 * afterImageLoad runs when one event finds the other already recorded. afterImageLoad zooms onto
 * the points from shouldZoom when there are any, otherwise fills the view, and then checks for an
 * update. loadNewImage swaps in a newer download while keeping the current scale and center, and
 * startListeningForClicks turns taps into source coordinates.
 */
package com.dravonor.android.map;

import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.views.PavilionImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class TiledMapImageHelper extends MapImageHelper {

    public static final String TAG = "TiledMapImageHelper";
    /**
     * One fixed cache file holds the map for both the first load and later updates, so every asset
     * copy or download replaces the previous image in place.
     */
    private static final String MAP_CACHE_FILE_NAME = TiledMapImageHelper.class.getSimpleName() + ".cache";
    private SubsamplingScaleImageView mMapImageView;
    private File mMapFile;
    /**
     * Set when the view reports the image loaded; paired with viewMeasured so centering waits for
     * both the image and a laid-out view, whichever comes first.
     */
    private boolean imageHasEnded = false;
    private boolean viewMeasured = false;

    public TiledMapImageHelper(Fragment parent, final SubsamplingScaleImageView mapImageView, final Pavilion pavilion,
                               final MapImageHelperCallback helperCallback) {
        super(pavilion, parent, mapImageView, helperCallback);
        mMapImageView = mapImageView;
        mClickManager = new ClickManager();
        mMapFile = new File(parent.getContext().getCacheDir(), MAP_CACHE_FILE_NAME);
    }

    public void onCreateView() {
        imageHasEnded = false;
        // A view that is already laid out counts as measured at once, since the global layout
        // listener only flags a later layout pass.
        viewMeasured = ViewCompat.isLaidOut(mMapImageView);
    }

    public void onActivityCreated() {
        super.onActivityCreated();

        ViewTreeObserver viewTreeObserver = mMapImageView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // Runs on the next layout pass: records that the view size is known, centers the image
            // if it has already loaded, then removes itself so it fires only once.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    viewMeasured = true;
                    if (imageHasEnded) afterImageLoad();
                    // removeOnGlobalLayoutListener exists from API 16; older releases only have
                    // the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mMapImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mMapImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        // Caps zoom by screen density rather than by a fixed factor; afterImageLoad reads the
        // resulting limit back through getMaxScale.
        mMapImageView.setMinimumDpi(160);
        // Results are ignored once the fragment is no longer added. After the first result the
        // listener clears itself so loadNewImage can install its own, and a tile error is handled
        // the same as a whole-image error.
        mMapImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onImageLoaded() {
                if (mParent.isAdded()) {
                    super.onImageLoaded();
                    TiledMapImageHelper.this.onImageLoaded();
                    mMapImageView.setOnImageEventListener(null);
                }
            }

            @Override
            public void onImageLoadError(Exception e) {
                if (mParent.isAdded()) {
                    super.onImageLoadError(e);
                    TiledMapImageHelper.this.onImageLoadError();
                    mMapImageView.setOnImageEventListener(null);
                }
            }

            @Override
            public void onTileLoadError(Exception e) {
                if (mParent.isAdded()) {
                    super.onTileLoadError(e);
                    TiledMapImageHelper.this.onImageLoadError();
                    mMapImageView.setOnImageEventListener(null);
                }
            }
        });

        if ("asset".equalsIgnoreCase(mOriginalUri.getScheme())) {
            if (mOriginalUri.getPathSegments() != null && mOriginalUri.getPathSegments().size() > 0) {
                try {
                    InputStream is = mParent.getContext().getAssets().open(mOriginalUri.getPathSegments()
                            .get(mOriginalUri.getPathSegments().size() - 1));
                    overwriteFile(is, mMapFile);
                    mMapImageView.setImage(ImageSource.uri(mMapFile.getAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    onImageLoadError();
                }
            } else {
                // A URI with no path segments cannot name an asset, so it fails straight away.
                onImageLoadError();
            }
        } else {
            // Any other scheme is downloaded into the cache file; onSuccess ignores the returned
            // file and loads the cache path.
            downloadImage(mOriginalUri, new DownloadCallback() {
                @Override
                public void onSuccess(File result) {
                    mMapImageView.setImage(ImageSource.uri(mMapFile.getAbsolutePath()));
                }

                @Override
                public void onError(Exception e) {
                    onImageLoadError();
                }
            });
        }
    }

    /**
     * Ion writes the response to mMapFile; on success the written file is streamed through
     * overwriteFile into mMapFile before onSuccess, and a copy failure goes to onError. With a
     * null callback the completion does nothing.
     */
    private void downloadImage(final Uri uri, final DownloadCallback callback) {
        Ion.with(mParent).load(uri.toString()).write(mMapFile).setCallback(new FutureCallback<File>() {
            @Override
            public void onCompleted(Exception e, File result) {
                if (callback == null) return;
                if (e == null) {
                    try {
                        InputStream stream = new BufferedInputStream(new FileInputStream(result));
                        overwriteFile(stream, mMapFile);
                        callback.onSuccess(result);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        callback.onError(e1);
                    }
                } else {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Centering runs here only if the view was already measured; otherwise the layout listener
     * runs it later. The callback is notified in both cases.
     */
    private void onImageLoaded() {
        imageHasEnded = true;
        if (viewMeasured) afterImageLoad();
        mHelperCallback.onImageLoaded();
    }

    /**
     * Shared by asset, download, image and tile failures; besides notifying the callback, it drops
     * the database's updatable image entry before checkImageUpdate runs.
     */
    private void onImageLoadError() {
        mHelperCallback.onImageLoadFailure();
        DatabaseManager.getInstance(mParent.getContext()).deleteUpdatableImage();
        checkImageUpdate();
    }

    /**
     * Any existing file is deleted first, so the file ends up holding exactly the stream's bytes.
     * Both streams are closed once the copy ends, also when a read or write fails.
     */
    private void overwriteFile(InputStream inputStream, File file) throws IOException {
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        OutputStream outputStream = new FileOutputStream(file);
        try {
            int read;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] bytes = new byte[1024];
            while ((read = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, read);
            }
            outputStream.flush();
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }

    private void afterImageLoad() {
        // The default scale fills the view on its tighter side so no blank border shows, e.g. a
        // 1000x500 view over a 2000x2000 source gives max(0.25, 0.5) = 0.5, and the height
        // overflows.
        float scale = Math.max(mMapImageView.getHeight() / (float) mMapImageView.getSHeight(),
                mMapImageView.getWidth() / (float) mMapImageView.getSWidth());
        // The center stays a fraction of the source size until it is converted below; 0.5, 0.5 is
        // the middle.
        float cX = 0.5f;
        float cY = 0.5f;
        String[] points = shouldZoom();
        if (points != null) {
            Float[] zoom = new Float[4];
            calculateZoom(points, zoom, mMapImageView.getSWidth(), mMapImageView.getSHeight());
            cX = zoom[0];
            cY = zoom[1];
            // zoom[0] and zoom[1] are read as a fractional center, and the scale fits a source
            // region 2*zoom[2] wide and 2*zoom[3] tall, e.g. zoom[2]=100 and zoom[3]=50 in a
            // 1000x500 view give min(500/100, 1000/200) = 5.
            scale = Math.min(mMapImageView.getHeight() / (2.0f * zoom[3])
                    , mMapImageView.getWidth() / (2.0f * zoom[2]));

            // Separate highlight support
            if (mMapImageView instanceof PavilionImageView) {
                // Each point string is "x,y" with integer parts, and the pairs are flattened to
                // x0, y0, x1, y1 for the highlight, so a non-integer coordinate throws
                // NumberFormatException.
                float[] hPoints = new float[points.length * 2];
                int pos = 0;
                for (String point : points) {
                    String[] split = point.split(",");
                    float x = Integer.parseInt(split[0]);
                    float y = Integer.parseInt(split[1]);
                    hPoints[pos++] = x;
                    hPoints[pos++] = y;
                }
                ((PavilionImageView) mMapImageView).setHighlight(hPoints);
            }
        }
        // Converts the fractional center to source pixels, e.g. 0.25 of a 2000-pixel-wide source
        // is 500.
        cX = cX * mMapImageView.getSWidth();
        cY = cY * mMapImageView.getSHeight();
        // The computed scale is capped at the view's maximum, which setMinimumDpi set.
        mMapImageView.setScaleAndCenter(Math.min(scale, mMapImageView.getMaxScale()), new PointF(cX, cY));
        checkImageUpdate();
    }

    /**
     * Downloads the newer image over the same cache file. The view state is captured just before
     * setImage so the user's scale and center can be restored once the new image loads; if
     * getState returns null, nothing is restored.
     */
    @Override
    protected void loadNewImage(Uri uri) {
        downloadImage(uri, new DownloadCallback() {
            @Override
            public void onSuccess(File result) {
                final ImageViewState state = mMapImageView.getState();
                mMapImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                    @Override
                    public void onImageLoaded() {
                        super.onImageLoaded();
                        if (state != null) mMapImageView.setScaleAndCenter(state.getScale(), state.getCenter());
                        onImageUpdated();
                        mMapImageView.setOnImageEventListener(null);
                    }

                    @Override
                    public void onImageLoadError(Exception e) {
                        super.onImageLoadError(e);
                        onImageUpdateFailed();
                        mMapImageView.setOnImageEventListener(null);
                    }

                    @Override
                    public void onTileLoadError(Exception e) {
                        super.onTileLoadError(e);
                        onImageUpdateFailed();
                        mMapImageView.setOnImageEventListener(null);
                    }
                });
                mMapImageView.setImage(ImageSource.uri(mMapFile.getAbsolutePath()));
            }

            @Override
            public void onError(Exception e) {
                onImageUpdateFailed();
            }
        });
    }

    /**
     * Non-null stands replace the pavilion's list first. A tap counts only once it is confirmed
     * not to be part of a double tap, and only when the view is ready, because mapping view
     * coordinates to source pixels needs a loaded image.
     */
    @Override
    public void startListeningForClicks(List<Stand> stands) {
        if (stands != null) mPavilion.setStands(stands);
        final GestureDetector gestureDetector = new GestureDetector(mParent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mMapImageView.isReady()) {
                    PointF point = mMapImageView.viewToSourceCoord(e.getX(), e.getY());
                    onPointClicked(point.x, point.y);
                }
                return true;
            }
        });

        mMapImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * onSuccess fires only after the bytes are in mMapFile; onError carries either Ion's exception
     * or the copy's IOException.
     */
    private interface DownloadCallback {
        void onSuccess(File result);

        void onError(Exception e);
    }
}
