/*
 * Scans a vCard QR code with the camera and saves the card to the local database before finishing.
 * The camera starts in onStart, the preview resumes in onResume, and both stop in onStop.
 * handleResult hides the scanner, stops the camera and passes the text to the offline or online
 * path chosen by has_offline_vcards. The offline path parses the text itself, while the online
 * path sends it to the server and stores the card that comes back. Both finish on success, and on
 * failure they restore the scanner and show a toast.
 */
package com.dravonor.android.vcard;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.Result;
import com.dravonor.android.BaseActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.VCard;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class VcardCaptureActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    private static final String TAG = "Barcode-reader";

    @BindView(R.id.qrdecoderview) ZXingScannerView mDecoderView;
    @BindView(R.id.loading_layout) View mLoadingLayout;

    /**
     * Read in onCreate; handleResult branches on it.
     */
    private boolean mHasOfflineVcards = false;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_vcard_capture);
        ButterKnife.bind(this);
        mHasOfflineVcards = getResources().getBoolean(R.bool.has_offline_vcards);

        // Set up front so every finish, by save or by back press, reports RESULT_FIRST_USER;
        // MyVcardFragment reloads on request code 1 whatever the code.
        setResult(RESULT_FIRST_USER);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The handler is set before the camera starts, so the first decoded code is delivered to
        // handleResult.
        mDecoderView.setResultHandler(this);
        mDecoderView.startCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this activity again as handler, so decoding continues when the activity returns
        // to the foreground.
        mDecoderView.resumeCameraPreview(VcardCaptureActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Preview and camera are stopped in the same order as in handleResult, so the camera is
        // released whenever the activity is not visible.
        mDecoderView.stopCameraPreview();
        mDecoderView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.d(TAG, "Barcode detected: " + rawResult.getText());

        // The loading layout takes the scanner's place while the code is processed.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mDecoderView.setVisibility(View.INVISIBLE);
        // Stopping the camera first prevents further scans while this result is handled. Every
        // failure path restarts it, or onStart does when the screen was stopped meanwhile.
        mDecoderView.stopCameraPreview();
        mDecoderView.stopCamera();

        if(mHasOfflineVcards) {
            handleResultForOffline(rawResult);
        } else {
            handleResultForOnline(rawResult);
        }
    }

    private void handleResultForOffline(Result rawResult) {
        String vCardData = rawResult.getText();
        // The text must split into exactly eight fields separated by ";". String.split drops
        // trailing empty fields, so "a;b;c;d;e;f;g;" gives seven and is rejected, while
        // "a;b;c;d;e;f;g;h" gives eight.
        String[] vCardSplitData = vCardData.split(";");

        if (vCardSplitData.length != 8) {
            // Undoes the hiding and camera stop from handleResult, so scanning restarts on the
            // same screen.
            mLoadingLayout.setVisibility(View.GONE);
            mDecoderView.setVisibility(View.VISIBLE);
            mDecoderView.startCamera();
            mDecoderView.resumeCameraPreview(VcardCaptureActivity.this);
            Toast.makeText(this, R.string.barcode_read_error, Toast.LENGTH_LONG).show();
        } else {
            ((ViOroApplication) getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                                                                                   .setCategory("My VCards")
                                                                                   .setAction("Acquisizione")
                                                                                   .setLabel("codiceVCard=" +
                                                                                                     vCardData)
                                                                                   .build());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "codiceVCard=" + vCardData);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "My VCards / Acquisizione");
            ((ViOroApplication) getApplication()).getFirebaseTracker()
                    .logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            VCard myVCard = new VCard();
            // The id is the hash of the first field, so two codes with the same first field get
            // the same id; indices 6 and 7 only count toward the length check.
            myVCard.setId(vCardSplitData[0].hashCode());
            myVCard.setName(vCardSplitData[1]);
            myVCard.setSurname(vCardSplitData[2]);
            myVCard.setCompany(vCardSplitData[3]);
            myVCard.setPhone(vCardSplitData[4]);
            myVCard.setEmail(vCardSplitData[5]);
            // The whole scanned text is stored as the barcode, the key later used to delete the
            // card.
            myVCard.setBarcode(vCardData);

            DatabaseManager.getInstance(this).addVcard(myVCard);
            // Finishing returns to MyVcardFragment, whose onActivityResult rereads the database.
            finish();
        }
    }

    private void handleResultForOnline(Result rawResult) {
        // Sends the raw text unparsed; the server returns the card to store.
        ViOroNetworkManager.getInstance(this).addUserVcard(rawResult.getText(), new ResultCallback<VCard>() {
            @Override
            public void onSuccess(VCard result) {
                // A null card is neither stored nor tracked, yet the activity still finishes as on
                // success.
                if(result != null) {
                    DatabaseManager.getInstance(VcardCaptureActivity.this).addVcard(result);
                    ((ViOroApplication) getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("My VCards")
                            .setAction("Acquisizione")
                            .setLabel("codiceVCard=" + result.getBarcode())
                            .build());

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "codiceVCard=" + result.getBarcode());
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "My VCards / Acquisizione");
                    ((ViOroApplication) getApplication()).getFirebaseTracker()
                            .logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
                finish();
            }

            @Override
            public void onError(int errorCode) {
                // Restores the scanner so the user can try again without leaving the screen. A
                // screen already stopped gets the camera back from onStart.
                mLoadingLayout.setVisibility(View.GONE);
                mDecoderView.setVisibility(View.VISIBLE);
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    mDecoderView.startCamera();
                    mDecoderView.resumeCameraPreview(VcardCaptureActivity.this);
                }
                Toast.makeText(VcardCaptureActivity.this, R.string.barcode_read_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
