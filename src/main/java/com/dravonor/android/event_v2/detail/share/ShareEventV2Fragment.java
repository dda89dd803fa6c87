/*
 * Builds a share screen for one event, read once from the database by an integer argument when the
 * view is created. The Facebook, Twitter and email buttons all share that event's share URL. Their
 * click listeners capture the same event object. The email body adds the fair name, a date line
 * whose layout depends on whether start and end fall on one day and whether the years match the
 * current one, then the title. The three date formatters are built in onCreateView before any
 * listener can run, and the mail handler relies on them.
 */
package com.dravonor.android.event_v2.detail.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ShareEventV2Fragment extends Fragment {

    private static final String TAG = "ShareEventV2Fragment";

    /**
     * Each pattern ends with the localized time pattern from resources. This one omits the year
     * and is used when the start lies in the current year.
     */
    private SimpleDateFormat mDateTimeFormat;
    /**
     * Same as mDateTimeFormat with the year added, for dates outside the current year or ranges
     * that span two years.
     */
    private SimpleDateFormat mDateYearTimeFormat;
    /**
     * Time only, used for the end of a same-day event.
     */
    private SimpleDateFormat mHourFormat;

    public ShareEventV2Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_share_event_v2, container, false);

        // SimpleDateFormat uses the default locale here, so day and month names follow the device
        // language.
        mDateTimeFormat = new SimpleDateFormat("EEEE dd MMMM - "+this.getResources().getString(R.string.time_format));
        mDateYearTimeFormat = new SimpleDateFormat("EEEE dd MMMM yyyy - "+this.getResources().getString(R.string.time_format));
        mHourFormat = new SimpleDateFormat(this.getResources().getString(R.string.time_format));

        View shareFb = rootView.findViewById(R.id.share_fb);

        // The event id comes from the "key_exhibitor_id" argument as an int. The event is loaded
        // once, and all three click listeners capture this final reference.
        final Event event = DatabaseManager.getInstance(getContext()).getEvent(getArguments().getInt("key_exhibitor_id"));
        shareFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(event.getShareUrl()))
                        .build();
                // AUTOMATIC mode lets the Facebook SDK pick between the native app and a web
                // dialog.
                new ShareDialog(ShareEventV2Fragment.this).show(content, ShareDialog.Mode.AUTOMATIC);
            }
        });

        rootView.findViewById(R.id.share_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TweetComposer.Builder builder = new TweetComposer.Builder(ShareEventV2Fragment.this.getActivity());
                // If the share URL cannot be parsed, the stack trace is printed and the tweet
                // opens with the hashtag text but no link.
                try {
                    builder.url(new URL(event.getShareUrl()));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                builder.text(ShareEventV2Fragment.this.getString(R.string.app_hash_tag));
                builder.show();
            }
        });

        rootView.findViewById(R.id.share_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type makes the chooser offer mail-capable apps.
                emailIntent.setType("message/rfc822");

                StringBuilder body = new StringBuilder();
                body.append(getResources().getString(R.string.full_fair_name));
                body.append("\r\n");

                Date dataInizio = event.getDataInizio();
                Date dataFine = event.getDataFine();

                Calendar dataInizioUno = GregorianCalendar.getInstance();
                dataInizioUno.setTime(dataInizio);

                // An event without an end is written as a same-day one with its start alone.
                Calendar dataFineUno = GregorianCalendar.getInstance();
                dataFineUno.setTime(dataFine != null ? dataFine : dataInizio);

                Calendar today = GregorianCalendar.getInstance();

                // Only the day of the year is compared. For example, a start on day 130 and an end
                // on day 132 take the range branch, while a start and end on day 130 take the
                // same-day branch.
                if(dataFineUno.get(Calendar.DAY_OF_YEAR)!=dataInizioUno.get(Calendar.DAY_OF_YEAR)){
                    //Caso in cui dataInizio e dataFine sono in due giorni diversi
                    if(dataFineUno.get(Calendar.YEAR)!=dataInizioUno.get(Calendar.YEAR)){
                        //Caso in 2017-12-30 e 2018-01-01
                        body.append(
                                mDateYearTimeFormat.format(dataInizio)+
                                        " - "+mDateYearTimeFormat.format(dataFine)
                        );
                    } else {
                        // Reached when the event spans several days within one year. The year is
                        // printed on the start only when that year differs from today's.
                        if(today.get(Calendar.YEAR)!= dataInizioUno.get(Calendar.YEAR)
                                //Caso in cui l'anno di dataInizio corrente!=anno corrente
                                ){
                            // The end omits the year because it shares the start's year.
                            body.append(
                                    mDateYearTimeFormat.format(dataInizio)+
                                            " - "+mDateTimeFormat.format(dataFine)
                            );
                        } else {
                            //Non è specificato l'anno perche' e' l'anno corrente
                            body.append(
                                    mDateTimeFormat.format(dataInizio)+
                                            " - "+mDateTimeFormat.format(dataFine)
                            );
                        }
                    }
                } else {
                    //Caso in cui dataInizio e dataFine sono nello stesso giorno e quindi si mostra
                    //solamente l'orario di fine
                    if(today.get(Calendar.YEAR)!=dataInizioUno.get(Calendar.YEAR)) {
                        //Si specifica l'anno perche' e' diverso dal corrente
                        body.append(
                                mDateYearTimeFormat.format(dataInizio)+
                                        (dataFine != null ? " / "+mHourFormat.format(dataFine) : "")
                        );
                    } else {
                        //Non è specificato l'anno perche' e' l'anno corrente
                        body.append(
                                mDateTimeFormat.format(dataInizio)+
                                (dataFine != null ? " / "+mHourFormat.format(dataFine) : "")
                        );
                    }
                }
                // A line break and a dashed separator split the date block from the title, and a
                // blank line separates the title from the URL.
                body.append("\r\n");
                body.append("------------------");
                body.append("\r\n");
                body.append(event.getTitolo());
                body.append("\r\n");
                body.append("\r\n");
                body.append(event.getShareUrl());


                emailIntent.putExtra(Intent.EXTRA_TEXT, body.toString());

                // The chooser titled "Email:" lets the user pick the mail app, and the body goes
                // in EXTRA_TEXT with no subject or recipient.
                startActivity(Intent.createChooser(emailIntent, "Email:"));
            }
        });

        return rootView;
    }

}
