/*
 * Collects a fair day, a time slot, an optional message and a phone number, then sends an
 * appointment request for the exhibitor in the arguments. Tapping either field opens a ListDialog
 * of choices from resources. Each choice is parsed into a Date, which gates submission, and
 * reformatted into a string sent to the server. Submitting validates the day first and then the
 * slot. It then calls askAppointment. On success it logs analytics, stores the appointment locally
 * and closes the activity, and on error it shows a network dialog.
 */
package com.dravonor.android.exhibitors;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.views.dialog.InfoDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class NewAppointmentFragment extends Fragment {

    private static final String TAG = "NewAppointmentFragment";

    /**
     * These hold the server formats yyyy-MM-dd and HH:mm:ss. Each is set only after its matching
     * choice parses.
     */
    private String dayString = "";
    private String hourString = "";
    private EditText mChooseDay;
    private EditText mHourSlot;
    /**
     * A null value means no parsable choice has been made, and the submit handler checks both
     * fields for null.
     */
    private Date mDayDate;
    private Date mHourDate;
    private Date mFinalDate;

    public NewAppointmentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_new_appointment, container, false);

        mChooseDay = (EditText)rootView.findViewById(R.id.choose_appointment_day);
        mChooseDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Mostro il dialog per scegliere il giorno

                String[] days =getActivity().getResources().getStringArray(R.array.fair_days);
                // The day list comes from the fair_days array, and the chosen text is expected in
                // dd/MM/yyyy form.
                new ListDialog(getActivity(), Arrays.asList(days),
                        new ListDialog.DialogChoiceCallback() {
                            @Override
                            public void onChoice(String selected, int position) {
                                mChooseDay.setText(selected);
                                // The choice is parsed as dd/MM/yyyy and rewritten as yyyy-MM-dd
                                // for the request. If parsing fails, the field still shows the
                                // text but mDayDate keeps its earlier value, null on the first
                                // pick.
                                SimpleDateFormat sFormat = new SimpleDateFormat("dd/MM/yyyy");
                                try {
                                    mDayDate = sFormat.parse(selected);
                                    SimpleDateFormat sFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                    dayString = sFormat1.format(mDayDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                ).show();
            }
        });

        mHourSlot = (EditText) rootView.findViewById(R.id.choose_appointment_day_time);
        mHourSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] slots =getActivity().getResources().getStringArray(R.array.day_slots_appointments);
                new ListDialog(getActivity(), Arrays.asList(slots),
                        new ListDialog.DialogChoiceCallback() {
                            @Override
                            public void onChoice(String selected, int position) {
                                mHourSlot.setText(selected);
                                // A slot such as "09:30" is parsed as HH:mm and stored as
                                // "09:30:00". A parse failure leaves mHourDate and hourString
                                // unchanged.
                                SimpleDateFormat sFormat = new SimpleDateFormat("HH:mm");
                                try {
                                    mHourDate = sFormat.parse(selected);
                                    SimpleDateFormat sFormat1 = new SimpleDateFormat("HH:mm:ss");
                                    hourString = sFormat1.format(mHourDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                ).show();
            }
        });

        final EditText message = (EditText) rootView.findViewById(R.id.appointment_send_message);
        final EditText phone = (EditText) rootView.findViewById(R.id.insert_phone_number);

        rootView.findViewById(R.id.ask_appointment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The day is checked before the slot, so only the first missing field gets the
                // error and the focus.
                if(mDayDate == null){
                    mChooseDay.setError(getString(R.string.error_field_required));
                    mChooseDay.requestFocus();
                } else if(mHourDate == null){
                    mHourSlot.setError(getString(R.string.error_field_required));
                    mHourSlot.requestFocus();
                } else {

                    // The email text uses the displayed selections rather than the reformatted
                    // strings.
                    final String bodyEmail = getString(R.string.appointment_request,mChooseDay.getText().toString(),mHourSlot.getText().toString());
                    // The exhibitor id is read here as a String, while the analytics label below
                    // reads a separate int catalog code.
                    final String exhibitorId = getArguments().getString("key_exhibitor_id");

                    // The date argument joins the two server strings, for example a day string
                    // plus "09:30:00" gives "yyyy-MM-dd 09:30:00". A non-empty user message is
                    // appended after a colon and a newline.
                    ViOroNetworkManager.getInstance(getActivity()).askAppointment(
                            exhibitorId, dayString + " " +hourString,
                            TextUtils.isEmpty(message.getText().toString()) ?
                                    bodyEmail :
                                    bodyEmail +":\n"+message.getText().toString(),
                            phone.getText().toString(),
                            new ResultCallback<Appointment>() {
                        @Override
                        public void onSuccess(Appointment appointment) {
                            // The callback can arrive after the fragment is detached. This guard
                            // skips analytics, storage and finish in that case, since getActivity
                            // would not be usable.
                            if(isAdded()){
                                //Send appointment request event to analytics
                                Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();

                                // Sends the request to Google Analytics as a category/action event
                                // labeled with the catalog code.
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("Espositore")
                                        .setAction("Chiedi un appuntamento")
                                        .setLabel("codiceCatalogo="+getArguments().getInt("key_exhibitor_cod_catalogo"))
                                        .build());

                                // Logs the same event to Firebase as select_content, with the
                                // catalog code as the item id.
                                Bundle params = new Bundle();
                                params.putString(
                                        FirebaseAnalytics.Param.ITEM_ID, "codiceCatalogo="+getArguments().getInt("key_exhibitor_cod_catalogo"));
                                params.putString(
                                        FirebaseAnalytics.Param.CONTENT_TYPE, "Espositore / Chiedi un appuntamento");

                                ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                                Toast.makeText(getActivity(), getString(R.string.request_sent), Toast.LENGTH_LONG).show();
                                // The returned appointment is saved locally before the activity
                                // closes, so other screens can read it from the database.
                                DatabaseManager.getInstance(getActivity()).addAppointment(appointment);
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            if(isAdded()) {
                                // Every error code leads to the same network-problem dialog, and
                                // the form stays open for another try.
                                new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                            }
                        }
                    });
                }
            }
        });

        return rootView;
    }

}
