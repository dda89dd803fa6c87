/*
 * Declares an ORMLite table whose only column is an id the database generates.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Region {

    @DatabaseField(generatedId = true)
    private int id;

    public Region() {
    }
}
