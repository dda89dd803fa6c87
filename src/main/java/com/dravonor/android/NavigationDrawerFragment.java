/*
 * Inflates the drawer layout, passes it to ButterKnife.bind and keeps the returned Unbinder to
 * release it in onDestroyView. Each button gets a listener that posts a prepared event object on
 * the default EventBus, where MainActivity turns it into a screen change. The four "my" buttons
 * check login status at click time and open LoginActivity instead when no user is logged in.
 */
package com.dravonor.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.dravonor.android.myarea.eventbus.EventTransactToMyAppointments;
import com.dravonor.android.myarea.eventbus.EventTransactToMyCheckin;
import com.dravonor.android.myarea.eventbus.EventTransactToMyExhibitors;
import com.dravonor.android.preferences.UserDataManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import de.greenrobot.event.EventBus;

/**
 * The drawer's entries post the same events as the home tiles; the four "my" buttons ask for login first, as the
 * home tiles do.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * In order, mMyButton1 to mMyButton4 post the ticket details, appointments, check-in and
     * exhibitors events set in onCreateView.
     */
    Button mMyButton1;
    Button mMyButton2;
    Button mMyButton3;
    Button mMyButton4;
    View mCommunityButton;
    View mEventsButton;
    View mInfoButton;
    View map;

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Wiring has to come after bind, because post reads these view fields. One event object is
        // created per button and posted again on every click.
        post(map, new MainActivity.EventTransactToMapFragment(), false);
        post(mEventsButton, new MainActivity.EventTransactToEventsFragment(), false);
        post(mInfoButton, new MainActivity.EventTransactToInfoFragment(), false);
        post(mCommunityButton, new MainActivity.EventTransactToCommunityFragment(), false);
        post(mMyButton1, new MainActivity.EventTransactToTicketDetailsFragment(), true);
        post(mMyButton2, new EventTransactToMyAppointments(), true);
        post(mMyButton3, new EventTransactToMyCheckin(), true);
        post(mMyButton4, new EventTransactToMyExhibitors(), true);
        return view;
    }

    private void post(View button, final Object event, final boolean needsLogin) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs on each click, so logging in takes effect on the next tap without
                // rebuilding the drawer. The tap that opens LoginActivity does not post the event,
                // so the user taps again after logging in.
                if (needsLogin && !UserDataManager.isLogged(getActivity()))
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else
                    EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views together with the fragment's view, which can be destroyed while
        // the fragment itself remains.
        mUnbinder.unbind();
    }
}
