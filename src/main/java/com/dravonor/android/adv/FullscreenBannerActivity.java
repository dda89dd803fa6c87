/*
 * Shows a full-screen startup banner from a drawable, then moves on to MainActivity after a delay
 * taken from resources or when the close button is clicked. The timer is posted in onResume and
 * cancelled in onPause, so it starts again from zero each time the screen returns.
 */
package com.dravonor.android.adv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dravonor.android.BaseActivity;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;

public class FullscreenBannerActivity extends BaseActivity {

    @BindView(R.id.banner)
    SimpleDraweeView mBanner;

    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_banner);
        ButterKnife.bind(this);

        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                openMainActivity();
            }
        };
        // The delay is in milliseconds, as postDelayed expects.
        mHandler.postDelayed(
                mRunnable,
                getResources().getInteger(R.integer.adv_startup_delay)
        );
    }

    @Override
    protected void onPause() {
        super.onPause();

        mHandler.removeCallbacks(mRunnable);
    }

    private void initUi() {
        mBanner.setImageURI(ImageRequestBuilder
                .newBuilderWithResourceId(R.drawable.adv_startup)
                .build().getSourceUri());
    }

    @OnClick(R.id.close_button)
    public void onCloseClick() {
        // Cancelling first stops the timer from opening MainActivity a second time.
        mHandler.removeCallbacks(mRunnable);
        openMainActivity();
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the banner off the back stack, so Back does not return to it.
        finish();
    }
}
