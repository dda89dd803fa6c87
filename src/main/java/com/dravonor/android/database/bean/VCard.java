/*
 * Holds a scanned business card as an ORMLite row. The caller sets its id through setId, each
 * contact field has a setter, and getFullName joins the two name parts.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Business card collected by scanning a badge; barcode is the scanned text.
 */
@DatabaseTable
public class VCard {

    /**
     * Not generated by the database, so callers must set a unique id before saving.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String surname;

    @DatabaseField
    private String company;

    @DatabaseField
    private String phone;

    @DatabaseField
    private String email;

    @DatabaseField
    private String barcode;

    public VCard() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * For example name "Mario" and surname "Rossi" give "Mario Rossi".
     */
    public String getFullName() {
        // A missing part shows as "null", for example "Mario null".
        return name + " " + surname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
