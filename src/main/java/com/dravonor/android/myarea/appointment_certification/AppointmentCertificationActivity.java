/*
 * Scans a barcode with the camera and sends its text, along with the seller name from the
 * launching intent, to the network manager to register an exhibitor appointment. The camera starts
 * in onStart and stops in onStop. When a code is detected, the scanner is hidden and stopped while
 * the request runs. On success the activity finishes with RESULT_OK. On failure it restarts the
 * scanner and shows an error dialog, so the user can scan again. Build the launch intent with
 * getIntent so the required extra is present.
 */
package com.dravonor.android.myarea.appointment_certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.Result;
import com.dravonor.android.BaseActivity;
import com.dravonor.android.R;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.views.dialog.InfoDialog;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class AppointmentCertificationActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

	private static final String TAG = "Barcode-reader";
	private static final String KEY_SELLER_NAME_SURNAME = "KEY_SELLER_NAME_SURNAME";
	@BindView(R.id.qrdecoderview)
	ZXingScannerView mDecoderView;
	@BindView(R.id.loading_layout)
	View mLoadingLayout;
	private String sellerNameSurname;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.activity_appointment_certification);
		ButterKnife.bind(this);
		parseArguments();
	}

	/**
	 * The screen cannot work without the seller name, so a missing extra throws at creation.
	 * getIntent(Context, String) always puts the key, though the value it puts may be null.
	 */
	private void parseArguments() {
		if (!getIntent().hasExtra(KEY_SELLER_NAME_SURNAME)) {
			throw new RuntimeException("Missing mandatory extras");
		}
		sellerNameSurname =  getIntent().getStringExtra(KEY_SELLER_NAME_SURNAME);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mDecoderView.setResultHandler(this);
		mDecoderView.startCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDecoderView.resumeCameraPreview(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mDecoderView.stopCameraPreview();
		mDecoderView.stopCamera();
	}

	@Override
	public void handleResult(Result result) {
		Log.d(TAG, "Barcode detected: " + result.getText());

		// Shows the loading layout and stops the camera before the request starts, so no further
		// frames are decoded while the request is pending.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mDecoderView.setVisibility(View.INVISIBLE);
		mDecoderView.stopCameraPreview();
		mDecoderView.stopCamera();

		confirmAppointment(result);
	}

	private void confirmAppointment(Result result) {
		ViOroNetworkManager net = ViOroNetworkManager.getInstance(this);
		net.registerExhibitorAppointment(sellerNameSurname, result.getText(), new ResultCallback<Void>() {
			@Override
			public void onSuccess(Void out) {
				setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public void onError(int error) {
				// handleResult stopped both the camera and the preview, so both must be restarted,
				// with this activity as the handler, before another scan can happen.
				mLoadingLayout.setVisibility(View.GONE);
				mDecoderView.setVisibility(View.VISIBLE);
				mDecoderView.startCamera();
				mDecoderView.resumeCameraPreview(AppointmentCertificationActivity.this);
				new InfoDialog(AppointmentCertificationActivity.this, R.drawable.ic_close_thick_white_48dp, getString(R.string.certify_appointment_failure), Color.parseColor("#cc5a4e")).show();
			}
		});
	}

	/**
	 * Builds the only intent shape that passes parseArguments, with the seller name stored under
	 * KEY_SELLER_NAME_SURNAME.
	 */
	public static Intent getIntent(Context context, String extraParam){
		Intent intent = new Intent(context, AppointmentCertificationActivity.class);
		intent.putExtra(KEY_SELLER_NAME_SURNAME, extraParam);
		return intent;
	}

}
