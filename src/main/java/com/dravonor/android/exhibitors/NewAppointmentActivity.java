package com.dravonor.android.exhibitors;

import android.os.Bundle;

import com.dravonor.android.BaseActivity;

/**
 * Hosts NewAppointmentFragment, which reads the exhibitor (key_exhibitor_cod_catalogo, key_exhibitor_id) from its
 * arguments: they are this activity's extras. The fragment finishes the activity once the request is sent.
 */
public class NewAppointmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            NewAppointmentFragment fragment = new NewAppointmentFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
