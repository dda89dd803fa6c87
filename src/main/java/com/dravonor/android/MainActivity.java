/*
 * Acts as the host for every screen change in the app. onCreate sets up the toolbar, the drawer
 * toggle and the first fragments. After that, each EventBus onEvent handler does one of three
 * things: it pushes a fragment with showFragment, returns home with showHome, or opens a link in
 * another app. The activity is registered on the default EventBus only from onStart to onStop, so
 * a screen requested by the launch intent is kept in mPendingEvent and posted in onStart. The
 * nested event classes select a handler by their type, and their fields carry the arguments that
 * the target fragment is built with.
 */
package com.dravonor.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dravonor.android.around_me.AroundMeFragment;
import com.dravonor.android.around_me.list.AroundMeListFragment;
import com.dravonor.android.around_vioro.AroundVioroFragment;
import com.dravonor.android.around_vioro.detail.AroundVioroDetailFragment;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;
import com.dravonor.android.beacon.EstimoteService;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.BeaconGeo;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.map.QuartiereMapFragment;
import com.dravonor.android.map.RestaurantMenuFragment;
import com.dravonor.android.map.WhereAmIFragment;
import com.dravonor.android.map.fragments.GenericPavillionMapFragment;
import com.dravonor.android.map.fragments.PavillionFragment;
import com.dravonor.android.park.list.ParkListFragment;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.exhibitors.ExhibitorFullFragment;
import com.dravonor.android.exhibitors.ExhibitorsFragment;
import com.dravonor.android.newproduct.NewProductFragment;
import com.dravonor.android.newproduct.NewProductListFragment;
import com.dravonor.android.search_product.SearchProductFragment;
import com.dravonor.android.community.CommunityDetailFragment;
import com.dravonor.android.community.CommunityFragment;
import com.dravonor.android.credits.LegalInfoFragment;
import com.dravonor.android.info.InfoDetailPagerFragment;
import com.dravonor.android.info.InfoMainFragment;
import com.dravonor.android.social_stream.SocialStreamFragment;
import com.dravonor.android.trendvision.TrendvisionEssentialsFragment;
import com.dravonor.android.trendvision.TrendvisionFragment;
import com.dravonor.android.trendvision.TrendvisionIconsFragment;
import com.dravonor.android.vcard.MyVcardFragment;
import com.dravonor.android.event_v2.EventsContainerFragment;
import com.dravonor.android.event_v2.champion.EventChampionDetailV2Fragment;
import com.dravonor.android.event_v2.detail.EventDetailV2Fragment;
import com.dravonor.android.myarea.MyAreaMainFragment;
import com.dravonor.android.myarea.appointments.MyAppointmentDetailFragment;
import com.dravonor.android.myarea.appointments.MyAppointmentsFragment;
import com.dravonor.android.myarea.checkin.MyCheckinFragment;
import com.dravonor.android.myarea.eventbus.EventTransactToMyAppointments;
import com.dravonor.android.myarea.eventbus.EventTransactToMyCheckin;
import com.dravonor.android.myarea.eventbus.EventTransactToMyExhibitors;
import com.dravonor.android.myarea.exhibitors.MyExhibitorsFragment;
import com.dravonor.android.myarea.ticket.TicketDetailsFragment;

import de.greenrobot.event.EventBus;
import permissions.dispatcher.PermissionRequest;

/**
 * Hosts every screen as a fragment with a back stack, a toolbar titled by the shown fragment and the navigation
 * drawer. Screens are switched only in response to the EventBus events declared here.
 */
