/*
 * Shows a list of events that can be narrowed by search text, fair, category, day and hall. The
 * full list is given through setEventList and the criteria are stored by the setters. doFilter
 * rebuilds the shown list from the full one, keeping only events that pass every set criterion. It
 * then tells the result listener whether anything is left and refreshes the view. Each row shows a
 * date text chosen from start, end and the current year, plus title, place, an optional category
 * tag and an optional fair logo.
 */
package com.dravonor.android.event_v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.omnys.recyclerview.utils.ClickableViewHolderV2;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.Fair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class EventsV2ListAdapter extends RecyclerView.Adapter<EventsV2ListAdapter.ViewHolder> implements ClickableViewHolderV2.SimpleClickViewHolderInterface<Event> {

    /**
     * Full list as given to setEventList. It may be null, which doFilter treats like an empty
     * list.
     */
    private List<Event> mEventList;
    /**
     * Subset of the full list that is actually shown; positions, counts and ids all come from it.
     */
    private List<Event> mFilteredEventList;
    private EventClickListener mClickListener;
    private FilterResultListener mFilterResultListener;

    private final SimpleDateFormat mDateTimeFormat;
    private final SimpleDateFormat mDateYearTimeFormat;
    private final SimpleDateFormat mHourFormat;
    private final SimpleDateFormat mDayFilterFormat;

    /**
     * A null criterion, or empty search text, does not filter anything.
     */
    private String mSearchText = null;
    private String mSelectedFair = null;
    private String mSelectedCategory = null;
    private Date mSelectedDate = null;
    private String mSelectedHall = null;

    public EventsV2ListAdapter(Context context, EventClickListener eventClickListener, FilterResultListener filterResultListener) {
        // Stable ids come from getItemId, so each event code should be distinct within the shown
        // list.
        this.setHasStableIds(true);
        mEventList = new ArrayList<>();
        mFilteredEventList = new ArrayList<>();
        mClickListener = eventClickListener;
        mFilterResultListener = filterResultListener;
        // No locale is passed, so day and month names follow the device's default locale. The time
        // part comes from the time_format string resource.
        mDateTimeFormat = new SimpleDateFormat("EEEE dd MMMM - "+context.getResources().getString(R.string.time_format));
        mDateYearTimeFormat = new SimpleDateFormat("EEEE dd MMMM yyyy - "+context.getResources().getString(R.string.time_format));
        mHourFormat = new SimpleDateFormat(context.getResources().getString(R.string.time_format));
        mDayFilterFormat = new SimpleDateFormat("dd/MM/yyyy");
    }


    /**
     * The given list is kept by reference and filtered at once with the current criteria.
     */
    public void setEventList(List<Event> eventList) {
        mEventList = eventList;
        doFilter();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_events_v2_list, parent, false);
        // The adapter itself is passed as the click handler, which it implements through
        // onItemClick.
        return new ViewHolder(view, new ClickableViewHolderV2.SimpleClickListener<>(this));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Event event = getItem(position);
        holder.bind(event);
        Date inizio = event.getDataInizio();
        Date fine = event.getDataFine();
        // A missing date leaves its calendar at the current time. The branches below test the Date
        // itself before relying on that calendar.
        Calendar cInizio = GregorianCalendar.getInstance();
        if (inizio!=null) cInizio.setTime(inizio);
        Calendar cFine = GregorianCalendar.getInstance();
        if (fine!=null) cFine.setTime(fine);
        Calendar cNow = GregorianCalendar.getInstance();
        // Events ending on another day show start and end as a range joined by " - ". The year
        // appears on both ends when the range crosses years, and on the start only when it begins
        // outside the current year. An event missing a date shows its start alone, if it has one.
        if (inizio == null || fine == null) {
            holder.mEventDate.setText(inizio == null ? "" : (cNow.get(Calendar.YEAR) != cInizio.get(Calendar.YEAR)
                    ? mDateYearTimeFormat : mDateTimeFormat).format(inizio));
        } else if (cFine.get(Calendar.DAY_OF_YEAR) != cInizio.get(Calendar.DAY_OF_YEAR)) {
            if (cFine.get(Calendar.YEAR) != cInizio.get(Calendar.YEAR)){
                holder.mEventDate.setText(mDateYearTimeFormat.format(inizio)+" - "+mDateYearTimeFormat.format(fine));
            } else if (cNow.get(Calendar.YEAR) != cInizio.get(Calendar.YEAR)){
                holder.mEventDate.setText(mDateYearTimeFormat.format(inizio)+" - "+mDateTimeFormat.format(fine));
            } else {
                holder.mEventDate.setText(mDateTimeFormat.format(inizio)+" - "+mDateTimeFormat.format(fine));
            }
        } else {
            // A one-day event shows the full start, then " / " and only the end time in the
            // time_format pattern. The year is added to the start when it differs from the current
            // year.
            if (cNow.get(Calendar.YEAR) != cInizio.get(Calendar.YEAR)){
                holder.mEventDate.setText(mDateYearTimeFormat.format(inizio)+" / "+mHourFormat.format(fine));
            } else{
                holder.mEventDate.setText(mDateTimeFormat.format(inizio)+" / "+mHourFormat.format(fine));
            }
        }
        holder.mEventTitle.setText(event.getTitolo());
        holder.mEventPlace.setText(event.getLuogo());
        // The tag appears only when the section_events_v2 flag is on and the event has a category
        // tag. It is upper-cased with a fixed locale, so the result does not depend on the device
        // language.
        if (holder.getContext().getResources().getBoolean(R.bool.section_events_v2) && event.getCategoriaTag() != null) {
            holder.mEventTag.setVisibility(View.VISIBLE);
            holder.mEventTag.setText(event.getCategoriaTag().toUpperCase(Locale.US));
        } else {
            holder.mEventTag.setVisibility(View.GONE);
        }
        // The fair is looked up by the event's sigla, and its drawable is resolved by name from
        // the fair's icon resource. Without a fair the logo is hidden, as the row may be reused.
        holder.mEventShowLogo.setVisibility(View.GONE);
        // The logo needs both resource flags on; otherwise it stays hidden by the line above.
        if (holder.getContext().getResources().getBoolean(R.bool.section_events_v2) && holder.getContext().getResources().getBoolean(R.bool.has_events_from_multifair)) {
            Fair fair = DatabaseManager.getInstance(holder.getContext()).getFair(event.getSigla());
            if (fair != null) {
                holder.mEventShowLogo.setVisibility(View.VISIBLE);
                holder.mEventShowLogo.setImageResource(holder.getContext().getResources().getIdentifier(fair.getIconRes(), "drawable", "it.iegexpo.eke"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredEventList.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the event codes, which lets the list keep track of rows across a refilter.
        return getItem(position).getCodiceEvento();
    }

    private Event getItem(int position) {
        return mFilteredEventList.get(position);
    }

    @Override
    public void onItemClick(Event data) {
        // Forwards the clicked row's event to the listener passed at construction.
        mClickListener.onEventClick(data);
    }

    /**
     * Must run after criteria change through the setters, which only store values. All set
     * criteria combine, so an event is kept only when it passes each one.
     */
    public void doFilter() {
        mFilteredEventList.clear();
        // With a null or empty full list, the shown list stays empty and the listener hears
        // onNothingFound.
        if (mEventList != null && mEventList.size() != 0) {
            Calendar cDayStart = null;
            Calendar cDayEnd = null;
            if (mSelectedDate != null) {
                // window from the selected date to one day later
                cDayStart = GregorianCalendar.getInstance();
                cDayStart.setTime(mSelectedDate);
                cDayEnd = GregorianCalendar.getInstance();
                cDayEnd.setTime(mSelectedDate);
                cDayEnd.add(Calendar.DAY_OF_YEAR, 1);
            }
            for (Event event : mEventList) {
                // Search text matches anywhere in the title, ignoring case: "expo" matches a title
                // "Summer EXPO". An event without a title passes this check.
                if (!TextUtils.isEmpty(mSearchText) && event.getTitolo() != null) {
                    if(!event.getTitolo().toUpperCase(Locale.US).contains(mSearchText.toUpperCase(Locale.US))) {
                        continue;
                    }
                }
                // The fair must equal the event's sigla exactly, so an event with no sigla is
                // dropped once a fair is selected.
                if (mSelectedFair != null && !mSelectedFair.equals(event.getSigla())) continue;
                // Category matches as a substring after upper-casing and removing spaces on both
                // sides: a selected "Live Show" matches the tag "LIVESHOW FOOD". An event with no
                // tag passes.
                if (mSelectedCategory != null && event.getCategoriaTag() != null && 
                        !event.getCategoriaTag().toUpperCase(Locale.US).replace(" ","").contains(
                                mSelectedCategory.toUpperCase(Locale.US).replace(" ",""))) {
                    continue;
                }
                // The start time must lie between the selected date and one day after it, both
                // ends inclusive, so an event starting exactly at the end instant is kept. An event
                // with no start is on no day.
                if (cDayStart != null) {
                    if (event.getDataInizio() == null) continue;
                    Calendar eventDay = GregorianCalendar.getInstance();
                    eventDay.setTime(event.getDataInizio());
                    if (eventDay.before(cDayStart) || eventDay.after(cDayEnd)) continue;
                }
                // The hall must equal the event's place exactly, so an event with no place is
                // dropped when a hall is chosen.
                if (mSelectedHall != null && !mSelectedHall.equals(event.getLuogo())) continue;
                mFilteredEventList.add(event);
            }
        }
        // The listener is optional; it is told the result before the views refresh.
        if (mFilterResultListener != null) {
            if (mFilteredEventList.size() == 0) {
                mFilterResultListener.onNothingFound();
            } else {
                mFilterResultListener.onSomethingFound();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every criterion and refilters at once, unlike the setters.
     */
    public void resetFilters() {
        mSearchText = null;
        mSelectedFair = null;
        mSelectedCategory = null;
        mSelectedDate = null;
        mSelectedHall = null;
        doFilter();
    }

    /**
     * The setters below only store a criterion; doFilter must run for it to take effect.
     */
    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    public void setSelectedFair(String selectedFair) {
        mSelectedFair = selectedFair;
    }

    public void setSelectedCategory(String selectedCategory) {
        mSelectedCategory = selectedCategory;
    }

    public void setSelectedDate(Date selectedDate) {
        mSelectedDate = selectedDate;
    }

    public void setSelectedHall(String selectedHall) {
        mSelectedHall = selectedHall;
    }

    /**
     * Receives the event of a clicked row.
     */
    public interface EventClickListener {
        void onEventClick(Event event);
    }

    /**
     * Told after each doFilter whether the shown list ended up empty.
     */
    public interface FilterResultListener {
        void onNothingFound();
        void onSomethingFound();
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor, so they are set before any
     * onBindViewHolder call.
     */
    public static class ViewHolder extends ClickableViewHolderV2<Event> {

        @BindView(R.id.event_date) TextView mEventDate;
        @BindView(R.id.event_place) TextView mEventPlace;
        @BindView(R.id.event_title) TextView mEventTitle;
        @BindView(R.id.event_tag) TextView mEventTag;
        @BindView(R.id.event_show_logo) ImageView mEventShowLogo;

        public ViewHolder(View itemView, ClickableViewHolderV2.ClickViewHolderInterface<Event> listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
        }
    }
}
