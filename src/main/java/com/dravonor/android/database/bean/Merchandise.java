/*
 * One merchandise entry stored by ORMLite under an id the caller supplies, because id = true
 * generates no value. setMercId writes the same number into id, so setting it also picks the row
 * key. Two transient foreign fields point each row at an ExhibitorSmall and an ExhibitorFull, and
 * ExhibitorFull reads the rows back through merchandiseFullList. The Parcel form copies the plain
 * columns in a fixed order and drops both owners.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Merchandise implements Parcelable {

    /**
     * Primary key with no generation; a second insert with an id already in the table fails.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String sigla;

    @DatabaseField
    private int anno;

    @DatabaseField
    private String voce;

    @DatabaseField
    private int mercId;

    @DatabaseField
    private String lingua;

    @DatabaseField
    private String descriz;

    @DatabaseField
    private int livello;

    @DatabaseField
    private int fatherMercId;

    /**
     * Foreign without foreignAutoRefresh, so a queried row holds an ExhibitorSmall with only its
     * id filled in; placing the annotation between private and the type is legal Java.
     */
    private
    @DatabaseField(foreign = true)
    transient ExhibitorSmall exhibitorSmall;

    /**
     * The owner that ExhibitorFull's merchandiseFullList is matched on; neither owner goes into
     * the Parcel.
     */
    private
    @DatabaseField(foreign = true)
    transient ExhibitorFull exhibitorFull;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    public int getAnno() {
        return anno;
    }

    public void setAnno(int anno) {
        this.anno = anno;
    }

    public String getVoce() {
        return voce;
    }

    public void setVoce(String voce) {
        this.voce = voce;
    }

    public int getMercId() {
        return mercId;
    }

    /**
     * Also sets id, keeping the key equal to mercId: setMercId(42) gives id 42 and mercId 42,
     * while a later setId(7) makes them differ again.
     */
    public void setMercId(int mercId) {
        this.mercId = mercId;
        this.id = mercId;
    }

    public String getLingua() {
        return lingua;
    }

    public void setLingua(String lingua) {
        this.lingua = lingua;
    }

    public String getDescriz() {
        return descriz;
    }

    public void setDescriz(String descriz) {
        this.descriz = descriz;
    }

    public int getLivello() {
        return livello;
    }

    public void setLivello(int livello) {
        this.livello = livello;
    }

    public int getFatherMercId() {
        return fatherMercId;
    }

    public void setFatherMercId(int fatherMercId) {
        this.fatherMercId = fatherMercId;
    }

    /**
     * Leaves out id, livello, fatherMercId and both owners.
     */
    @Override
    public String toString() {
        return "Merchandise{" +
                "sigla=" + sigla +
                ", anno=" + anno +
                ", voce=" + voce +
                ", mercId=" + mercId +
                ", lingua=" + lingua +
                ", descriz=" + descriz +
                '}';
    }

    public ExhibitorSmall getExhibitorSmall() {
        return exhibitorSmall;
    }

    public void setExhibitorSmall(ExhibitorSmall exhibitorSmall) {
        this.exhibitorSmall = exhibitorSmall;
    }

    public ExhibitorFull getExhibitorFull() {
        return exhibitorFull;
    }

    public void setExhibitorFull(ExhibitorFull exhibitorFull) {
        this.exhibitorFull = exhibitorFull;
    }

    public Merchandise() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id and mercId separately, so a copy keeps both even after setId made them differ; the
     * Parcel constructor reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.sigla);
        dest.writeInt(this.anno);
        dest.writeString(this.voce);
        dest.writeInt(this.mercId);
        dest.writeString(this.lingua);
        dest.writeString(this.descriz);
        dest.writeInt(this.livello);
        dest.writeInt(this.fatherMercId);
    }

    protected Merchandise(Parcel in) {
        this.id = in.readInt();
        this.sigla = in.readString();
        this.anno = in.readInt();
        this.voce = in.readString();
        this.mercId = in.readInt();
        this.lingua = in.readString();
        this.descriz = in.readString();
        this.livello = in.readInt();
        this.fatherMercId = in.readInt();
    }

    public static final Creator<Merchandise> CREATOR = new Creator<Merchandise>() {
        public Merchandise createFromParcel(Parcel source) {
            return new Merchandise(source);
        }

        public Merchandise[] newArray(int size) {
            return new Merchandise[size];
        }
    };
}
