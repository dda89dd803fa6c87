/*
 * Validates a registration form, registers the user over the network, then logs in with the same
 * credentials and stores the user locally. initUI binds the fields and wires the register button
 * to attempRegistration. That method runs the local checks first, and only if they pass does it
 * post EventShowProgress to show progress and call registerUser. A successful registration chains
 * into login, passing the sigla returned by registration, and each completion path posts
 * EventShowProgress(false) to hide the progress again. Each network callback first checks isAdded,
 * so a fragment detached while a request was in flight ignores the result.
 */
package com.dravonor.android.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.login.EventBus.EventShowProgress;
import com.dravonor.android.login.EventBus.EventTransactToThanksFragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

/**
 * Fragment hosting the registration form; its outcome reaches the rest of the app as EventBus
 * events posted from the network callbacks.
 */
public class RegisterFragment extends Fragment {

    private static final String TAG = RegisterFragment.class.getSimpleName();

    /**
     * Form fields bound in initUI from the inflated layout; they stay null until onCreateView has
     * run, and attempRegistration relies on them being bound.
     */
    EditText mUserNameView;
    EditText mUserSurnameView;
    EditText mUserEmailView;
    EditText mUserPhoneView;
    EditText mUserPasswordView;
    EditText mUserPasswordConfirmationView;

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View layout = inflater.inflate(R.layout.fragment_register, container, false);
        // Binding happens before the layout is returned, so the fields and the button listener are
        // ready as soon as the view is attached.
        initUI(layout);

