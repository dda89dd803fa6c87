/*
 * Builds the personal-area screen. It binds the views, shows or hides each section from boolean
 * resources and the stored user type, and fills a pager of tickets. Tickets are shown first from
 * the local database, then fetched from the network, stored, and read back from the database.
 * Moves to other sections, to ticket details and to logout are made by posting events on the
 * default EventBus, not by direct calls. The certify-appointment button goes through
 * MyAreaMainFragmentPermissionsDispatcher for the camera permission, asks for the seller name,
 * then starts the certification activity for a result.
 */
package com.dravonor.android.myarea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Fair;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.myarea.appointment_certification.AppointmentCertificationActivity;
import com.dravonor.android.myarea.eventbus.EventTransactToMyAppointments;
import com.dravonor.android.myarea.eventbus.EventTransactToMyCheckin;
import com.dravonor.android.myarea.eventbus.EventTransactToMyExhibitors;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import permissions.dispatcher.PermissionRequest;

public class MyAreaMainFragment extends CustomActionBarFragment
        implements TicketViewPagerAdapter.TicketClickListener
{

    private static final String TAG = "MyAreaMainFragment";

    /**
     * Passed to startActivityForResult in moveToAppointmentCertification and matched in
     * onActivityResult; any other request code is handed to the superclass.
     */
    private static final int REQ_CONFIRM_APPOINTMENT = 1001;
    @BindView(R.id.ticket_view_pager)
    ViewPager mTicketViewPager;
    @BindView(R.id.ticket_indicator)
    CircleIndicator mTicketIndicator;
    @BindView(R.id.change_password)
    TextView mChangePassword;
    @BindView(R.id.my_exhibitor)
    TextView mMyExhibitors;
    @BindView(R.id.my_checkins)
    TextView mMyCheckins;
    @BindView(R.id.certify_appointment)
    View mCertifyAppointment;
    @BindView(R.id.text_fair_name)
    TextView mTextFairName;
    private TicketViewPagerAdapter mTicketAdapter;

    /**
     * Binding returned in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    public MyAreaMainFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_area_main, container, false);
        // Must run before any bound field below is touched, since until then those fields are
        // null.
        unbinder = ButterKnife.bind(this, view);

        // Read once; value 3 hides the exhibitors row, and only 3 or 2 can show the appointments
        // row.
        int userType = UserDataManager.getUserType(getActivity());


        view.findViewById(R.id.my_exhibitor).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMyExhibitors();
            }
        });
        // Example: user type 3 gives GONE whatever the flag; any other type follows the boolean
        // resource.
        mMyExhibitors.setVisibility(userType!= 3 && getResources().getBoolean(R.bool.section_myarea_exhibitors_enabled) ? View.VISIBLE : View.GONE);

        mMyCheckins.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMyCheckins();
            }
        });
        // Both resource flags must be true for the row to show.
        mMyCheckins.setVisibility(getResources().getBoolean(R.bool.section_events_enabled) &&
                getResources().getBoolean(R.bool.section_myarea_checkin_enabled) ?
                View.VISIBLE : View.GONE);

        View appointments = view.findViewById(R.id.my_appointments);
        // Example: flag true and user type 2 gives VISIBLE; flag true and user type 1 gives GONE.
        appointments.setVisibility(getResources().getBoolean(R.bool.section_appointments_enabled) &&
                (userType == 3 || userType == 2) ?
                View.VISIBLE : View.GONE);
        appointments.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMyAppointments();
            }
        });

        mChangePassword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(getActivity(),MyAreaChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                logout();
            }
        });

        // Hidden for every user, after its listener is set.
        mChangePassword.setVisibility(View.GONE);



        // The adapter receives this fragment as its TicketClickListener, so taps on a page reach
        // onTicketClick. Registering the indicator's observer lets the dot count follow each
        // notifyDataSetChanged from setTicketList.
        mTicketAdapter = new TicketViewPagerAdapter(this);
        mTicketViewPager.setAdapter(mTicketAdapter);
        mTicketIndicator.setViewPager(mTicketViewPager);
        mTicketAdapter.registerDataSetObserver(mTicketIndicator.getDataSetObserver());

        // All three must hold: the resource flag, user type 3, and an exhibitor type equal to
        // "seller"; calling equals on the literal gives false for a null type.
        mCertifyAppointment.setVisibility(getResources().getBoolean(R.bool.has_appointment_certification) &&
                        UserDataManager.getUserType(getContext()) == 3 &&
                        "seller".equals(UserDataManager.getUserExhibitorType(getContext()))
                ? View.VISIBLE : View.GONE);
        // The dispatcher calls onCertifyAppointmentClicked only once camera permission is held;
        // otherwise it shows a rationale or requests the permission.
        mCertifyAppointment.setOnClickListener(v -> MyAreaMainFragmentPermissionsDispatcher.onCertifyAppointmentClickedWithCheck(this));

        // Runs last because loadTicketsFromDb writes to the adapter and pager created above.
        loadData();

        return view;
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can run the action or show the denial dialog.
        MyAreaMainFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For this request code only RESULT_OK shows the success dialog; a cancelled result shows
        // nothing.
        if (requestCode == REQ_CONFIRM_APPOINTMENT) {
            if (resultCode == Activity.RESULT_OK) {
                InfoDialog infoDialog = new InfoDialog(getActivity(),
                        R.drawable.ic_check_bold_white_48dp,
                        getString(R.string.certify_appointment_success),
                        Color.parseColor("#4b9e64"));
                infoDialog.show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The stored tickets are shown first so the pager fills at once; the network call updates it
     * later. The fair name is loaded whether or not the ticket section is on.
     */
    private void loadData(){
        if(getResources().getBoolean(R.bool.section_myticket_enabled)) {
            loadTicketsFromDb();
            updateTicketsFromNetwork();
        }
        loadFairName();
    }

    /**
     * With an empty list the pager and indicator are hidden, and the adapter keeps whatever list
     * it held before.
     */
    private void loadTicketsFromDb() {
        if(isAdded()){
            List<Ticket> ticketList = DatabaseManager.getInstance(getContext()).getAllMyTickets();
            if (ticketList.size() > 0) {
                mTicketViewPager.setVisibility(View.VISIBLE);
                mTicketIndicator.setVisibility(View.VISIBLE);
                mTicketAdapter.setTicketList(ticketList);
            } else {
                mTicketViewPager.setVisibility(View.GONE);
                mTicketIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The callback can arrive after the fragment is detached, so isAdded is checked again. The
     * result is added to the database and the pager is reloaded from it, so the pager shows
     * everything stored, not only this response. An error leaves the current pages as they are.
     */
    private void updateTicketsFromNetwork() {
        if(isAdded()){
            ViOroNetworkManager.getInstance(getContext()).getMyTickets(new ResultCallback<List<Ticket>>() {
                @Override
                public void onSuccess(List<Ticket> result) {
                    if(isAdded()){
                        DatabaseManager.getInstance(getContext()).addTicket(result);
                        loadTicketsFromDb();
                    }
                }

                @Override
                public void onError(int httpErrorCode) {

                }


            });
        }
    }

    /**
     * Hidden first, so it stays hidden unless a matching fair is found. The loop keeps the last
     * fair whose filter name equals the stored sigla; with filter names "A" and "B" and sigla "B",
     * the second fair is used.
     */
    private void loadFairName() {
        mTextFairName.setVisibility(View.GONE);
        if (getResources()
                .getBoolean(R.bool.has_multifair_login)) {

            Context context = getContext();
            if (context == null) {
                return;
            }

            String userSigla = UserDataManager.getUserSigla(getContext());
            Fair fairBySigla = null;
            for (Fair f : DatabaseManager.getInstance(getContext()).getFairs()) {
                if (f.getFilterName()
                        .equals(userSigla)) {
                    fairBySigla = f;
                }
            }
            if (fairBySigla != null) {
                mTextFairName.setVisibility(View.VISIBLE);
                // The fair name is stored as a string resource name
                int id = context.getResources()
                        .getIdentifier(fairBySigla.getNameRes(), "string", "it.iegexpo.eke");
                // The id found by getIdentifier is turned into text and set into the current-fair
                // placeholder string.
                String current_fair = getContext().getString(id);
                mTextFairName.setText(getString(R.string.current_fair_placeholder, current_fair));
            }
        }

    }

    private void showMyAppointments() {
        // Posting the event leaves the screen change to whichever subscriber handles it; the two
        // methods below work the same way.
        EventBus.getDefault().post(new EventTransactToMyAppointments());
    }

    private void showMyCheckins() {
        EventBus.getDefault().post(new EventTransactToMyCheckin());
    }

    private void showMyExhibitors() {
        EventBus.getDefault().post(new EventTransactToMyExhibitors());
    }

    /**
     * The login source is read before the stored values are deleted. Facebook logout runs only for
     * the "facebook" source, and preferences and personal data are cleared before the two events
     * are posted.
     */
    private void logout(){
        String source = UserDataManager.getUserSource(getActivity());
        if("facebook".equals(source)){
            LoginManager.getInstance().logOut();
        }
        UserDataManager.deleteAllValues(getActivity());

        DatabaseManager.getInstance(getActivity()).deleteAllPersonalData();

        EventBus.getDefault().post(new MainActivity.EventTransactToMainFragment());
        EventBus.getDefault().post(new MainActivity.EventLogout());
    }

    /**
     * Reached only with camera permission granted. A null saved name becomes an empty prefill; the
     * false argument to input forbids empty input, and the entered name is saved before the
     * certification activity is started.
     */
    public void onCertifyAppointmentClicked() {
        String sellerNameSurname = UserDataManager.getSellerNameSurname(getContext());
        if (sellerNameSurname == null) {
            sellerNameSurname = "";
        }
        new MaterialDialog.Builder(getContext())
                .title(R.string.certify_appointment_seller_name_popup_title)
                .content(R.string.certify_appointment_seller_name_popup_description)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE)
                .input(
                        null, sellerNameSurname, false,
                        (dialog, input) -> {
                            UserDataManager.setSellerNameSurname(getContext(), input.toString());
                            moveToAppointmentCertification(input.toString());
                        })
                .positiveText(R.string.certify_appointment_seller_name_popup_positive)
                .negativeText(R.string.certify_appointment_seller_name_popup_cancel)
                .show();
    }

    /**
     * Shown by the dispatcher when a rationale is due: allow calls proceed, which requests the
     * permission again, and deny calls cancel, which opens the denied dialog.
     */
    void showRationaleForCamera(PermissionRequest request) {
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.permission_camera_certify_appointment_rationale)
                .setPositiveButton(R.string.button_allow, (di, i) -> request.proceed())
                .setNegativeButton(R.string.button_deny, (di, i) -> request.cancel())
                .show();
    }

    /**
     * The allow button opens this app's details page in system settings, where the camera
     * permission can be granted by hand.
     */
    void showDeniedForCamera() {
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.permission_camera_certify_appointment_denied)
                .setPositiveButton(R.string.button_allow, (di, i) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", requireActivity().getPackageName(), null));
                    requireActivity().startActivity(intent);
                })
                .setNegativeButton(R.string.button_deny, (di, i) -> di.dismiss())
                .show();
    }

    private void moveToAppointmentCertification(String sellerNameSurname) {
        startActivityForResult(AppointmentCertificationActivity.getIntent(getContext(), sellerNameSurname), REQ_CONFIRM_APPOINTMENT);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.my_area_upper);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field; they must not be used after this.
        unbinder.unbind();
    }

    @Override
    public void onTicketClick(Ticket ticket) {
        // The tapped ticket travels inside the event to its handler.
        EventBus.getDefault().post(new MainActivity.EventTransactToTicketDetailsFragment(ticket));
    }



}
