/*
 * One exhibitor text per row, tagged by siglaLingua and collected into ExhibitorFull's text
 * collection, where hasText checks testo.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ExhibitorText {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String siglaLingua;

    @DatabaseField
    private String testo;

    /**
     * transient keeps this back-reference out of Java serialization and default Gson output,
     * avoiding a loop through the owner's text collection.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private transient ExhibitorFull mExhibitorFull;

    public ExhibitorText() {
    }

    public String getSiglaLingua() {
        return siglaLingua;
    }

    public void setSiglaLingua(String siglaLingua) {
        this.siglaLingua = siglaLingua;
    }

    public String getTesto() {
        return testo;
    }

    public void setTesto(String testo) {
        this.testo = testo;
    }

    public ExhibitorFull getExhibitorFull() {
        return mExhibitorFull;
    }

    public void setExhibitorFull(ExhibitorFull exhibitorFull) {
        this.mExhibitorFull = exhibitorFull;
    }
}