        return layout;
    }

    private void initUI(final View layout) {
        mUserNameView = (EditText) layout.findViewById(R.id.user_name);
        mUserSurnameView = (EditText) layout.findViewById(R.id.user_surname);
        mUserEmailView = (EditText) layout.findViewById(R.id.user_email);
        mUserPhoneView = (EditText) layout.findViewById(R.id.user_phone);
        mUserPasswordView = (EditText) layout.findViewById(R.id.user_password);
        mUserPasswordConfirmationView = (EditText) layout.findViewById(R.id.user_password_confirmation);

        // The register button is looked up as a TextView; every tap starts a fresh validation and,
        // if that passes, a new registration request.
        final TextView button_register = (TextView) layout.findViewById(R.id.button_register);
        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                attempRegistration();
            }
        });
    }

    /**
     * Runs every check on each tap and marks every failing field at once, rather than stopping at
     * the first problem.
     */
    private void attempRegistration() {
        /**
         * Registration user and logging in
         */
        {
            // Old errors are cleared first so only problems from this attempt are shown; the phone
            // field is never validated, so it has no error to clear.
            mUserNameView.setError(null);
            mUserSurnameView.setError(null);
            mUserEmailView.setError(null);
            mUserPasswordView.setError(null);
            mUserPasswordConfirmationView.setError(null);

            // Store values at the time of the registration attempt.
            final String username = mUserNameView.getText().toString();
            final String usersurname = mUserSurnameView.getText().toString();
            final String useremail = mUserEmailView.getText().toString();
            final String userpassword = mUserPasswordView.getText().toString();
            final String userpasswordconfirm = mUserPasswordConfirmationView.getText().toString();

            // cancel records whether any check failed, and each failing check overwrites
            // focusView. The checks run from the confirmation field up to the name field, so the
            // last failing check, the topmost field in that order, receives focus. Example: an
            // empty name and an invalid email mark both fields, and the name field gets focus.
            boolean cancel = false;
            View focusView = null;

            // Check that the password confirmation matches the password.
            if (TextUtils.isEmpty(userpasswordconfirm) || !userpasswordconfirm.equals(userpassword)) {
                // An empty confirmation always fails here, even when the password is also empty,
                // so an empty form marks both password fields. Example: password "abc" with
                // confirmation "abd" fails the equals check.
                mUserPasswordConfirmationView.setError(getString(R.string.error_password_mismatch));
                focusView = mUserPasswordConfirmationView;
                cancel = true;
            }
            // Check that a password was entered.
            if (TextUtils.isEmpty(userpassword)) {
                mUserPasswordView.setError(getString(R.string.error_field_required));
                focusView = mUserPasswordView;
                cancel = true;
            }
            // Check for a valid email address.
            if (TextUtils.isEmpty(useremail)) {
                mUserEmailView.setError(getString(R.string.error_field_required));
                focusView = mUserEmailView;
                cancel = true;
            } else if (!isEmailValid(useremail)) {
                // Only a non-empty address reaches isEmailValid; an empty one is reported as
                // required rather than as invalid.
                mUserEmailView.setError(getString(R.string.error_invalid_email));
                focusView = mUserEmailView;
                cancel = true;
            }
            //Check if user surname is not empty otherwise complain
            if (TextUtils.isEmpty(usersurname)) {
                mUserSurnameView.setError(getString(R.string.error_field_required));
                focusView = mUserSurnameView;
                cancel = true;
            }
            //Check if user name is not empty otherwise complain too
            if (TextUtils.isEmpty(username)) {
                mUserNameView.setError(getString(R.string.error_field_required));
                focusView = mUserNameView;
                cancel = true;
            }

            // focusView is non-null whenever cancel is true, because every branch that sets cancel
            // also sets focusView.
            if (cancel) {
                // There was an error; don't attempt registration and focus the first
                // form field with an error.
                focusView.requestFocus();
            } else {
                //send event to show progress dialog
                EventBus.getDefault().post(new EventShowProgress(true, R.string.status_registering));
                //show progress and register user
                ViOroNetworkManager.getInstance(getActivity()).registerUser(
                        useremail, userpassword, username, usersurname, mUserPhoneView.getText().toString(),

                        new ResultCallback<User>() {
                            // Registration alone does not sign the user in: on success the code
                            // logs in with the typed email and password plus the sigla taken from
                            // the registration result. Progress stays visible across both
                            // requests.
                            @Override
                            public void onSuccess(final User result) {
                                // isAdded guards the later getActivity and getString calls, which
                                // need an attached fragment; if it was detached, the login step is
                                // skipped entirely.
                                if (isAdded()) {
                                    //login after successful registration
                                    ViOroNetworkManager.getInstance(getActivity()).login(useremail,
                                            userpassword,
                                            result.getSigla(),
                                            new ResultCallback<User>() {
                                                // Login success hides the progress, then stores the
                                                // returned user and notifies the app.
                                                @Override
                                                public void onSuccess(final User result) {
                                                    if (isAdded()) {
                                                        EventBus.getDefault().post(new EventShowProgress(false));
                                                        Log.i(TAG, "User registered and logged in");
                                                        //set password in local user
                                                        result.setPassword(userpassword);
                                                        // The typed password is copied onto the login result
                                                        // before saving, so the locally stored user carries
                                                        // it; saving happens before either event is posted.
                                                        saveUser(result);
                                                        // Two events follow in this order: first the request
                                                        // for the thanks screen, then
                                                        // MainActivity.EventLogin.
                                                        EventBus.getDefault().post(new EventTransactToThanksFragment());
                                                        EventBus.getDefault().post(new MainActivity.EventLogin());
                                                    }
                                                }

                                                @Override
                                                public void onError(int errorCode) {
                                                    // Login failures use the same error-code mapping as
                                                    // registration failures.
                                                    if (isAdded()) {
                                                        //stop progress sending event
                                                        if (errorCode != -5) {
                                                            // Both branches hide the progress first; error code
                                                            // -5 shows the already-registered message, and any
                                                            // other code shows the network-problem message.
                                                            EventBus.getDefault().post(new EventShowProgress(false));
                                                            new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                                                        } else {
                                                            EventBus.getDefault().post(new EventShowProgress(false));
                                                            new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.user_already_registered)).show();
                                                        }
                                                    }
                                                }
                                            });
                                }
                            }

                            // Registration failed, so no login was attempted; the code only hides
                            // the progress and shows a dialog explaining the failure.
                            @Override
                            public void onError(int errorCode) {
                                if (isAdded()) {
                                    // Example: errorCode -5 shows user_already_registered, while
                                    // -1 or any other value shows error_network_problem.
                                    if (errorCode != -5) {
                                        EventBus.getDefault().post(new EventShowProgress(false));
                                        new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                                    } else {
                                        EventBus.getDefault().post(new EventShowProgress(false));
                                        new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.user_already_registered)).show();
                                    }
                                }
                            }
                        });
            }
        }
    }

    public boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Persists the user through UserDataManager with the current activity as context; it is only
     * called from the login callback, after isAdded has been checked.
     */
    private void saveUser(final User result) {
        UserDataManager.saveUser(result, getActivity());
    }

}