public class MainActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Boolean intent extra. When it is true on first creation, onCreate queues
     * EventTransactToMyArea. If both extras are true, only this one takes effect, because it is
     * checked first.
     */
    public static final String KEY_TO_MY_AREA = "key_to_my_area";
    /**
     * Boolean intent extra that queues EventTransactToMyAppointments. It is read only when
     * KEY_TO_MY_AREA is missing or false.
     */
    public static final String KEY_TO_MY_APPOINTMENTS = "key_to_my_appointments";

    /**
     * Every screen change closes its start drawer, and Back closes it before doing anything else.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Custom title view inside the toolbar. The action bar's own title is hidden in onCreate, so
     * only this text shows, and updateTitle keeps it in step with the shown fragment.
     */
    private TextView mTitle;
    /**
     * Event chosen from the launch extras and held until onStart has registered the activity. It
     * is null when nothing is waiting.
     */
    private Object mPendingEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle = (TextView) findViewById(R.id.action_bar_title);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer. Adding it as a drawer
        // listener lets the icon follow the drawer's slide, and syncState sets the icon to the
        // drawer's current state, for example after a recreation with the drawer open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Registered before any transaction, so every later push or pop, including one made by the
        // system Back, refreshes the title through onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Runs only on first creation. After a recreation the fragment manager restores the
        // fragments itself, and adding them again would stack a second home fragment.
        if (savedInstanceState == null) {
            // The home fragment is added without a back stack entry, so it stays as the base that
            // showHome pops back to. commitNow runs the transaction at once, so updateTitle below
            // already finds MainFragment in the container.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MainFragment(), MainFragment.class.getName())
                    .replace(R.id.navigation_drawer, new NavigationDrawerFragment())
                    .commitNow();
            // The screen asked for by the extras is shown once the activity receives events.
            if (getIntent().getBooleanExtra(KEY_TO_MY_AREA, false))
                mPendingEvent = new EventTransactToMyArea();
            else if (getIntent().getBooleanExtra(KEY_TO_MY_APPOINTMENTS, false))
                mPendingEvent = new EventTransactToMyAppointments();
        }
        // Sets the title for whatever is in the container now: the home fragment on first
        // creation, or the restored screen after a recreation.
        updateTitle();

        // Location permission is asked for only when the lp_localization_enabled resource flag is
        // true. MainActivityPermissionsDispatcher handles the request and later calls back into
        // this activity.
        if (getResources().getBoolean(R.bool.lp_localization_enabled))
            MainActivityPermissionsDispatcher.requestBackgroundLocationPermissionWithCheck(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because registration lasts only from onStart to onStop, screen changes happen only while
        // the activity is visible. Events posted while it is stopped are not delivered here.
        EventBus.getDefault().register(this);
        // Posted after register, so this activity's own handler receives it. It is cleared so that
        // a later onStart, for example after returning from another app, does not push the same
        // screen again.
        if (mPendingEvent != null) {
            EventBus.getDefault().post(mPendingEvent);
            mPendingEvent = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs once the location permission is held: the beacon notices run during the fair only.
     */
    void requestBackgroundLocationPermission() {
        // The same intent either starts or stops the beacon service depending on the fair period.
        // Outside the fair, stopService ends a service that is already running and does nothing
        // otherwise. ContextCompat uses startForegroundService on API 26 and up, and plain
        // startService below that.
        Intent i = new Intent(this, EstimoteService.class);
        if (ViOroApplication.isInFairPeriod(this)) {
            ContextCompat.startForegroundService(this, i);
        } else {
            stopService(i);
        }
    }

    void showRationaleForLocation(final PermissionRequest request) {
        // OK lets the pending permission request go on to the system dialog. Cancel drops it, so
        // the permission is not asked for this time.
        new AlertDialog.Builder(this)
                .setMessage(R.string.location_permission_rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request.proceed())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> request.cancel())
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the dispatcher can match requestCode to its own request and then call the
        // matching handler on this activity.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        // An open drawer swallows Back: the drawer closes and no screen is popped.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // Next, the shown screen can consume Back itself. Only when it returns false does the
        // default run, which pops the last showFragment entry or, with an empty back stack,
        // finishes the activity.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (current instanceof FragmentBackKeyInstance && ((FragmentBackKeyInstance) current).onBackKeyPressed())
            return;
        super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        // Runs after any push or pop, so the title follows the screen that is now shown.
        updateTitle();
    }

    private void updateTitle() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A fragment implementing CustomActionBarFragment supplies its own title. Any other
        // fragment, or an empty container (where instanceof is false for null), falls back to
        // app_name.
        mTitle.setText(current instanceof CustomActionBarFragment
                ? ((CustomActionBarFragment) current).getActionBarTitle()
                : getString(R.string.app_name));
    }

    /**
     * Shows a screen above the current one; Back returns to it.
     */
    private void showFragment(Fragment fragment) {
        // Closing the drawer first means a choice made from the drawer leaves it shut when the new
        // screen appears.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // replace removes the current screen's view, and addToBackStack(null) lets one Back undo
        // exactly this replace. Repeated calls stack up, for example home → events → event detail
        // needs two Backs to reach home again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getName())
                .addToBackStack(null)
                .commit();
        // commit only schedules the transaction. Running it now puts the new fragment in the
        // container, so updateTitle reads the new screen's title instead of the old one's.
        getSupportFragmentManager().executePendingTransactions();
        updateTitle();
    }

    private void showHome() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // With a null name and POP_BACK_STACK_INCLUSIVE, the whole back stack is popped, leaving
        // only the fragments that onCreate added without a stack entry. On an empty stack nothing
        // changes.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        updateTitle();
    }

    private void openLink(int urlResId) {
        // The URL comes from a string resource. The fragment stack stays as it is, and the page
        // opens in whichever app handles ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlResId))));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToMainFragment event) {
        // Home, login and logout all end on the home screen with an empty back stack, so no screen
        // opened before the change is still reachable with Back.
        showHome();
    }

    @SuppressWarnings("unused")
    public void onEvent(EventLogin event) {
        showHome();
    }

    @SuppressWarnings("unused")
    public void onEvent(EventLogout event) {
        showHome();
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToEkeCircularEconomy event) {
        // These two link events do not touch the fragment stack or the drawer.
        openLink(R.string.eke_circular_economy_link);
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToTrainup event) {
        openLink(R.string.trainup_link);
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToMyArea event) {
        showFragment(new MyAreaMainFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToMyAppointments event) {
        showFragment(new MyAppointmentsFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToMyCheckin event) {
        showFragment(new MyCheckinFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToMyExhibitors event) {
        showFragment(new MyExhibitorsFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToTicketDetailsFragment event) {
        TicketDetailsFragment.Builder builder = new TicketDetailsFragment.Builder();
        // With no ticket in the event, the builder gets no selected ticket. The drawer's first
        // "my" button posts the event in this form, through the no-argument constructor.
        if (event.ticket != null)
            builder.setSelectedTicket(event.ticket);
        showFragment(builder.build());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToAppointmentDetailFragment event) {
        // The id travels in the fragment's arguments, which the fragment manager keeps when it
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putInt(MyAppointmentDetailFragment.KEY_APPOINTMENT, event.appointmentId);
        MyAppointmentDetailFragment fragment = new MyAppointmentDetailFragment();
        fragment.setArguments(args);
        showFragment(fragment);
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToEventsFragment event) {
        showFragment(EventsContainerFragment.getInstance());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToEventDetailFragment event) {
        // Only the event's code is passed on, not the Event object itself.
        showFragment(EventDetailV2Fragment.getInstance(event.event.getCodiceEvento()));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToEventChampionDetailFragment event) {
        showFragment(EventChampionDetailV2Fragment.getInstance(event.championId));
    }

    /**
     * Posted by the event detail when a speaker is tapped.
     */
    public static class EventTransactToEventChampionDetailFragment {
        /**
         * Id of the tapped speaker, passed unchanged to EventChampionDetailV2Fragment.getInstance.
         */
        public final int championId;

        public EventTransactToEventChampionDetailFragment(int championId) {
            this.championId = championId;
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToMapFragment event) {
        showFragment(new QuartiereMapFragment());
    }

    /**
     * With a beacon, the pavilion map opens zoomed on the beacon's place.
     */
    @SuppressWarnings("unused")
    public void onEvent(EventTransactToPavillion event) {
        // codicePadiglione must be a decimal integer such as "12". Integer.parseInt throws
        // NumberFormatException for text such as "A12" or for null.
        PavilionGroup.PavilionGroupChild pavilion = DatabaseManager.getInstance(this)
                .getPavilion(Integer.parseInt(event.codicePadiglione));
        Bundle args = new Bundle();
        // args stays empty when the one-argument EventTransactToPavillion constructor was used. An
        // empty Bundle, not null, is still passed to getInstance.
        if (event.beaconGeo != null)
            args.putParcelable(PavillionFragment.BEACON_GEO_KEY, event.beaconGeo);
        showFragment(GenericPavillionMapFragment.getInstance(this, pavilion, args));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToRestaurantMenuFragment event) {
        showFragment(RestaurantMenuFragment.getInstance(event.imageUri));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToWhereAmIFragment event) {
        showFragment(new WhereAmIFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToAroundMe event) {
        showFragment(new AroundMeFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToAroundMeList event) {
        showFragment(AroundMeListFragment.getInstance(event.type));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToAroundVioro event) {
        showFragment(new AroundVioroFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToAroundVioroList event) {
        showFragment(AroundVioroListFragment.getInstance(event.type));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToAroundVioroDetail event) {
        showFragment(AroundVioroDetailFragment.getInstance(event.type, event.id));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToParkList event) {
        showFragment(ParkListFragment.getInstance());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToInfoFragment event) {
        showFragment(new InfoMainFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToInfoDetailFragment event) {
        InfoDetailPagerFragment fragment = new InfoDetailPagerFragment();
        Bundle args = new Bundle();
        // The offset travels in the fragment's arguments under KEY_OFFSET, the same way the
        // appointment id does.
        args.putInt(InfoDetailPagerFragment.KEY_OFFSET, event.offset);
        fragment.setArguments(args);
        showFragment(fragment);
    }

    /**
     * The info screen's legal info link (android:onClick in fragment_info_main).
     */
    public void onLegalInfoClick(View view) {
        // This screen is reached by a click declared in the layout, not by an event. The method
        // must therefore stay public, take one View parameter and keep its name, so the
        // android:onClick lookup can find it.
        showFragment(new LegalInfoFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToCommunityFragment event) {
        showFragment(new CommunityFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToCommunityDetailFragment event) {
        showFragment(CommunityDetailFragment.getInstance(event.position));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToSocialStream event) {
        showFragment(new SocialStreamFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToTrendvision event) {
        showFragment(new TrendvisionFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToTrendvisionIcons event) {
        showFragment(new TrendvisionIconsFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToTrendvisionEssentials event) {
        showFragment(new TrendvisionEssentialsFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToMyVcard event) {
        showFragment(new MyVcardFragment());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToExhibitorsFragment event) {
        // Both filters are passed through unchanged, community first and merchandise second.
        showFragment(ExhibitorsFragment.getInstance(event.communityFilter, event.merchandiseFilter));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToFullExhibitorFragment event) {
        showFragment(ExhibitorFullFragment.getInstance(event.exhibitor));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToSearchProductList event) {
        showFragment(SearchProductFragment.getInstance());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToNewProduct event) {
        showFragment(NewProductFragment.getInstance());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToProductList event) {
        showFragment(NewProductListFragment.getInstance(event.category));
    }

    /**
     * Implemented by screens that handle Back themselves; true means the key was consumed.
     */
    public interface FragmentBackKeyInstance {
        /**
         * Called by onBackPressed only on the fragment currently in fragment_container, and only
         * when the drawer is not open.
         */
        boolean onBackKeyPressed();
    }

    /**
     * Marker events with no fields; the class alone decides which onEvent handler runs.
     */
    public static class EventTransactToMainFragment {}

    public static class EventLogin {}

    public static class EventLogout {}

    public static class EventTransactToMyArea {}

    /**
     * Carries only the active flag, read through isActive. No handler in this activity takes it.
     */
    public static class EventImHereStateChanged {
        private final boolean mActive;

        public EventImHereStateChanged(boolean active) {
            mActive = active;
        }

        public boolean isActive() {
            return mActive;
        }
    }

    public static class EventTransactToMapFragment {}

    public static class EventTransactToEventsFragment {}

    public static class EventTransactToInfoFragment {}

    public static class EventTransactToCommunityFragment {}

    public static class EventTransactToWhereAmIFragment {}

    public static class EventTransactToMyVcard {}

    public static class EventTransactToNewProduct {}

    public static class EventTransactToSocialStream {}

    public static class EventTransactToTrendvision {}

    public static class EventTransactToTrendvisionIcons {}

    public static class EventTransactToTrendvisionEssentials {}

    public static class EventTransactToAroundVioro {}

    public static class EventTransactToAroundMe {}

    public static class EventTransactToParkList {}

    public static class EventTransactToSearchProductList {}

    public static class EventTransactToEkeCircularEconomy {}

    public static class EventTransactToTrainup {}

    public static class EventTransactToExhibitorsFragment {
        public final String communityFilter;
        public final String merchandiseFilter;

        public EventTransactToExhibitorsFragment(String communityFilter, String merchandiseFilter) {
            this.communityFilter = communityFilter;
            this.merchandiseFilter = merchandiseFilter;
        }
    }

    public static class EventTransactToFullExhibitorFragment {
        public final ExhibitorSmall exhibitor;

        public EventTransactToFullExhibitorFragment(ExhibitorSmall exhibitor) {
            this.exhibitor = exhibitor;
        }
    }

    public static class EventTransactToCommunityDetailFragment {
        public final int position;

        public EventTransactToCommunityDetailFragment(int position) {
            this.position = position;
        }
    }

    public static class EventTransactToTicketDetailsFragment {
        public final Ticket ticket;

        /**
         * Form used by the drawer. It leaves ticket null, so the handler builds the details screen
         * with no selected ticket.
         */
        public EventTransactToTicketDetailsFragment() {
            this(null);
        }

        public EventTransactToTicketDetailsFragment(Ticket ticket) {
            this.ticket = ticket;
        }
    }

    public static class EventTransactToAppointmentDetailFragment {
        public final int appointmentId;

        public EventTransactToAppointmentDetailFragment(int appointmentId) {
            this.appointmentId = appointmentId;
        }
    }

    public static class EventTransactToEventDetailFragment {
        public final Event event;

        public EventTransactToEventDetailFragment(Event event) {
            this.event = event;
        }
    }

    public static class EventTransactToInfoDetailFragment {
        public final int offset;

        public EventTransactToInfoDetailFragment(int offset) {
            this.offset = offset;
        }
    }

    public static class EventTransactToRestaurantMenuFragment {
        public final Uri imageUri;

        public EventTransactToRestaurantMenuFragment(Uri imageUri) {
            this.imageUri = imageUri;
        }
    }

    public static class EventTransactToPavillion {
        /**
         * Pavilion code kept as text. The handler parses it into the int that
         * DatabaseManager.getPavilion takes.
         */
        public final String codicePadiglione;
        /**
         * Optional beacon position. It is null with the one-argument constructor, and the handler
         * then adds nothing to the map's arguments.
         */
        public final BeaconGeo beaconGeo;

        public EventTransactToPavillion(String codicePadiglione) {
            this(codicePadiglione, null);
        }

        public EventTransactToPavillion(String codicePadiglione, BeaconGeo beaconGeo) {
            this.codicePadiglione = codicePadiglione;
            this.beaconGeo = beaconGeo;
        }
    }

    public static class EventTransactToAroundVioroList {
        public final int type;

        public EventTransactToAroundVioroList(int type) {
            this.type = type;
        }
    }

    public static class EventTransactToAroundVioroDetail {
        /**
         * type and id are passed to AroundVioroDetailFragment.getInstance in that order.
         */
        public final int type;
        public final int id;

        public EventTransactToAroundVioroDetail(int type, int id) {
            this.type = type;
            this.id = id;
        }
    }

    public static class EventTransactToProductList {
        public final String category;

        public EventTransactToProductList(String category) {
            this.category = category;
        }
    }

    public static class EventTransactToAroundMeList {
        public final int type;

        public EventTransactToAroundMeList(int type) {
            this.type = type;
        }
    }
}
