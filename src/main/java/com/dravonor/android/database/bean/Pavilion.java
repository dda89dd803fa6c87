/*
 * Describes one exhibition pavilion for the map: its code, display name, bundled image asset name,
 * the stands inside it, the hot-point stands loaded for it and a filter flag. Every public
 * constructor stores the code, name and asset first, then asks HotPointsParser for the hot points
 * matching that code, so the code must be set before that lookup. Only the code, name and filter
 * flag travel through a Parcel; the asset name, stands and hot points come back null after
 * unparcelling.
 */
package com.dravonor.android.database.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dravonor.android.map.HotPointsParser;
import com.dravonor.android.map.beans.HotPointStand;

import java.util.List;

public class Pavilion implements Parcelable {

    public static final Creator<Pavilion> CREATOR = new Creator<Pavilion>() {
        @Override
        public Pavilion createFromParcel(Parcel in) {
            return new Pavilion(in);
        }

        @Override
        public Pavilion[] newArray(int size) {
            return new Pavilion[size];
        }
    };
    /**
     * Each *_ID constant is paired with the *_ASSET constant on the next line, giving the image
     * file for that pavilion code. QUARTIERE_FIERISTICO_ID covers the whole fair area and is the
     * one code UpdatableImage stores without a prefix.
     */
    public static final String PADIGLIONE_1_ID = "3";
    public static final String PADIGLIONE_1_ASSET = "pad1_cod3.png";
    public static final String PADIGLIONE_2_1_ID = "2";
    public static final String PADIGLIONE_2_1_ASSET = "pad2_1_cod2.png";
    public static final String PADIGLIONE_3_1_ID = "4";
    public static final String PADIGLIONE_3_1_ASSET = "pad3_1_cod4.png";
    public static final String PADIGLIONE_4_ID = "1";
    public static final String PADIGLIONE_4_ASSET = "pad4_cod1.png";
    public static final String PADIGLIONE_5_ID = "11";
    public static final String PADIGLIONE_5_ASSET = "pad5_cod11.png";
    public static final String PADIGLIONE_6_ID = "13";
    public static final String PADIGLIONE_6_ASSET = "pad6_cod13.png";
    public static final String PADIGLIONE_8_ID = "8";
    public static final String PADIGLIONE_8_ASSET = "pad8_cod8.png";
    public static final String PADIGLIONE_9_ID = "100001";
    public static final String PADIGLIONE_9_ASSET = "pad9-cod100001.png";
    public static final String PADIGLIONE_2_2_ID = "17";
    public static final String PADIGLIONE_2_2_ASSET = "pad2_2_cod17.png";
    public static final String PADIGLIONE_2_ID = "12";
    public static final String PADIGLIONE_2_ASSET = "pad2_cod12.png";
    public static final String PADIGLIONE_2_3_ID = "18";
    public static final String PADIGLIONE_2_3_ASSET = "pad2_3_cod18.png";
    public static final String PADIGLIONE_2_4_ID = "19";
    public static final String PADIGLIONE_2_4_ASSET = "pad2_4_cod19.png";
    public static final String PADIGLIONE_3_ID = "14";
    public static final String PADIGLIONE_3_ASSET = "pad3_cod14.png";
    public static final String PADIGLIONE_7_ID = "16";
    public static final String PADIGLIONE_7_ASSET = "pad7_cod16.png";
    public static final String PADIGLIONE_7_1_ID = "15";
    public static final String PADIGLIONE_7_1_ASSET = "pad7_1_cod15.png";
    public static final String QUARTIERE_FIERISTICO_ID = "fiera";
    public static final String QUARTIERE_FIERISTICO_ASSET = "fair_72dpi.png";
    private String codicePadiglione;
    private String nomePadiglione;
    private String assetName;
    private List<Stand> mStands;
    private List<HotPointStand> mHotPointStands;
    /**
     * Gson reads and writes this flag under the JSON key "filtro"; in a Parcel it is sent as one
     * byte, 1 for true and 0 for false.
     */
    @SerializedName("filtro")
    private boolean mFiltro;

    public String getCodicePadiglione() {
        return codicePadiglione;
    }

    public void setCodicePadiglione(String codicePadiglione) {
        this.codicePadiglione = codicePadiglione;
    }

    public String getNomePadiglione() {
        return nomePadiglione;
    }

    public void setNomePadiglione(String nomePadiglione) {
        this.nomePadiglione = nomePadiglione;
    }

    @Override
    public String toString() {
        // Prints only the code and name; stands, hot points, asset and filter are left out.
        return "StandSmall{" +
                "codicePadiglione=" + codicePadiglione +
                ", nomePadiglione=" + getNomePadiglione() +
                '}';
    }

    public Pavilion(Context context, String codicePadiglione, String nomePadiglione, String assetName) {
        this.codicePadiglione = codicePadiglione;
        this.nomePadiglione = nomePadiglione;
        this.assetName = assetName;

        // Runs after the fields are assigned because the lookup key is the code just stored;
        // whatever list the parser returns is kept as is.
        setHotPointStands(HotPointsParser.getHotPoints(context, getCodicePadiglione()));
    }

    public Pavilion(Context context, String codicePadiglione, String nomePadiglione, String assetName, List<Stand> mStands) {
        this(context, codicePadiglione, nomePadiglione, assetName);

        // Keeps the caller's list reference, so later changes to that list show up here.
        this.mStands = mStands;
    }

    public Pavilion(Context context, String codicePadiglione, String nomePadiglione, String assetName, List<Stand> mStands, List<HotPointStand> mHotPointStands) {
        this(context, codicePadiglione, nomePadiglione, assetName, mStands);
        // The chained constructor has already loaded hot points from the parser by this point;
        // this assignment replaces that list with the one passed in.
        this.mHotPointStands = mHotPointStands;
    }

    public float getImageWidth() {
        return 0;
    }

    public float getImageHeight() {
        return 0;
    }

    /**
     * Reads back exactly the three values writeToParcel writes, in the same order. The
     * Context-taking constructors are not used, so no hot-point lookup happens and the asset name,
     * stands and hot points stay null.
     */
    protected Pavilion(Parcel in) {
        codicePadiglione = in.readString();
        nomePadiglione = in.readString();
        mFiltro = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order of code, name, then flag must match the read order in the Parcel
        // constructor, or values land in the wrong fields.
        parcel.writeString(codicePadiglione);
        parcel.writeString(nomePadiglione);
        parcel.writeByte((byte) (mFiltro ? 1 : 0));
    }

    public List<Stand> getStands() {
        return mStands;
    }

    public void setStands(List<Stand> mStands) {
        this.mStands = mStands;
    }

    public List<HotPointStand> getHotPointStands() {
        return mHotPointStands;
    }

    public void setHotPointStands(List<HotPointStand> mHotPointStands) {
        this.mHotPointStands = mHotPointStands;
    }

    public boolean isFiltro() {
        return mFiltro;
    }

    public void setFiltro(boolean filtro) {
        mFiltro = filtro;
    }

    public String getAssetName() {
        return assetName;
    }
}
