package com.dravonor.android.myarea.ticket;

import com.dravonor.android.database.bean.Ticket;

/**
 * Told when the user taps an action on a ticket page.
 */
public interface TicketClickListener {
    void onTicketClick(Ticket ticket);
}
