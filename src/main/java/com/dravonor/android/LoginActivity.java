/*
 * Runs the login flow in one fragment container. It starts with LoginFragment and swaps in
 * RegisterFragment or ThanksFragment when their events arrive on the default EventBus. The
 * activity listens on the bus only between onStart and onStop, so it does not handle events posted
 * while it is stopped. A progress event fades the fragment container and a progress panel against
 * each other and can set a message. The event for the user's area starts MainActivity in a fresh
 * task and finishes this activity.
 */
package com.dravonor.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.dravonor.android.login.EventBus.EventShowProgress;
import com.dravonor.android.login.EventBus.EventTransactToRegisterFragment;
import com.dravonor.android.login.EventBus.EventTransactToThanksFragment;
import com.dravonor.android.login.LoginFragment;
import com.dravonor.android.login.RegisterFragment;
import com.dravonor.android.login.ThanksFragment;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    FrameLayout mFragmentContainer;
    LinearLayout mProgressLayout;
    TextView mProgressMessage;

    private Toolbar mToolbar;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        // The built-in title is hidden because the custom action_bar_title TextView shows the
        // title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        mTitle = (TextView)findViewById(R.id.action_bar_title);
        mTitle.setText(getString(R.string.login_upper));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // LoginFragment is added without going on the back stack, so it is the base screen that up
        // navigation ends on.
        LoginFragment fragment = new LoginFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();

        // showProgress and the progress event handler rely on these three views.
        mProgressLayout = (LinearLayout) findViewById(R.id.progress);
        mProgressMessage = (TextView) findViewById(R.id.progress_message);
        mFragmentContainer = (FrameLayout)findViewById(R.id.fragment_container);


    }


    @Override
    protected void onStart() {
        super.onStart();
        // EventBus finds the onEvent methods below by name, and this registration pairs with the
        // unregister call in onStop.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Visibility is set at once and again when each fade ends, so the final state holds even if an
     * animation is cut short. With show true, the container fades to alpha 0 and ends GONE, while
     * the progress panel ends VISIBLE at alpha 1.
     */
    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mFragmentContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        mFragmentContainer.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFragmentContainer.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        mProgressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressLayout.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }


    @Override
    public void onBackStackChanged() {

    }


    /**
     * Replacing the fragment and adding the change to the back stack lets up navigation bring back
     * the login screen.
     */
    @SuppressWarnings("unused")
    public void onEvent(EventTransactToRegisterFragment event) {
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fragment_container,
                new RegisterFragment(),
                RegisterFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }


    @SuppressWarnings("unused")
    public void onEvent(EventShowProgress event) {
        showProgress(event.show);
        // A resource ID of -1 means no message, and then the text from the last progress message
        // stays as it was.
        if (event.show && event.progressMessageResId != -1) {
            mProgressMessage.setText(getString(event.progressMessageResId));
        }
    }


    /**
     * The thanks screen goes on the back stack in the same way, so one up press returns to the
     * previous fragment.
     */
    @SuppressWarnings("unused")
    public void onEvent(EventTransactToThanksFragment event) {
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fragment_container,
                new ThanksFragment(),
                ThanksFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }


    @SuppressWarnings("unused")
    public void onEvent(MainActivity.EventTransactToMyArea event) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.KEY_TO_MY_AREA, true);
        // NEW_TASK together with CLEAR_TASK clears the current task, so back from MainActivity
        // cannot return to this login flow.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // If registration or thanks screens are stacked, up pops one of them; with an empty back
        // stack only LoginFragment remains, so the activity closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else finish();
        return true;
    }

}
