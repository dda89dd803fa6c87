package com.dravonor.android.database.bean;

import java.util.List;

/**
 * District of the fair grounds: its polygon on the fair map and the pavilions it holds. Read from
 * JSON and kept with Paper, not in the database.
 */
public class PavilionGroup {

    /**
     * Polygon on the fair image, "x,y;x,y;...".
     */
    private String coordinate;

    private List<PavilionGroupChild> padiglioni;

    public PavilionGroup() {
    }

    public List<PavilionGroupChild> getPadiglioni() {
        return padiglioni;
    }

    /**
     * The district as a clickable area of the fair map.
     */
    public DistrictStand getAsDistrictStand() {
        DistrictStand districtStand = new DistrictStand(padiglioni);
        districtStand.setCoordinate(coordinate);
        return districtStand;
    }

    /**
     * One pavilion of a district.
     */
    public static class PavilionGroupChild {

        private int codicePadiglione;

        private String nomePadiglione;

        public PavilionGroupChild() {
        }

        public int getCodicePadiglione() {
            return codicePadiglione;
        }

        public String getNomePadiglione() {
            return nomePadiglione;
        }
    }
}
