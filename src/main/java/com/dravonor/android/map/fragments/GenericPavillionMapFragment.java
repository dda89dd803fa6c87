/*
 * Builds a pavilion map screen from a pavilion group child. The factory turns the child into a
 * Pavilion and a title and stores both in the fragment arguments. onCreateView reads them back
 * before the base fragment builds the map, and the base fragment then asks this class for the
 * pavilion, its code and the title.
 */
package com.dravonor.android.map.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.PavilionGroup;

public class GenericPavillionMapFragment extends PavillionFragment {

    private static final String KEY_PAVILION = "KEY_PAVILION";
    private static final String KEY_TITLE = "KEY_TITLE";

    private static final String TAG = GenericPavillionMapFragment.class.getSimpleName();

    private Pavilion mPavilion;
    private String mTitle;

    /**
     * When the given bundle is not null, it is itself filled and used as the arguments, so any
     * keys it already holds travel with the fragment. For example, a child with code 12 gets the
     * image name codpad12.png.
     */
    public static GenericPavillionMapFragment getInstance(Context context, PavilionGroup.PavilionGroupChild child, Bundle b)
    {
        String title = context.getString(R.string.pavillion_title_placeholder, child.getNomePadiglione());
        Pavilion pavilion = new Pavilion(context, String.valueOf(child.getCodicePadiglione()), title, "codpad" + child.getCodicePadiglione() + ".png");

        Bundle args;
        GenericPavillionMapFragment fragment = new GenericPavillionMapFragment();
        if (b == null)
            args = new Bundle();
        else
            args = b;
        args.putParcelable(KEY_PAVILION, pavilion);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before super.onCreateView, which calls getPavillion() when it builds the
        // map helper.
        parseArguments();

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    private void parseArguments()
    {
        Bundle b = getArguments();
        mPavilion = b.getParcelable(KEY_PAVILION);
        mTitle = b.getString(KEY_TITLE);
    }

    // Abstract method implementation
    @Override
    public String getActionBarTitle() {
        return mTitle;
    }

    @Override
    public int getMapDrawable() {
        return 0;
    }

    @Override
    public String getPavillionID() {
        return mPavilion.getCodicePadiglione();
    }

    @Override
    public Pavilion getPavillion() {
        return mPavilion;
    }
}
