/*
 * Loads the image whose URI arrives in the fragment arguments into the menu view with Ion, which
 * fetches it asynchronously. getInstance is how the fragment must be built, since onCreateView
 * reads the key that it stores.
 */
package com.dravonor.android.map;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;

/**
 * Shows a restaurant's menu: the image that the map's restaurant hot point names.
 */
public class RestaurantMenuFragment extends CustomActionBarFragment {

    /**
     * This argument key is shared by getInstance and onCreateView.
     */
    private static final String KEY_IMAGE_URI = "image_uri";

    public static RestaurantMenuFragment getInstance(Uri imageUri) {
        RestaurantMenuFragment fragment = new RestaurantMenuFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_IMAGE_URI, imageUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restaurant_menu, container, false);
        // Precondition: the fragment was created through getInstance, so the arguments and the URI
        // are present here.
        Uri imageUri = getArguments().getParcelable(KEY_IMAGE_URI);
        Ion.with((ImageView) view.findViewById(R.id.menu_image)).load(imageUri.toString());
        return view;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.restaurant_menu_title);
    }
}
