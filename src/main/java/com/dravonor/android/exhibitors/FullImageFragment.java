/*
 * Shows a swipeable full-screen gallery of exhibitor pictures. The picture list and starting index
 * come from the arguments under KEY_IMAGES and KEY_INDEX. Those feed a pager adapter that builds
 * one ImageFragment per picture, passing the picture in that page's own arguments. Each page loads
 * its image with Ion into a zoomable TouchImageView and shows the description bar only when the
 * description is not the empty string.
 */
package com.dravonor.android.exhibitors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.koushikdutta.ion.Ion;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.ExhibitorPicture;
import com.dravonor.android.map.TouchImageView;

import java.util.ArrayList;

public class FullImageFragment extends CustomActionBarFragment {

    private static final String TAG = "FullImageFragment";

    /**
     * Argument keys. The caller must put a parcelable ArrayList of ExhibitorPicture under
     * KEY_IMAGES and the starting position under KEY_INDEX.
     */
    public static final String KEY_IMAGES = "key_images";
    public static final String KEY_INDEX = "key_index";

    /**
     * View pager adapter creating one image fragment per picture.
     */
    private static class ViewPagerAdater extends FragmentStatePagerAdapter {

        /**
         * The list is kept as given and indexed directly by page position.
         */
        private ArrayList<ExhibitorPicture> mImages;

        public ViewPagerAdater(FragmentManager fm, ArrayList<ExhibitorPicture> images) {
            super(fm);
            mImages = images;
        }

        @Override
        public Fragment getItem(int i) {

            // A new fragment is created per position with the picture as a parcelable argument.
            // FragmentStatePagerAdapter can destroy off-screen pages and recreate them from these
            // arguments.
            Fragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putParcelable(ImageFragment.KEY_IMAGE, mImages.get(i));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count equals the list size, so an empty list shows no pages.
            return mImages.size();
        }
    }

    /**
     * Single image fragment.
     */
    public static class ImageFragment extends Fragment {

        /**
         * Argument key under which the pager passes the single ExhibitorPicture.
         */
        public static final String KEY_IMAGE = "key_image";

        public ImageFragment() {
            // Required empty public constructor
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.single_image_fragment, container, false);

            TouchImageView fullImage = (TouchImageView) rootView.findViewById(R.id.full_image);
            TextView descrPicture = (TextView)rootView.findViewById(R.id.descr_picture);
            LinearLayout llDescr = (LinearLayout)rootView.findViewById(R.id.ll_descr);
            // The picture comes from this page's own arguments, so it survives recreation by the
            // pager.
            ExhibitorPicture picture = getArguments().getParcelable(KEY_IMAGE);
            // Load image with ion into an image view
            Ion.with(fullImage).load(picture.getUrl());
            // The description bar is hidden only when the description equals the empty string.
            if(!"".equals(picture.getDescr())){
                descrPicture.setText(picture.getDescr());
                llDescr.setVisibility(View.VISIBLE);
            } else {
                llDescr.setVisibility(View.GONE);
            }

            return rootView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_full_image, container, false);

        // Get view pager
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        // Get array with the pictures
        ArrayList<ExhibitorPicture> imagesPath = getArguments().getParcelableArrayList(KEY_IMAGES);
        // Get selected index
        int index = getArguments().getInt(KEY_INDEX);

        // Set the view pager adapter
        viewPager.setAdapter(new ViewPagerAdater(getChildFragmentManager(), imagesPath));
        // Select current item
        viewPager.setCurrentItem(index);

        return rootView;
    }

    @Override
    public String getActionBarTitle() {
        // The action bar title is the exhibitors label rather than a picture name.
        return getString(R.string.exhibitors_upper);
    }
}
