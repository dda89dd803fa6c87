/*
 * Shows the landing screen for the around-the-city section: three tappable category tiles (food,
 * bar, shop) and an optional welcome popup. onCreateView inflates and binds the views before
 * initUi decides on the popup, whose counters are kept by UserDataManager across openings. Once
 * the activity exists, onActivityCreated logs a list-view event to both analytics trackers.
 * Tapping a tile posts an event carrying its category constant on the default EventBus, and the
 * popup's close button hides the popup.
 */
package com.dravonor.android.around_vioro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;
import com.dravonor.android.preferences.UserDataManager;

import de.greenrobot.event.EventBus;

public class AroundVioroFragment extends CustomActionBarFragment {

    @BindView(R.id.popup_layout)
    FrameLayout mPopupLayout;

    @BindView(R.id.textview_dravonor_title)
    TextView mDravonorTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding has to come before initUi, which reads mPopupLayout and mDravonorTitle.
        View mRootView = inflater.inflate(R.layout.fragment_around_vioro, container, false);
        ButterKnife.bind(this, mRootView);
        initUi();
        return mRootView;
    }

    private void initUi() {
        if (!getResources().getBoolean(R.bool.section_around_city_welcome_popup_enabled)) {
            mPopupLayout.setVisibility(View.GONE);
        } else {
            // The welcome popup appears every third opening, at most five times
            int aroundVioroShowCount = UserDataManager.getAroundVioroShowCount(getContext());
            // Once the show count reaches 5, neither counter is read or written again, so the
            // popup stays as the layout declares it.
            if (aroundVioroShowCount < 5) {
                int aroundVioroOpenCount = UserDataManager.getAroundVioroOpenCount(getContext()) + 1;
                // Example: a stored show count of 1 and a stored open count of 2 give an open
                // count of 3. The popup is shown, the show count becomes 2 and the open count is
                // saved as 0, so the next two openings only save 1 and 2. When the popup is not
                // shown here, its visibility is left as the layout sets it.
                if (aroundVioroOpenCount >= 3) {
                    UserDataManager.setAroundVioroShowCount(getContext(), ++aroundVioroShowCount);
                    mPopupLayout.setVisibility(View.VISIBLE);
                    mDravonorTitle.setText("DRAVONOR");
                    aroundVioroOpenCount = 0;
                }
                UserDataManager.setAroundVioroOpenCount(getContext(), aroundVioroOpenCount);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after the activity is attached, so getActivity() can be cast to the application
        // that owns both trackers. The same list view is reported once to each tracker.
        super.onActivityCreated(savedInstanceState);

        ((ViOroApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("AroundDravonor")
                .setAction("Lista")
                .build());

        Bundle aroundFragmentBundle = new Bundle();
        aroundFragmentBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"AroundDravonor / Lista");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, aroundFragmentBundle);

    }

    @OnClick(R.id.food_layout)
    void onAroundFoodClick() {
        // The tile does not switch screens itself. It posts an event with its category constant,
        // and any subscriber to this event type on the default bus decides what happens next.
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioroList(AroundVioroListFragment.FOOD));
    }

    @OnClick(R.id.bar_layout)
    void onAroundBarClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioroList(AroundVioroListFragment.BAR));
    }

    @OnClick(R.id.shop_layout)
    void onAroundShopClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioroList(AroundVioroListFragment.SHOP));
    }

    @OnClick(R.id.action_close_popup)
    public void onViewClicked() {
        // Hides the popup for this view only. The counters saved in initUi have already counted
        // this opening.
        mPopupLayout.setVisibility(View.GONE);
    }

    @Override
    public String getActionBarTitle() {
        return "AROUND VOICE";
    }

}
