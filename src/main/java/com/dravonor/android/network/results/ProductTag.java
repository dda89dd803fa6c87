package com.dravonor.android.network.results;

/**
 * Product tag of the product search.
 */
public class ProductTag {

    public String tagId;
    public String tagName;

    public ProductTag() {}

    public String getTagName() {
        return tagName;
    }
}
