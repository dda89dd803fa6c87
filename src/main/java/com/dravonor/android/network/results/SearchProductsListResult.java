/*
 * Holds the two lists a product search returns, descriptions and tags, as public fields that can
 * also be read and set through plain getters and setters.
 */
package com.dravonor.android.network.results;

import java.util.ArrayList;

public class SearchProductsListResult {

    /**
     * Both lists stay null until set, and the getters hand back the stored list itself.
     */
    public ArrayList<ProductDescription> searchDescriptionList;
    public ArrayList<ProductTag> searchTagList;

    public ArrayList<ProductDescription> getSearchDescriptionList() {
        return searchDescriptionList;
    }

    public void setSearchDescriptionList(ArrayList<ProductDescription> searchDescriptionList) {
        this.searchDescriptionList = searchDescriptionList;
    }

    public ArrayList<ProductTag> getSearchTagList() {
        return searchTagList;
    }

    public void setSearchTagList(ArrayList<ProductTag> searchTagList) {
        this.searchTagList = searchTagList;
    }
}
