package com.dravonor.android.network.results;

import java.util.ArrayList;

/**
 * Product description matched by the product search, with the ids of the product images that
 * carry it.
 */
public class ProductDescription {

    public String desc;
    public ArrayList<Integer> imageId;

    public ProductDescription() {}

    public String getDesc() {
        return desc;
    }

    public ArrayList<Integer> getImageId() {
        return imageId;
    }
}
