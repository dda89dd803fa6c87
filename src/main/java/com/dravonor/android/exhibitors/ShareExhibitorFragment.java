/*
 * Shows three share buttons for one exhibitor: Facebook, Twitter and email. Each click handler
 * reads the exhibitor id and share URL from the fragment arguments and logs the same action to
 * both analytics trackers. It then hands the URL to that channel's share flow. The arguments must
 * hold "key_exhibitor_id" and "key_exhibitor_share_url" before any button is pressed. Apart from
 * those arguments, the three handlers share no state.
 */
package com.dravonor.android.exhibitors;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Pannello per share exhibitor
 */

public class ShareExhibitorFragment extends Fragment {

    private static final String TAG = "ShareExhibitorFragment";

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_share_exhibitor, container, false);

        view.findViewById(R.id.share_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arguments are read at click time, not at creation. A missing id comes back
                // from getInt as 0, giving the label "codiceCatalogo=0".
                final int exhibitorId = getArguments().getInt("key_exhibitor_id");
                final String exhibitorShareUrl = getArguments().getString("key_exhibitor_share_url");
                // Only the analytics step is gated on isAdded(), because it reaches the
                // Application through getActivity(), which is null once the fragment is detached.
                if (isAdded()) {
                    // analytics
                    Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
                    // For an exhibitor id of 42 the label is "codiceCatalogo=42". The same text is
                    // used as the Firebase ITEM_ID, so events from both trackers carry matching
                    // identifiers.
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Espositore")
                            .setAction("Share su Facebook")
                            .setLabel("codiceCatalogo=" + exhibitorId)

                            .build());

                    // analytics firebase
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "codiceCatalogo=" + exhibitorId);
                    // content_type joins the Google Analytics category and action with " / ", so
                    // each share channel gets its own Firebase value.
                    bundle.putString("content_type", "Espositore / Share su Facebook");
                    ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker()
                            .logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }

                // The Facebook share itself lives in shareFb, which builds the dialog from this
                // fragment.
                shareFb(getActivity(), exhibitorShareUrl);
            }
        });

        view.findViewById(R.id.share_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int exhibitorId = getArguments().getInt("key_exhibitor_id");
                final String exhibitorShareUrl = getArguments().getString("key_exhibitor_share_url");
                if (isAdded()) {
                    // analytics
                    Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Espositore")
                            .setAction("Share su Twitter")
                            .setLabel("codiceCatalogo=" + exhibitorId)

                            .build());

                    // analytics firebase
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "codiceCatalogo=" + exhibitorId);
                    bundle.putString("content_type", "Espositore / Share su Twitter");
                    ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker()
                            .logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }

                // The composer is built on the hosting Activity and shown with the share URL
                // attached, plus the app hashtag as tweet text.
                TweetComposer.Builder builder = new TweetComposer.Builder(getActivity());
                try {
                    // If the URL string can't be parsed, the exception is only printed. The
                    // composer still opens, with just the hashtag text and no link.
                    builder.url(new URL(exhibitorShareUrl));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                builder.text(getString(R.string.app_hash_tag));
                builder.show();
            }
        });

        view.findViewById(R.id.share_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int exhibitorId = getArguments().getInt("key_exhibitor_id");
                final String exhibitorShareUrl = getArguments().getString("key_exhibitor_share_url");

                if (isAdded()) {
                    // analytics
                    Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Espositore")
                            .setAction("Share via Mail")
                            .setLabel("codiceCatalogo=" + exhibitorId)
                            .build());
                    // analytics firebase
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "codiceCatalogo=" + exhibitorId);
                    bundle.putString("content_type", "Espositore / Share via Mail");
                    ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker()
                            .logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }

                // ACTION_SEND with the message/rfc822 MIME type limits the chooser to apps that
                // accept email-style messages. The subject is the app name and the body is the
                // bare share URL.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, exhibitorShareUrl);
                // Wrapping the intent in createChooser makes the picker appear even when the user
                // has set a default handler, titled "Email:".
                startActivity(Intent.createChooser(emailIntent, "Email:"));
            }
        });

        return view;
    }

    /**
     * Shares the URL as link content through the Facebook ShareDialog. Building the dialog on the
     * fragment routes its result to this fragment, and AUTOMATIC mode lets the SDK pick the native
     * app or the web dialog.
     */
    private void shareFb(final Activity context,
                         final String exhibitorShareUrl) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(exhibitorShareUrl))
                .build();
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

}
