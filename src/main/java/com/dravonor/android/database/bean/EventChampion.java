package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * Speaker of one or more events.
 */
@DatabaseTable
public class EventChampion {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String nome;

    @DatabaseField
    private String qualifica;

    /**
     * Description as HTML.
     */
    @DatabaseField
    private String testo;

    @DatabaseField
    private String urlImmagine;

    /**
     * The champion's events: filled from JSON, or by the caller from EventChampionAppointment
     * rows. Not a column.
     */
    private List<Event> listaAppuntamenti;

    public EventChampion() {
    }

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getQualifica() {
        return qualifica;
    }

    public String getTesto() {
        return testo;
    }

    public String getUrlImmagine() {
        return urlImmagine;
    }

    public List<Event> getListaAppuntamenti() {
        return listaAppuntamenti;
    }

    public void setListaAppuntamenti(List<Event> listaAppuntamenti) {
        this.listaAppuntamenti = listaAppuntamenti;
    }
}
