package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * Fair event. codiceEvento is the primary key. tipo tells the two kinds of event apart (the two
 * tabs of the events screen); checked marks the events the logged user checked in to.
 */
@DatabaseTable
public class Event {

    @DatabaseField(id = true)
    private int codiceEvento;

    @DatabaseField
    private String sigla;

    @DatabaseField
    private String titolo;

    @DatabaseField
    private Date dataInizio;

    @DatabaseField
    private Date dataFine;

    @DatabaseField
    private String luogo;

    @DatabaseField
    private String categoriaTag;

    @DatabaseField
    private String shareUrl;

    @DatabaseField(defaultValue = "0")
    private int tipo;

    @DatabaseField
    private boolean checked;

    /**
     * Filled from JSON only. The event-champion pairs are stored in EventChampionAppointment, so
     * an event read from the database has a null list.
     */
    private List<EventChampion> champions;

    public Event() {
    }

    public int getCodiceEvento() {
        return codiceEvento;
    }

    public String getSigla() {
        return sigla;
    }

    public String getTitolo() {
        return titolo;
    }

    public Date getDataInizio() {
        return dataInizio;
    }

    public Date getDataFine() {
        return dataFine;
    }

    public String getLuogo() {
        return luogo;
    }

    public String getCategoriaTag() {
        return categoriaTag;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<EventChampion> getChampions() {
        return champions;
    }
}
