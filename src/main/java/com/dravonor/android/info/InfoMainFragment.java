/*
 * Lists the Info sections from the local database as tappable menu rows, along with a privacy link
 * and the app version. When the activity is created it logs a view event to both trackers and
 * starts InfoDownloadIntentService if the info has never been refreshed or the last refresh is
 * over an hour old. While started it listens on EventBus for EventInfoUpdated and rebuilds the
 * rows. Tapping a row posts MainActivity's detail-navigation event carrying that row's position.
 */
package com.dravonor.android.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.BuildConfig;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.network.services.InfoDownloadIntentService;
import com.dravonor.android.preferences.UserDataManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Lista delle info utili
 * */
public class InfoMainFragment extends CustomActionBarFragment {

    /**
     * 60 * 60 * 1000 = 3,600,000 ms.
     */
    private static final long REFRESH_MINIMUM_INTERVAL = 60 * 60 * 1000; //1h
    private static final String TAG = InfoMainFragment.class.getSimpleName();

    @BindView(R.id.info_menu)
    LinearLayout mInfoMenu;
    @BindView(R.id.app_version)
    TextView mAppVersion;

    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_main, container, false);

        TextView legalTextView = view.findViewById(R.id.legal_info);

        // Tapping the legal text opens the privacy_policy_link URL in whatever app handles
        // ACTION_VIEW for it.
        legalTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.privacy_policy_link)));
                startActivity(intent);
            }
        });
        //noinspection deprecation
        legalTextView.setText(Html.fromHtml(legalTextView.getText().toString()));

        // The legal view is looked up directly, so it doesn't depend on this binding. The bound
        // fields are used only after this line.
        unbinder = ButterKnife.bind(this, view);

        // The build's version name is placed into the app_version_placeholder format string.
        mAppVersion.setText(getString(R.string.app_version_placeholder, BuildConfig.VERSION_NAME));

        loadData();

        return view;
    }

    /**
     * Shows one menu row per Info, in list order.
     */
    private void loadData() {
        List<Info> infoList = DatabaseManager.getInstance(getContext()).getInfo();
        // Existing rows are cleared first, so reloading after a download event replaces the menu
        // instead of appending duplicates.
        mInfoMenu.removeAllViews();

        for (int i = 0; i < infoList.size(); i++) {
            final Info info = infoList.get(i);
            // The loop index is copied into a final local so each anonymous listener captures its
            // own row position.
            final int index = i;
            // The ContextThemeWrapper applies the MenuButton_Info style to rows that are created
            // in code and not inflated from XML.
            TextView textView = new TextView(new ContextThemeWrapper(getContext(), R.style.MenuButton_Info), null, 0);
            textView.setText(info.getSezione());

            mInfoMenu.addView(textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new MainActivity.EventTransactToInfoDetailFragment(index));
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // analytics
        Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Info")
                .setAction("Info utili")
                .build());

        // analytics firebase
        Bundle bundle = new Bundle();
        bundle.putString("content_type", "Info / Info utili");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker()
                .logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        long now = System.currentTimeMillis();
        long last = UserDataManager.getLastInfosRefresh(getContext());
        // A stored value of -1 means the info has never been refreshed. If the last refresh was 30
        // minutes ago, now - last = 1,800,000 ≤ 3,600,000, so no download starts. After 2 hours it
        // does.
        if (last == -1 || now - last > REFRESH_MINIMUM_INTERVAL) {
            Intent intent = new Intent(getContext(), InfoDownloadIntentService.class);
            getActivity().startService(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.info_title_upper);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Runs only while registered between onStart and onStop. Unregistering happens in onStop,
     * before onDestroyView unbinds mInfoMenu.
     */
    public void onEvent(InfoDownloadIntentService.EventInfoUpdated event) {
        loadData();
    }
}
