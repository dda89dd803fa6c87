package com.dravonor.android.database.bean;

import java.util.List;

/**
 * Area of a district on the fair map; a click on it leads to one of its pavilions.
 */
public class DistrictStand extends Stand {

    private List<PavilionGroup.PavilionGroupChild> padiglioni;

    public DistrictStand(List<PavilionGroup.PavilionGroupChild> padiglioni) {
        this.padiglioni = padiglioni;
    }

    public List<PavilionGroup.PavilionGroupChild> getPadiglioni() {
        return padiglioni;
    }
}
