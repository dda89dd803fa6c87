/*
 * Extends ExhibitorSmall into the full exhibitor record, built from three kinds of data: contact
 * columns stored by ORMLite, child rows gathered through foreign collections, and lists held only
 * in memory. The foreign collections are pictures, videos, texts, merchandise and socials. Each
 * @ForeignCollectionField is filled from rows of a child class whose foreign field points at an
 * ExhibitorFull, such as mExhibitorFull in ExhibitorPicture or exhibitorFull in Merchandise.
 * hasText is the one method that inspects the data instead of handing a field back.
 */
package com.dravonor.android.database.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@DatabaseTable
public class ExhibitorFull extends ExhibitorSmall {

    /**
     * Filled by ORMLite from ExhibitorPicture rows that refer to this exhibitor; with default
     * settings the collection is read lazily when iterated, not together with the parent row.
     */
    @ForeignCollectionField
    private Collection<ExhibitorPicture> pictureList;

    @ForeignCollectionField
    private Collection<ExhibitorVideo> videoList;

    @ForeignCollectionField
    private Collection<ExhibitorText> text;

    @DatabaseField
    private String logoPicture;

    @DatabaseField
    private String pictures;

    @DatabaseField
    private String brands;

    /**
     * Stored as a primitive int while the getter and setter use Integer: reading boxes the value,
     * and passing null to setCodiceEsposto throws NullPointerException on unboxing.
     */
    @DatabaseField
    private int codiceEsposto;

    @DatabaseField
    private String codiceAnagrafico;

    @DatabaseField
    private String prefissoA;

    @DatabaseField
    private String telefonoA;

    @DatabaseField
    private String prefissoB;

    @DatabaseField
    private String telefonoB;

    @DatabaseField
    private String prefissoFax;

    @DatabaseField
    private String fax;

    @DatabaseField
    private String email;

    @DatabaseField
    private String www;

    /**
     * Read back from Merchandise rows whose exhibitorFull field refers to this exhibitor.
     */
    @ForeignCollectionField
    private Collection<Merchandise> merchandiseFullList;

    private List<Stand> standFullList;

    private List<ExhibitorSmall> rappresentanti;

    private List<ExhibitorSmall> rappresentati;

    @SerializedName("shareUrl")
    @DatabaseField
    private String shareUrl;

    /**
     * Filled from ExhibitorSocial rows that point at this exhibitor, read lazily like the other
     * foreign collections.
     */
    @ForeignCollectionField
    private Collection<ExhibitorSocial> socials;

    public ExhibitorFull() {
    }

    /**
     * These accessor names differ from the field pictureList; ORMLite and Gson work on fields by
     * default, so renaming the methods changes no column or key.
     */
    public Collection<ExhibitorPicture> getExhibitorPictureList() {
        return pictureList;
    }

    public void setExhibitorPictureList(Collection<ExhibitorPicture> exhibitorPictureList) {
        this.pictureList = exhibitorPictureList;
    }

    public Collection<ExhibitorVideo> getExhibitorVideoList() {
        return videoList;
    }

    public void setExhibitorVideoList(Collection<ExhibitorVideo> exhibitorVideoList) {
        this.videoList = exhibitorVideoList;
    }

    public String getBrands() {
        return brands;
    }

    public void setBrands(String brands) {
        this.brands = brands;
    }

    public Integer getCodiceEsposto() {
        return codiceEsposto;
    }

    public void setCodiceEsposto(Integer codiceEsposto) {
        this.codiceEsposto = codiceEsposto;
    }

    public String getCodiceAnagrafico() {
        return codiceAnagrafico;
    }

    public void setCodiceAnagrafico(String codiceAnagrafico) {
        this.codiceAnagrafico = codiceAnagrafico;
    }

    public String getPrefissoA() {
        return prefissoA;
    }

    public void setPrefissoA(String prefissoA) {
        this.prefissoA = prefissoA;
    }

    public String getTelefonoA() {
        return telefonoA;
    }

    public void setTelefonoA(String telefonoA) {
        this.telefonoA = telefonoA;
    }

