package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join table between Event and EventChampion (columns event_id and eventChampion_id). The id is
 * made of the two codes, so saving the same pair again updates its row instead of adding one.
 */
@DatabaseTable
public class EventChampionAppointment {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField(foreign = true)
    private Event event;

    @DatabaseField(foreign = true)
    private EventChampion eventChampion;

    public EventChampionAppointment() {
    }

    public EventChampionAppointment(Event event, EventChampion eventChampion) {
        this.id = event.getCodiceEvento() + "_" + eventChampion.getId();
        this.event = event;
        this.eventChampion = eventChampion;
    }
}
