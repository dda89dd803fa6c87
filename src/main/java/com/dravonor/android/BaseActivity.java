/*
 * Subclassing activities get their base context wrapped by CalligraphyContextWrapper before
 * attachment, so Calligraphy can handle fonts in their views.
 */
package com.dravonor.android;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