    public String getPrefissoB() {
        return prefissoB;
    }

    public void setPrefissoB(String prefissoB) {
        this.prefissoB = prefissoB;
    }

    public String getTelefonoB() {
        return telefonoB;
    }

    public void setTelefonoB(String telefonoB) {
        this.telefonoB = telefonoB;
    }

    public String getPrefissoFax() {
        return prefissoFax;
    }

    public void setPrefissoFax(String prefissoFax) {
        this.prefissoFax = prefissoFax;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWww() {
        return www;
    }

    public void setWww(String www) {
        this.www = www;
    }

    /**
     * True when at least one non-null entry has testo that is neither null nor empty; a null or
     * empty collection gives false. Whitespace-only text counts, since TextUtils.isEmpty checks
     * only null and length zero. Example: entries null, "", "Ciao" give true through the third
     * entry.
     */
    public boolean hasText() {
        if (getText() == null || getText().isEmpty()) {
            return false;
        }
        // Starts true and turns false at the first entry with text; the loop has no break, so
        // every entry is still visited and none can turn it back.
        boolean emptyText = true;
        Iterator<ExhibitorText> textItr = getText().iterator();
        while (textItr.hasNext()) {
            ExhibitorText exhibitorText = textItr.next();
            if (exhibitorText != null && !TextUtils.isEmpty(exhibitorText.getTesto())) {
                emptyText = false;
            }
        }
        return !emptyText;
    }

    public Collection<ExhibitorText> getText() {
        return text;
    }

    public void setText(Collection<ExhibitorText> text) {
        this.text = text;
    }

    public String getLogoPicture() {
        return logoPicture;
    }

    public void setLogoPicture(String logoPicture) {
        this.logoPicture = logoPicture;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    /**
     * Lists identity and contact fields, partly through ExhibitorSmall getters, and leaves out the
     * collections, logo, pictures, brands and shareUrl, so building it never iterates the child
     * rows.
     */
    @Override
    public String toString() {
        return "ExhibitorFull{" +
                "sigla=" + getSigla() +
                ", anno=" + getAnno() +
                ", sezione=" + getSezione() +
                ", codiceCatalogo=" + getCodiceCatalogo() +
                ", codiceEsposto=" + codiceEsposto +
                ", codiceAnagrafico=" + codiceAnagrafico +
                ", ragSoc=" + getRagSoc() +
                ", ragione=" + getRagione() +
                ", indirizzo=" + getIndirizzo() +
                ", cap=" + getCap() +
                ", citta=" + getCitta() +
                ", provincia=" + getProvincia() +
                ", stato=" + getStato() +
                ", prefissoA=" + prefissoA +
                ", telefonoA=" + telefonoA +
                ", prefissoB=" + prefissoB +
                ", telefonoB=" + telefonoB +
                ", prefissoFax=" + prefissoFax +
                ", fax=" + fax +
                ", email=" + email +
                ", www=" + www +
                ", usrId=" + getUsrId() +
                '}';
    }

    public Collection<Merchandise> getMerchandiseFullList() {
        return merchandiseFullList;
    }

    public void setMerchandiseFullList(Collection<Merchandise> merchandiseFullList) {
        this.merchandiseFullList = merchandiseFullList;
    }

    public List<Stand> getStandFullList() {
        return standFullList;
    }

    public List<ExhibitorSmall> getRappresentanti() {
        return rappresentanti;
    }

    public void setRappresentanti(List<ExhibitorSmall> rappresentanti) {
        this.rappresentanti = rappresentanti;
    }

    public List<ExhibitorSmall> getRappresentati() {
        return rappresentati;
    }

    public void setRappresentati(List<ExhibitorSmall> rappresentati) {
        this.rappresentati = rappresentati;
    }

    /**
     * shareUrl is a stored column with no setter in this class.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    public Collection<ExhibitorSocial> getSocials() {
        return socials;
    }

    public void setSocials(Collection<ExhibitorSocial> socials) {
        this.socials = socials;
    }
}
