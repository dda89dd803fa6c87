/*
 * Stores one alarm per row under a generated id, with title and trigger time unique as a pair.
 * equals and hashCode compare only those two values and ignore id, so an unsaved object matches
 * its stored row.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class EventAlarm {

    private static final String TAG = EventAlarm.class.getSimpleName();

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(uniqueCombo = true)
    private long triggerAt;

    @DatabaseField(uniqueCombo = true)
    private String titolo;

    public EventAlarm() {
    }

    public EventAlarm(String titolo, long triggerAt) {
        this.titolo = titolo;
        this.triggerAt = triggerAt;
    }

    public long getTriggerAt() {
        return triggerAt;
    }

    public void setTriggerAt(long triggerAt) {
        this.triggerAt = triggerAt;
    }

    public String getTitolo() {
        return titolo;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventAlarm)) return false;

        EventAlarm that = (EventAlarm) o;

        if (triggerAt != that.triggerAt) return false;
        return !(titolo != null ? !titolo.equals(that.titolo) : that.titolo != null);

    }

    @Override
    public int hashCode() {
        int result = titolo != null ? titolo.hashCode() : 0;
        // Folds the 64-bit time into 32 bits the way Long.hashCode does; with a null title and
        // triggerAt 5 the result is 0 * 31 + 5 = 5.
        result = 31 * result + (int) (triggerAt ^ (triggerAt >>> 32));
        return result;
    }
}
