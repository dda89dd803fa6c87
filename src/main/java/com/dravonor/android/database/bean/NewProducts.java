package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One product news item. category is one of the upper-case category keys (Italian or English);
 * pdfUrl holds the attachment URLs separated by commas.
 */
@DatabaseTable
public class NewProducts {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String category;

    @DatabaseField
    private String title;

    @DatabaseField
    private String subtitle;

    @DatabaseField
    private String description;

    @DatabaseField
    private String pdfUrl;

    public NewProducts() {
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }
}
