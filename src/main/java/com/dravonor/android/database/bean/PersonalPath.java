/*
 * Persists a user's saved path through the fair as an ORMLite row and carries it between Android
 * components as a Parcelable. The row holds the path's id, codes, owner, name, catalogue codes and
 * creation and modification dates; the exhibitor list is held only in memory and in the Parcel.
 * Parcel reading and writing follow one fixed field order, with sentinel values so that null dates
 * and a null list survive the round trip.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable
public class PersonalPath implements Parcelable {

    public static final Creator<PersonalPath> CREATOR = new Creator<PersonalPath>() {
        @Override
        public PersonalPath createFromParcel(Parcel in) {
            return new PersonalPath(in);
        }

        @Override
        public PersonalPath[] newArray(int size) {
            return new PersonalPath[size];
        }
    };
    /**
     * With id = true ORMLite does not generate this key, so the caller must set a distinct id
     * before creating the row.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String sigla;
    @DatabaseField
    private int anno;
    @DatabaseField
    private String idUtente;
    @DatabaseField
    private String nomePercorso;
    @DatabaseField
    private String codiciCatalogo;
    @DatabaseField
    private Date dataCreazione;
    @DatabaseField
    private Date dataModifica;
    private List<ExhibitorSmall> exhibitors;

    public PersonalPath() {
        // for ormlite
    }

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

    public String getIdUtente() {
        return idUtente;
    }

    public void setIdUtente(String idUtente) {
        this.idUtente = idUtente;
    }

    public String getNomePercorso() {
        return nomePercorso;
    }

    public void setNomePercorso(String nomePercorso) {
        this.nomePercorso = nomePercorso;
    }

    public String getCodiciCatalogo() {
        return codiciCatalogo;
    }

    public void setCodiciCatalogo(String codiciCatalogo) {
        this.codiciCatalogo = codiciCatalogo;
    }

    public Date getDataCreazione() {
        return dataCreazione;
    }

    public void setDataCreazione(Date dataCreazione) {
        this.dataCreazione = dataCreazione;
    }

    public Date getDataModifica() {
        return dataModifica;
    }

    public void setDataModifica(Date dataModifica) {
        this.dataModifica = dataModifica;
    }

    public List<ExhibitorSmall> getExhibitors() {
        return exhibitors;
    }

    public void setExhibitors(List<ExhibitorSmall> exhibitors) {
        this.exhibitors = exhibitors;
    }

    @Override
    public String toString() {
        return "PersonalPath{" +
                "id=" + id +
                ", sigla=" + sigla +
                ", anno=" + anno +
                ", idUtente=" + idUtente +
                ", nomePercorso=" + nomePercorso +
                ", codiciCatalogo=" + codiciCatalogo +
                ", dataCreazione=" + dataCreazione +
                ", dataModifica=" + dataModifica +
                ", exhibitors=" + exhibitors +
                '}';
    }

    /**
     * Reads fields in the same order writeToParcel writes them; any change to one side must be
     * mirrored on the other.
     */
    protected PersonalPath(Parcel in) {
        id = in.readInt();
        sigla = in.readString();
        anno = in.readInt();
        idUtente = in.readString();
        nomePercorso = in.readString();
        codiciCatalogo = in.readString();
        long tmpDataCreazione = in.readLong();
        // -1 marks a null date, so a stored time of exactly -1 ms (one millisecond before the
        // epoch) would also come back as null.
        dataCreazione = tmpDataCreazione != -1 ? new Date(tmpDataCreazione) : null;
        long tmpDataModifica = in.readLong();
        dataModifica = tmpDataModifica != -1 ? new Date(tmpDataModifica) : null;
        // The flag byte tells a null list (0x00) apart from an empty one (0x01 followed by zero
        // items).
        if (in.readByte() == 0x01) {
            exhibitors = new ArrayList<>();
            // Items are read with ExhibitorSmall's class loader so the parcelled objects can be
            // rebuilt into the new list.
            in.readList(exhibitors, ExhibitorSmall.class.getClassLoader());
        } else {
            exhibitors = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(sigla);
        dest.writeInt(anno);
        dest.writeString(idUtente);
        dest.writeString(nomePercorso);
        dest.writeString(codiciCatalogo);
        // Dates go out as milliseconds since the epoch, or -1 when null.
        dest.writeLong(dataCreazione != null ? dataCreazione.getTime() : -1L);
        dest.writeLong(dataModifica != null ? dataModifica.getTime() : -1L);
        if (exhibitors == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(exhibitors);
        }
    }
}
