/*
 * Builds the exhibitor detail screen in two passes. First, onCreateView fills the name, address
 * and community badge from the ExhibitorSmall in the arguments. Then showFull fills everything
 * else from the stored ExhibitorFull, either at once or after getExhibitorInfo has downloaded and
 * stored one. showFull also sets mStands and mShareUrl, which showOnMap and toggleSharePanel read
 * later, so those actions depend on showFull having run. The network callbacks touch views only
 * while the fragment is added and still has a view.
 */
package com.dravonor.android.exhibitors;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.koushikdutta.ion.Ion;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Community;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorPicture;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.ExhibitorSocial;
import com.dravonor.android.database.bean.ExhibitorText;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Exhibitor detail. It shows the list data at once and the full record from the database, which
 * is downloaded and stored first when missing: texts by language, contacts, stands, community
 * badge, pictures. Its buttons add the exhibitor to my exhibitors, ask for an appointment, open the
 * share panel and show the stand's pavilion on the map.
 */
public class ExhibitorFullFragment extends CustomActionBarFragment {

    /**
     * Argument key under which getInstance stores the Parcelable ExhibitorSmall that onCreateView
     * reads back.
     */
    private static final String KEY_EXHIBITOR = "key_exhibitor";

    View mButtonShowOnMap;
    AppBarLayout mAppBarLayout;
    View mHeadButtonsLayout;
    TabLayout mTextTabLayout;
    ViewGroup mCommunityLayout;
    ImageView mCommunityLogo;
    TextView mCommunityName;
    RecyclerView mSocialList;

    /**
     * Held so onDestroyView can release the bindings that ButterKnife.bind made for this view.
     */
    private Unbinder mUnbinder;
    private ExhibitorSmall mExhibitor;
    /**
     * Stands of the shown exhibitor, read from the database in showFull. The list is empty until
     * then, so showOnMap does nothing before the full record is shown.
     */
    private List<Stand> mStands = new ArrayList<>();
    /**
     * Share link of the full record, null until showFull sets it. toggleSharePanel passes it to
     * the share panel.
     */
    private String mShareUrl;

    /**
     * The exhibitor goes in the arguments bundle rather than a constructor, so it is still there
     * when the system recreates the fragment.
     */
    public static ExhibitorFullFragment getInstance(ExhibitorSmall exhibitor) {
        ExhibitorFullFragment fragment = new ExhibitorFullFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_EXHIBITOR, exhibitor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_exhibitor_full, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Precondition: the fragment was created with getInstance. Otherwise getArguments()
        // returns null and this line throws.
        mExhibitor = getArguments().getParcelable(KEY_EXHIBITOR);

        ((TextView) view.findViewById(R.id.exhibitor_name)).setText(mExhibitor.getRagSoc());
        ((TextView) view.findViewById(R.id.exhibitor_address)).setText(mExhibitor.getIndirizzo() + " - "
                + mExhibitor.getCitta() + " (" + mExhibitor.getStato() + ")");
        // Needs mExhibitor, so it runs after the arguments are read.
        showCommunity();

        mButtonShowOnMap.setOnClickListener(v -> showOnMap());
        view.findViewById(R.id.button_add_to_my_exhibitors).setOnClickListener(v -> addToMyExhibitors());
        view.findViewById(R.id.button_new_appointment).setOnClickListener(v -> newAppointment());
        view.findViewById(R.id.button_share).setOnClickListener(v -> toggleSharePanel());

        // If a full record is already stored, it is shown synchronously. Otherwise a progress view
        // appears and the record is downloaded, stored, and then read back from the database, so
        // both paths show the same stored form.
        final int codiceCatalogo = mExhibitor.getCodiceCatalogo();
        final DatabaseManager dbManager = DatabaseManager.getInstance(getActivity());
        if (dbManager.isExhibitorFullInDb(codiceCatalogo)) {
            showFull(view, dbManager.getExhibitorFull(codiceCatalogo));
        } else {
            view.findViewById(R.id.exhibitor_loading).setVisibility(View.VISIBLE);
            ViOroNetworkManager.getInstance(getActivity()).getExhibitorInfo(codiceCatalogo, new ResultCallback<ExhibitorFull>() {
                @Override
                public void onSuccess(ExhibitorFull result) {
                    // Stored before the isAdded check, so the download is kept even if the user
                    // has left. A later visit then takes the database path.
                    dbManager.addExhibitorFull(result);
                    // Uses getView() instead of the captured view, because the view may have been
                    // destroyed or recreated while the request ran.
                    if (isAdded() && getView() != null) {
                        getView().findViewById(R.id.exhibitor_loading).setVisibility(View.GONE);
                        showFull(getView(), dbManager.getExhibitorFull(codiceCatalogo));
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (isAdded() && getView() != null) {
                        getView().findViewById(R.id.exhibitor_loading).setVisibility(View.GONE);
                        new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                    }
                }
            });
        }
        // The returned view may still be waiting for the download; showFull completes it later.
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bindings to the old layout; onCreateView binds the new one again.
        mUnbinder.unbind();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.exhibitors_upper);
    }

