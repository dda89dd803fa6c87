/*
 * Join row linking one ExhibitorSmall to one Merchandise, stored by ORMLite under a generated id.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ExhibitorMerchandiseRelation {

    private static final String TAG = ExhibitorMerchandiseRelation.class.getSimpleName();

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Both foreign columns share this uniqueIndexName, so one composite unique index covers them
     * and a second row with the same exhibitor and merchandise pair fails on insert;
     * foreignAutoRefresh loads each referenced object when a relation row is queried.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, uniqueIndexName = "unique_relation_exhibitor_merchandise")
    private ExhibitorSmall exhibitorSmall;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, uniqueIndexName = "unique_relation_exhibitor_merchandise")
    private Merchandise merchandise;


    public ExhibitorMerchandiseRelation() {
    }




    public ExhibitorSmall getExhibitorSmall() {
        return exhibitorSmall;
    }

    public void setExhibitorSmall(ExhibitorSmall exhibitorSmall) {
        this.exhibitorSmall = exhibitorSmall;
    }

    public Merchandise getMerchandise() {
        return merchandise;
    }

    public void setMerchandise(Merchandise merchandise) {
        this.merchandise = merchandise;
    }
}
