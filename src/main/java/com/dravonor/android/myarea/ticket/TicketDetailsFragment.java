/*
 * Shows the user's stored tickets as swipeable pages with a dot indicator, opening at a chosen
 * ticket, and opens PDF tickets in an outside viewer. The Builder puts the chosen ticket id in the
 * arguments. onCreateView binds the views and reads that id, then init wires the adapter and
 * indicator, and loadData fills the pager from DatabaseManager. A click on a page goes from that
 * page through the adapter back to onTicketClick here.
 */
package com.dravonor.android.myarea.ticket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.myarea.MyAreaBaseFragment;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class TicketDetailsFragment extends MyAreaBaseFragment implements TicketClickListener {

    @BindView(R.id.ticket_view_pager)
    ViewPager mTicketViewPager;
    @BindView(R.id.ticket_indicator)
    CircleIndicator mTicketIndicator;
    @BindView(R.id.content_layout)
    View mContentLayout;
    @BindView(R.id.empty_layout)
    View mEmptyLayout;
    Unbinder unbinder;

    private TicketDetailsViewPagerAdapter mTicketAdapter;

    /**
     * Id of the ticket to open first, or -1 for none; it is read from the arguments and cleared
     * after its first use in loadData.
     */
    private int mSelectedTicketId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ticket_details, container, false);
        unbinder = ButterKnife.bind(this, v);
        // parseArguments must run before init, because loadData inside init reads
        // mSelectedTicketId.
        parseArguments();
        init();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each time the activity is created, one Google Analytics event and one Firebase
        // SELECT_CONTENT event are sent for the ticket list screen.
        Tracker tracker = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("MyTickets")
                .setAction("Lista");
        tracker.send(builder.build());

        FirebaseAnalytics firebaseAnalytics = ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MyTickets / Lista");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        // A Builder on which setSelectedTicket was never called leaves KEY_TICKET out, so this
        // falls back to -1 and the pager opens at its first page.
        mSelectedTicketId = bundle.getInt(Builder.KEY_TICKET, -1);
    }

    private void init() {
        mTicketAdapter = new TicketDetailsViewPagerAdapter(this);
        mTicketViewPager.setAdapter(mTicketAdapter);

        mTicketIndicator.setViewPager(mTicketViewPager);
        // The indicator observes the adapter, so its dots are redrawn when setTicketList calls
        // notifyDataSetChanged.
        mTicketAdapter.registerDataSetObserver(mTicketIndicator.getDataSetObserver());

        loadData();
    }

    private void loadData() {
        List<Ticket> ticketList = DatabaseManager.getInstance(getContext()).getAllMyTickets();
        mTicketAdapter.setTicketList(ticketList);

        if (mSelectedTicketId != -1) {
            // getItemPosition(int) returns the ticket's index, or 0 when no ticket has that id;
            // for example, id 42 stored at index 3 opens page 3.
            mTicketViewPager.setCurrentItem(mTicketAdapter.getItemPosition(mSelectedTicketId));
            mSelectedTicketId = -1;
        }

        if (ticketList.size() == 0) {
            mContentLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mContentLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getActionBarTitle() {
        return getContext().getString(R.string.ticket_details_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onTicketClick(Ticket ticket) {
        // Only PDF tickets act on a click, and an empty value does nothing, which matches the
        // disabled download button.
        if ("pdf".equals(ticket.getTipo())) {
            if (TextUtils.isEmpty(ticket.getValore())) {
                return;
            }

            String url = ticket.getValore();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));

            // The viewer starts only when at least one installed activity can handle the URI, so
            // startActivity is not called when nothing can open it.
            if (getContext().getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                startActivity(i);
            }
        }
    }

    public static class Builder {
        static final String KEY_TICKET = "KEY_TICKET";

        Bundle mBundle = new Bundle();

        public Builder setSelectedTicket(Ticket ticket) {
            mBundle.putInt(KEY_TICKET, ticket.getId());
            return this;
        }

        public TicketDetailsFragment build() {
            TicketDetailsFragment fragment = new TicketDetailsFragment();
            fragment.setArguments(mBundle);
            return fragment;
        }
    }

}