    /**
     * Shows the first community that getCommunitiesOfExhibitor returns, and only when the boolean
     * resource enables the section and the exhibitor has a communities value. In every other case,
     * or when the lookup returns null, the layout is hidden.
     */
    private void showCommunity() {
        Community community = null;
        if (getResources().getBoolean(R.bool.section_community_enabled) && mExhibitor.getCommunities() != null) {
            community = DatabaseManager.getInstance(getActivity())
                    .getCommunity(DatabaseManager.getInstance(getActivity()).getCommunitiesOfExhibitor(mExhibitor).get(0));
        }
        if (community != null) {
            mCommunityLogo.setImageDrawable(community.getIcon(getActivity()));
            // The community holds a string resource name, not an id, so it is resolved at runtime
            // with getIdentifier in the package given as the third argument.
            mCommunityName.setText(getResources().getIdentifier(community.getNameRes(), "string", "it.iegexpo.eke"));
            mCommunityLayout.setVisibility(View.VISIBLE);
        } else {
            mCommunityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The header buttons work on the full record, so they show up with it.
     */
    private void showFull(View view, ExhibitorFull exhibitor) {
        // Ion loads the logo asynchronously, and only when a URL is present. Otherwise the
        // ImageView keeps whatever it shows.
        if (!TextUtils.isEmpty(exhibitor.getLogoPicture())) {
            Ion.with((ImageView) view.findViewById(R.id.exhibitor_logo)).load(exhibitor.getLogoPicture());
        }

        // One tab per language; the selected tab's text is shown below the tabs.
        final TextView textView = (TextView) view.findViewById(R.id.exhibitor_text);
        // Tabs and listeners are cleared first, so a second call to showFull does not duplicate
        // tabs or stack listeners.
        mTextTabLayout.removeAllTabs();
        mTextTabLayout.clearOnTabSelectedListeners();
        if (exhibitor.hasText()) {
            for (ExhibitorText text : exhibitor.getText()) {
                if (!TextUtils.isEmpty(text.getTesto())) {
                    // Added unselected. The text travels in the tab's tag, which onTabSelected
                    // reads back. Empty texts get no tab.
                    mTextTabLayout.addTab(mTextTabLayout.newTab().setText(text.getSiglaLingua()).setTag(text.getTesto()), false);
                }
            }
            mTextTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    textView.setText((String) tab.getTag());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // Selected after the listener is attached, so the selection fires onTabSelected and
            // shows the first language's text at once.
            mTextTabLayout.getTabAt(0).select();
            mTextTabLayout.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        } else {
            mTextTabLayout.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }

        // join returns null when the number is empty, and showContact then hides that row. For
        // example, prefix "01" and number "234" show as "01 234".
        showContact(view, R.id.exhibitor_phone, join(exhibitor.getPrefissoA(), exhibitor.getTelefonoA()));
        showContact(view, R.id.exhibitor_phone_b, join(exhibitor.getPrefissoB(), exhibitor.getTelefonoB()));
        showContact(view, R.id.exhibitor_fax, join(exhibitor.getPrefissoFax(), exhibitor.getFax()));
        showContact(view, R.id.exhibitor_email, exhibitor.getEmail());
        showContact(view, R.id.exhibitor_www, exhibitor.getWww());
        showContact(view, R.id.exhibitor_brands, exhibitor.getBrands());

        // Saved in the field for showOnMap. The names are joined one per line. An empty list joins
        // to "", which hides both the stands row and the map button.
        mStands = DatabaseManager.getInstance(getActivity()).getStandsForExhibitor(exhibitor);
        List<String> standNames = standNames();
        showContact(view, R.id.exhibitor_stands, TextUtils.join("\n", standNames));
        mButtonShowOnMap.setVisibility(mStands.isEmpty() ? View.GONE : View.VISIBLE);

        // One row per social account, named by its provider; a tap opens the account.
        final List<ExhibitorSocial> socials = exhibitor.getSocials() == null
                ? new ArrayList<ExhibitorSocial>() : new ArrayList<>(exhibitor.getSocials());
        mSocialList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSocialList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An anonymous ViewHolder is enough because the root of simple_list_item_1 is the
                // TextView that onBindViewHolder casts itemView to.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final ExhibitorSocial social = socials.get(position);
                ((TextView) holder.itemView).setText(social.getProvider());
                // Opens the account URL with whatever app handles ACTION_VIEW for it.
                holder.itemView.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(social.getUrl()))));
            }

            @Override
            public int getItemCount() {
                return socials.size();
            }
        });
        mSocialList.setVisibility(socials.isEmpty() ? View.GONE : View.VISIBLE);

        // Needs to be an ArrayList because showPictures passes it to putParcelableArrayList.
        final ArrayList<ExhibitorPicture> pictures = exhibitor.getExhibitorPictureList() == null
                ? new ArrayList<ExhibitorPicture>() : new ArrayList<>(exhibitor.getExhibitorPictureList());
        LinearLayout picturesLayout = (LinearLayout) view.findViewById(R.id.exhibitor_pictures);
        // Old thumbnails are removed so that a repeated showFull does not append duplicates.
        picturesLayout.removeAllViews();
        for (int i = 0; i < pictures.size(); i++) {
            // Final copy of the loop counter for the click lambda, which opens the gallery at this
            // picture.
            final int index = i;
            ImageView picture = (ImageView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.adapter_exhibitor_picture, picturesLayout, false);
            Ion.with(picture).load(pictures.get(i).getUrl());
            picture.setOnClickListener(v -> showPictures(pictures, index));
            picturesLayout.addView(picture);
        }
        picturesLayout.setVisibility(pictures.isEmpty() ? View.GONE : View.VISIBLE);

        mShareUrl = exhibitor.getShareUrl();
        // The header buttons become visible only here, once the data they use is in place.
        mHeadButtonsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null for an empty number, the number alone for an empty prefix, and otherwise both
     * joined by a space. For example, ("02", "1234") gives "02 1234" and (null, "1234") gives
     * "1234".
     */
    private static String join(String prefix, String number) {
        if (TextUtils.isEmpty(number)) return null;
        return TextUtils.isEmpty(prefix) ? number : prefix + " " + number;
    }

    /**
     * Hides the row when the text is null or empty, so missing fields leave no blank line.
     */
    private static void showContact(View root, int id, String text) {
        TextView textView = (TextView) root.findViewById(id);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds one label per stand, in the order of mStands, using the exhibitor_stand format with
     * the pavilion name first. showOnMap relies on this order to map a chosen position back to a
     * stand.
     */
    private List<String> standNames() {
        List<String> names = new ArrayList<>();
        for (Stand stand : mStands) {
            names.add(getString(R.string.exhibitor_stand, stand.getNomePadiglione(), stand.getNomeStand()));
        }
        return names;
    }

    /**
     * Replaces the activity's container and adds the transaction to the back stack, so Back
     * returns to this detail screen.
     */
    private void showPictures(ArrayList<ExhibitorPicture> pictures, int index) {
        FullImageFragment fragment = new FullImageFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(FullImageFragment.KEY_IMAGES, pictures);
        args.putInt(FullImageFragment.KEY_INDEX, index);
        fragment.setArguments(args);
        getParentFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, FullImageFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens the pavilion of the stand, letting the user choose when there are several.
     */
    private void showOnMap() {
        // With one stand it posts the pavilion event directly. With several it opens a chooser
        // whose positions index mStands. With none it does nothing.
        if (mStands.size() == 1) {
            EventBus.getDefault().post(new MainActivity.EventTransactToPavillion(mStands.get(0).getCodicePadiglione()));
        } else if (mStands.size() > 1) {
            new ListDialog(getActivity(), standNames(), (selected, position) ->
                    EventBus.getDefault().post(new MainActivity.EventTransactToPavillion(mStands.get(position).getCodicePadiglione())))
                    .show();
        }
    }

    /**
     * Requires a login. On success the preferred flag is written before the isAdded check, so it
     * is saved even if the screen is gone. Only the toast or the error dialog needs the fragment
     * to be attached.
     */
    private void addToMyExhibitors() {
        if (!UserDataManager.isLogged(getActivity())) {
            new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.exhibitor_login_required)).show();
            return;
        }
        final int codiceCatalogo = mExhibitor.getCodiceCatalogo();
        ViOroNetworkManager.getInstance(getActivity()).addPreferedExhibitor(codiceCatalogo, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                DatabaseManager.getInstance(getActivity()).setExhibitorPreferred(true, codiceCatalogo);
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.exhibitor_added_to_my_exhibitors, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(int errorCode) {
                if (isAdded()) {
                    new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                }
            }
        });
    }

    private void newAppointment() {
        if (!UserDataManager.isLogged(getActivity())) {
            new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.exhibitor_login_required)).show();
        } else if (UserDataManager.getUserType(getActivity()) == 1) {
            // user type 1 may not request appointments
            new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.exhibitor_appointment_not_allowed)).show();
        } else {
            // The extras carry both the catalogue code and the id of the exhibitor.
            Intent newAppointmentIntent = new Intent(getActivity(), NewAppointmentActivity.class);
            newAppointmentIntent.putExtra("key_exhibitor_cod_catalogo", mExhibitor.getCodiceCatalogo());
            newAppointmentIntent.putExtra("key_exhibitor_id", mExhibitor.getId());
            startActivity(newAppointmentIntent);
        }
    }

    /**
     * Shows or hides the share panel (Facebook, Twitter, e-mail) below the header.
     */
    private void toggleSharePanel() {
        // The first tap creates the panel fragment, and commitNow makes it findable before the
        // next tap. Later taps only toggle the container's visibility, keeping the same fragment.
        View container = getView().findViewById(R.id.share_container);
        if (getChildFragmentManager().findFragmentById(R.id.share_container) == null) {
            ShareExhibitorFragment share = new ShareExhibitorFragment();
            Bundle args = new Bundle();
            args.putInt("key_exhibitor_id", mExhibitor.getCodiceCatalogo());
            args.putString("key_exhibitor_share_url", mShareUrl);
            share.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.share_container, share).commitNow();
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
