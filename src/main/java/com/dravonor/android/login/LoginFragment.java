/*
 * Checks the login form, asks the network manager to log in and, on success, stores the user and
 * posts the event that opens my area. The register and forgot-password buttons are wired in
 * onCreateView. Navigation and the progress indicator are left to whatever listens on the default
 * EventBus, and this fragment only posts events. Each server callback first checks isAdded(),
 * because a reply can arrive after the fragment has left its activity, when getActivity() would no
 * longer give a usable context.
 */
package com.dravonor.android.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.login.EventBus.EventShowProgress;
import com.dravonor.android.login.EventBus.EventTransactToRegisterFragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

/**
 * Login form. A valid submit logs in, saves the user with the clear password and opens my area; "register" shows
 * the registration form and "forgot password" asks the server to reset it.
 */
public class LoginFragment extends Fragment {

    EditText mEmailView;
    EditText mPasswordView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_login, container, false);
        mEmailView = (EditText) layout.findViewById(R.id.user_email);
        mPasswordView = (EditText) layout.findViewById(R.id.user_password);
        layout.findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                attemptLogin();
            }
        });
        layout.findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EventBus.getDefault().post(new EventTransactToRegisterFragment());
            }
        });
        layout.findViewById(R.id.button_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                resetPassword();
            }
        });
        return layout;
    }

    /**
     * As in the registration form, the topmost invalid field gets the focus.
     */
    private void attemptLogin() {
        // Old errors are cleared first, so a field that has been corrected loses its message on
        // the next submit.
        mEmailView.setError(null);
        mPasswordView.setError(null);
        final String email = mEmailView.getText().toString();
        final String password = mPasswordView.getText().toString();

        // The password is checked before the email, so when both are invalid the email check
        // overwrites focusView last. For example, an empty email and an empty password end with
        // focusView = mEmailView and both fields marked.
        View focusView = null;
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
        }
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
        }
        if (focusView != null) {
            focusView.requestFocus();
            return;
        }

        // The progress shown here is hidden again by both callback branches, but only if the
        // fragment is still added when the reply comes.
        EventBus.getDefault().post(new EventShowProgress(true, R.string.status_logging_in));
        ViOroNetworkManager.getInstance(getActivity()).login(email, password, getString(R.string.api_sigla),
                new ResultCallback<User>() {
                    @Override
                    public void onSuccess(final User result) {
                        if (isAdded()) {
                            EventBus.getDefault().post(new EventShowProgress(false));
                            result.setPassword(password);
                            // The user is saved before the my-area event is posted, so it is
                            // already stored when that screen opens.
                            UserDataManager.saveUser(result, getActivity());
                            EventBus.getDefault().post(new MainActivity.EventTransactToMyArea());
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        if (isAdded()) {
                            EventBus.getDefault().post(new EventShowProgress(false));
                            // Error code -999 picks the network-problem message, and every other
                            // code, such as a refused login, shows the incorrect-login message.
                            new InfoDialog(getActivity(), R.drawable.x_mark, getString(errorCode == -999
                                    ? R.string.error_network_problem : R.string.error_incorrect_login)).show();
                        }
                    }
                });
    }

    private void resetPassword() {
        final String email = mEmailView.getText().toString();
        // A request is sent only for a well-formed address, and no progress indicator is shown for
        // this call.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            mEmailView.requestFocus();
            return;
        }
        ViOroNetworkManager.getInstance(getActivity()).resetUserPassword(email, getString(R.string.api_sigla),
                new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(final Void result) {
                        if (isAdded())
                            Toast.makeText(getActivity(), R.string.password_reset_sent, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(int errorCode) {
                        // Any error code here gets the network-problem message, whatever its
                        // value.
                        if (isAdded())
                            new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                    }
                });
    }
}
