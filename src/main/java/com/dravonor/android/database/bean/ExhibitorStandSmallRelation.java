/*
 * Join row linking one Stand to one ExhibitorSmall; uniqueCombo on both foreign fields makes each
 * pair unique, and foreignAutoRefresh loads both objects when a row is read.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ExhibitorStandSmallRelation {

    private static final String TAG = ExhibitorStandSmallRelation.class.getSimpleName();

    /**
     * Equal to the names ORMLite gives these foreign columns by default, the field name plus _id;
     * renaming stand or exhibitor leaves them stale.
     */
    public static final String STAND_COLUMN_NAME = "stand_id";
    public static final String EXHIBITOR_COLUMN_NAME = "exhibitor_id";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, uniqueCombo = true)
    private Stand stand;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, uniqueCombo = true)
    private ExhibitorSmall exhibitor;


    public ExhibitorStandSmallRelation() {
    }

    public Stand getStand() {
        return stand;
    }

    public void setStand(Stand stand) {
        this.stand = stand;
    }

    public ExhibitorSmall getExhibitor() {
        return exhibitor;
    }

    public void setExhibitor(ExhibitorSmall exhibitor) {
        this.exhibitor = exhibitor;
    }
}
