/*
 * Lets the user change the password. A tap on the button validates the two fields, then hides the
 * button behind a progress bar and sends the stored current password together with the new one to
 * the network manager. Success saves the new password locally and closes the screen; an error
 * shows a dialog and restores the button.
 */
package com.dravonor.android.myarea;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravonor.android.BaseActivity;
import com.dravonor.android.R;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.InfoDialog;

public class MyAreaChangePasswordActivity extends BaseActivity {

    private static final String TAG = MyAreaChangePasswordActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        // UI instances
        final EditText newPassword = (EditText) findViewById(R.id.new_password);
        final EditText newPasswordConfirm = (EditText) findViewById(R.id.new_password_confirm);
        final TextView changePassword = (TextView) findViewById(R.id.change_password);

        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run before deciding, so each failing field shows its own error, and
                // focusView ends on the last one that failed.
                boolean cancel = false;
                View focusView = null;

                // Check password
                if (TextUtils.isEmpty(newPassword.getText())) {
                    newPassword.setError(getString(R.string.error_field_required));
                    focusView = newPassword;
                    cancel = true;
                }

                // Check that they match
                if (TextUtils.isEmpty(newPasswordConfirm.getText()) || !newPasswordConfirm.getText().toString().equals(newPassword.getText().toString())) {
                    newPasswordConfirm.setError(getString(R.string.error_password_mismatch));
                    focusView = newPasswordConfirm;
                    cancel = true;
                }

                if (cancel) {
                    // There was an error; don't attempt the change and focus the
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    final ProgressBar bar = (ProgressBar) findViewById(R.id.progress_loading);
                    bar.setVisibility(View.VISIBLE);
                    // Hiding the button stops a second request while the first is running; both
                    // callbacks bring it back.
                    changePassword.setVisibility(View.GONE);

                    // The current password is not asked of the user but read from the locally
                    // saved credentials.
                    final String oldPassword = UserDataManager.getUserPassword(MyAreaChangePasswordActivity.this);

                    ViOroNetworkManager.getInstance(MyAreaChangePasswordActivity.this).changeUserPassword(oldPassword, newPassword.getText().toString(), new ResultCallback<Object>() {

                        @Override
                        public void onSuccess(Object result) {
                            Toast.makeText(MyAreaChangePasswordActivity.this, getString(R.string.password_changed_success), Toast.LENGTH_LONG).show();
                            bar.setVisibility(View.GONE);
                            changePassword.setVisibility(View.VISIBLE);

                            // Keeps the stored password in step with the server, so the next
                            // change sends the right old password.
                            UserDataManager.saveNewPassword(MyAreaChangePasswordActivity.this, newPassword.getText().toString());

                            finish();
                        }

                        @Override
                        public void onError(int errorCode) {
                            // The error code is not inspected; every failure shows the same
                            // network problem message.
                            new InfoDialog(MyAreaChangePasswordActivity.this, R.drawable.x_mark, getString(R.string.error_network_problem)).show();

                            bar.setVisibility(View.GONE);
                            changePassword.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }
}
