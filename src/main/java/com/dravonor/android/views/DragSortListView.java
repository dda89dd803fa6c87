package com.dravonor.android.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView whose rows are reordered by dragging their handle: the drag-sort-listview library's view (its
 * setDropListener, DropListener and getInputAdapter), usable in this app's layouts under this name.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
