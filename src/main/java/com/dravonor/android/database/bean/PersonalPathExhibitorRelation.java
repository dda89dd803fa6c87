/*
 * Links a personal path to an exhibitor in a join table, with a position field for ordering. The
 * unique combo on path and exhibitor allows each exhibitor at most once per path. Only the
 * exhibitor is auto-refreshed on load, so the path object carries just its id until it is
 * refreshed.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PersonalPathExhibitorRelation {

    private static final String TAG = PersonalPathExhibitorRelation.class.getSimpleName();
    public static final String PATH_ID_FIELD_NAME = "path_id";
    public static final String EXHIBITOR_ID_FIELD_NAME = "exhibitor_id";
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = PATH_ID_FIELD_NAME, foreign = true, uniqueCombo = true)
    private PersonalPath path;
    @DatabaseField(columnName = EXHIBITOR_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, uniqueCombo = true)
    private ExhibitorSmall exhibitor;
    @DatabaseField
    private int position;

    public PersonalPath getPath() {
        return path;
    }

    public void setPath(PersonalPath path) {
        this.path = path;
    }

    public ExhibitorSmall getExhibitor() {
        return exhibitor;
    }

    public void setExhibitor(ExhibitorSmall exhibitor) {
        this.exhibitor = exhibitor;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
