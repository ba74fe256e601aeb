package com.ellaza.android.model;

/**
 * What a page is given as it is shown.
 */
public class FilterObj {

    private final Object tag;

    public FilterObj(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
