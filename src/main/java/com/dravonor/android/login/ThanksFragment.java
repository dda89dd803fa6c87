/*
 * Inflates the thank-you screen and wires its continue button to post the my-area navigation event
 * on the default EventBus. The listener of that event does the screen switch, so this fragment
 * keeps no state.
 */
package com.dravonor.android.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;

import de.greenrobot.event.EventBus;

/**
 * Shown after a registration, which also logged the user in; its button opens my area.
 */
public class ThanksFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_thanks, container, false);
        layout.findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A successful login posts this same event, so both routes end on the same screen.
                EventBus.getDefault().post(new MainActivity.EventTransactToMyArea());
            }
        });
        return layout;
    }
}
