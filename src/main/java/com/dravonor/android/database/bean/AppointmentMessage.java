package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One message of an appointment thread. The foreign column idAppuntamento fills the messaggi
 * collection of Appointment.
 */
@DatabaseTable
public class AppointmentMessage {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true, columnName = "idAppuntamento")
    private transient Appointment appointment;

    @DatabaseField
    private String idMittente;

    @DatabaseField
    private String messaggio;

    /**
     * Sending time in milliseconds since the epoch.
     */
    @DatabaseField
    private long timestamp;

    public AppointmentMessage() {
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    public String getIdMittente() {
        return idMittente;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
