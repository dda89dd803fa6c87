/*
 * Builds the home screen from fragment_main. It binds the views, hides each section whose boolean
 * resource is off, and styles button labels with light and bold fonts and tinted icons. Clicks
 * post EventBus events for MainActivity to act on, except that the my-area and my-ticket buttons
 * start LoginActivity when no user is logged in. onCreateView wires listeners, then sets
 * visibility in initUi, then styles text in initCustomText, and onResume refreshes the
 * login-dependent label. The fragment stays registered on the default bus from onCreate to
 * onDestroy, so onEvent can show or hide the where-am-i button whenever the im-here state changes.
 */
package com.dravonor.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Community;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.utils.UI;
import com.dravonor.android.views.TintedBitmapDrawable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {

    private static final String TAG = "MainFragment";

    /**
     * ButterKnife.bind in onCreateView fills these fields, so they hold no view before that call
     * and must not be read earlier, for example in onCreate.
     */
    @BindView(R.id.button_mappa) TextView mappaButton;
    @BindView(R.id.button_eventi) TextView mEventButton;
    @BindView(R.id.button_informazioni) TextView mInfoButton;
    @BindView(R.id.aroundvioro_button) Button mButtonAroundcity;
    @BindView(R.id.trendvision_button) Button mButtonTrendvision;
    @BindView(R.id.aroundme_button) Button mButtonAroundMe;
    @BindView(R.id.park_button) Button mButtonPark;
    @BindView(R.id.search_product_button) Button mButtonSearchProduct;
    @BindView(R.id.eke_circular_economy_button) Button mButtonEkeCircularEconomy;
    @BindView(R.id.trainup_button) Button mButtonTrainup;
    @BindView(R.id.socialstream_button) Button mSocialStreamButton;
    @BindView(R.id.button_myarea) Button mMyAreaButton;
    @BindView(R.id.myvcard_button) Button mMyvcardButton;
    @BindView(R.id.myticket_button) Button mMyticketButton;
    @BindView(R.id.newproduct_button) TextView mNewProdButton;
    @BindView(R.id.where_am_i) Button mWhereAmIButton;
    @BindView(R.id.text_info) View mInfoText;
    /**
     * Bound as a plain View so initUi can set its visibility. onCreateView looks up the same id
     * again as a TextView to attach the community click listener.
     */
    @BindView(R.id.button_community) View mButtonCommunity;
    /**
     * Parent of the engagement buttons. initUi hides it when all of its children are GONE.
     */
    @BindView(R.id.layout_engagement_buttons) ViewGroup mEngagementButtonsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself. Attaching it here as well would add it twice.
        final View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Must run before any bound field is used below. It also connects the @OnClick methods of
        // this class to their views in the inflated layout.
        ButterKnife.bind(this, view);
        ((TextView)view.findViewById(R.id.button_espositori)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEspositoriClicked();
            }
        });
        // Some buttons get their listener here in code and others through @OnClick annotations.
        // Both routes end in the handler methods further down.
        mappaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMappaClicked();
            }
        });
        ((TextView)view.findViewById(R.id.button_community)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCommunityClicked();
            }
        });
        mEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEventiClicked();
            }
        });
        mInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInformazioniClicked();
            }
        });
        // The preference decides whether the button gets a click listener here. initUi runs right
        // after and shows the button only when lp_localization_enabled and the preference are both
        // on, so a shown button always has its listener.
        updateWhereAmIStatus(UserDataManager.isImHereFeatureEnabled(getActivity()));

        initUi();

        // Runs after initUi, so styling does not depend on the order. Several labels are styled
        // only when their section flag is on, so a hidden section keeps the text from the layout.
        initCustomText();


        return view;
    }

    /**
     * Sets each bound section from its own resource flag and then collapses the engagement
     * container if none of its children is left showing.
     */
    private void initUi() {
        // Each section is shown or hidden by its own boolean resource, the where-am-i button also
        // by the preference. A section whose flag is false stays GONE.
        mInfoText.setVisibility(getResources().getBoolean(R.bool.has_home_info_label) ? View.VISIBLE : View.GONE);
        mappaButton.setVisibility(getResources().getBoolean(R.bool.section_map_enabled) ? View.VISIBLE : View.GONE);
        mMyvcardButton.setVisibility(getResources().getBoolean(R.bool.section_vcards_enabled) ? View.VISIBLE : View.GONE);
        mButtonCommunity.setVisibility(getResources().getBoolean(R.bool.section_community_enabled) ? View.VISIBLE : View.GONE);
        mEventButton.setVisibility(getResources().getBoolean(R.bool.section_events_enabled) ? View.VISIBLE : View.GONE);
        mInfoButton.setVisibility(getResources().getBoolean(R.bool.section_info_enabled) ? View.VISIBLE : View.GONE);
        mButtonTrendvision.setVisibility(getResources().getBoolean(R.bool.section_trendvision_enabled) ? View.VISIBLE : View.GONE);
        mButtonAroundcity.setVisibility(getResources().getBoolean(R.bool.section_around_city_enabled) ? View.VISIBLE : View.GONE);
        mButtonAroundMe.setVisibility(getResources().getBoolean(R.bool.section_around_me_enabled) ? View.VISIBLE : View.GONE);
        mButtonPark.setVisibility(getResources().getBoolean(R.bool.section_park_enabled) ? View.VISIBLE : View.GONE);
        mButtonSearchProduct.setVisibility(getResources().getBoolean(R.bool.search_product_enabled) ? View.VISIBLE : View.GONE);
        mButtonEkeCircularEconomy.setVisibility(getResources().getBoolean(R.bool.section_eke_circular_economy_enabled) ? View.VISIBLE : View.GONE);
        mButtonTrainup.setVisibility(getResources().getBoolean(R.bool.section_trainup_enabled) ? View.VISIBLE : View.GONE);
        mMyticketButton.setVisibility(getResources().getBoolean(R.bool.section_myticket_from_home) ? View.VISIBLE : View.GONE);
        mNewProdButton.setVisibility(getResources().getBoolean(R.bool.has_new_product) ? View.VISIBLE : View.GONE);
        // Example: with lp_localization_enabled true and the preference off, the button is GONE
        // here. A later active onEvent still makes it VISIBLE, because updateWhereAmIStatus looks
        // only at the state it is given.
        mWhereAmIButton.setVisibility(getResources().getBoolean(R.bool.lp_localization_enabled)
                && UserDataManager.isImHereFeatureEnabled(getActivity()) ? View.VISIBLE : View.GONE);
        mSocialStreamButton.setVisibility(getResources().getBoolean(R.bool.has_social_stream) ? View.VISIBLE : View.GONE);

        // Hide the engagement section when none of its buttons is visible
        boolean show = false;
        // The !show test ends the loop at the first child that is not GONE, and an INVISIBLE child
        // counts as shown. Example: with children GONE, GONE, VISIBLE the loop stops after i = 2
        // with show true. With no children, show stays false and the layout is hidden.
        for (int i = 0; i < mEngagementButtonsLayout.getChildCount() && !show; i++) {
            show = mEngagementButtonsLayout.getChildAt(i).getVisibility() != View.GONE;
        }

        // This check runs once per view creation. If a child's visibility changes later, the
        // container is not evaluated again.
        mEngagementButtonsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Each label is built from a list of text pieces and a second list of font file names, and
     * both go to UI.fontifyTokens. In every block the two lists have the same length, one font
     * entry for each piece. The button then gets an icon tinted with main_color in the top slot of
     * setCompoundDrawablesWithIntrinsicBounds, so the icon sits above the text.
     */
    private void initCustomText() {

        // The my-vcard, around-me, park, search-product, circular-economy and trainup labels are
        // styled only when their flag is on. The social stream, new product, trendvision,
        // around-city, my-ticket and where-am-i labels are styled on every call, even when initUi
        // hid them.
        if(getContext().getResources().getBoolean(R.bool.section_vcards_enabled)) {

            List<String> tokens1 = new ArrayList<>();
            tokens1.add(getContext().getString(R.string.my_v_label_uc));
            tokens1.add(getContext().getString(R.string.card_label_uc));

            List<String> tokensTypefaces1 = new ArrayList<>();
            tokensTypefaces1.add(getContext().getString(R.string.font_light_file));
            tokensTypefaces1.add(getContext().getString(R.string.font_bold_file));

            // BufferType.SPANNABLE stores the text as a spannable buffer, which keeps the
            // per-piece font spans returned by fontifyTokens.
            mMyvcardButton.setText( UI.fontifyTokens(getContext(), tokens1, tokensTypefaces1), TextView.BufferType.SPANNABLE);
            // getColor(int) on Resources is the older form that takes no theme argument. The tint
            // colour is read once here and does not follow later theme changes.
            TintedBitmapDrawable drawable = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_bcards, getResources().getColor(R.color.main_color));
            mMyvcardButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable , null, null);

        }

        // These two variables are reused by every block below. Each block assigns new lists
        // instead of clearing the old ones, so a list already passed to fontifyTokens is never
        // changed afterwards.
        List<String> tokens1 = new ArrayList<>();
        tokens1.add(getContext().getString(R.string.social_label_uc));
        tokens1.add(getContext().getString(R.string.stream_label_uc));

        List<String> tokensTypefaces1 = new ArrayList<>();
        tokensTypefaces1.add(getContext().getString(R.string.font_light_file));
        tokensTypefaces1.add(getContext().getString(R.string.font_bold_file));

        mSocialStreamButton.setText(UI.fontifyTokens(getContext(), tokens1, tokensTypefaces1), TextView.BufferType.SPANNABLE);
        // The final modifier has no effect on behaviour here because the drawable is not captured
        // by an inner class.
        final TintedBitmapDrawable drawable = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_social, getResources().getColor(R.color.main_color));
        mSocialStreamButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable , null, null);

        tokens1 = new ArrayList<>();
        tokens1.add(getContext().getString(R.string.product_label_uc));
        tokens1.add(getContext().getString(R.string.new_label_uc));

        tokensTypefaces1 = new ArrayList<>();
        tokensTypefaces1.add(getContext().getString(R.string.font_light_file));
        tokensTypefaces1.add(getContext().getString(R.string.font_bold_file));

        mNewProdButton.setText( UI.fontifyTokens(getContext(), tokens1, tokensTypefaces1), TextView.BufferType.SPANNABLE);
        TintedBitmapDrawable drawable1 = new TintedBitmapDrawable(getResources(), R.drawable.new256x256_white, getResources().getColor(R.color.main_color));
        mNewProdButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable1 , null, null);

        tokens1 = new ArrayList<>();
        tokens1.add(getContext().getString(R.string.trend_label_uc));
        tokens1.add(getContext().getString(R.string.vision_label_uc));

        tokensTypefaces1 = new ArrayList<>();
        tokensTypefaces1.add(getContext().getString(R.string.font_light_file));
        tokensTypefaces1.add(getContext().getString(R.string.font_bold_file));

        mButtonTrendvision.setText( UI.fontifyTokens(getContext(), tokens1, tokensTypefaces1), TextView.BufferType.SPANNABLE);
        TintedBitmapDrawable drawable2 = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_trendvision, getResources().getColor(R.color.main_color));
        mButtonTrendvision.setCompoundDrawablesWithIntrinsicBounds(null, drawable2 , null, null);

        tokens1 = new ArrayList<>();
        tokens1.add(getContext().getString(R.string.around_label_uc));
        tokens1.add(getContext().getString(R.string.vioro_label_uc));

        tokensTypefaces1 = new ArrayList<>();
        tokensTypefaces1.add(getContext().getString(R.string.font_light_file));
        tokensTypefaces1.add(getContext().getString(R.string.font_bold_file));

        mButtonAroundcity.setText(UI.fontifyTokens(getContext(), tokens1, tokensTypefaces1), TextView.BufferType.SPANNABLE);
        TintedBitmapDrawable drawable3 = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_around, getResources().getColor(R.color.main_color));
        mButtonAroundcity.setCompoundDrawablesWithIntrinsicBounds(null, drawable3 , null, null);

        if(getContext().getResources().getBoolean(R.bool.section_around_me_enabled)) {
            tokens1 = new ArrayList<>();
            tokens1.add(getContext().getString(R.string.aroundme_around_label_uc));
            tokens1.add(getContext().getString(R.string.aroundme_me_label_uc));
            tokensTypefaces1 = new ArrayList<>();
            tokensTypefaces1.add(getContext().getString(R.string.font_light_file));
            tokensTypefaces1.add(getContext().getString(R.string.font_bold_file));

            mButtonAroundMe.setText(UI.fontifyTokens(getContext(), tokens1, tokensTypefaces1), TextView.BufferType.SPANNABLE);
            TintedBitmapDrawable drawable4 = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_aroundme, getResources().getColor(R.color.main_color));
            mButtonAroundMe.setCompoundDrawablesWithIntrinsicBounds(null, drawable4, null, null);
        }

        if(getContext().getResources().getBoolean(R.bool.section_park_enabled)) {
            tokens1 = new ArrayList<>();
            // A single text piece needs a single font entry, so the whole park label uses the bold
            // face.
            tokens1.add(getContext().getString(R.string.park_label_uc));

            tokensTypefaces1 = new ArrayList<>();
            tokensTypefaces1.add(getContext().getString(R.string.font_bold_file));

            mButtonPark.setText(UI.fontifyTokens(getContext(), tokens1, tokensTypefaces1), TextView.BufferType.SPANNABLE);
            TintedBitmapDrawable drawable5 = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_parking, getResources().getColor(R.color.main_color));
            mButtonPark.setCompoundDrawablesWithIntrinsicBounds(null, drawable5, null, null);
        }

        if(getContext().getResources().getBoolean(R.bool.search_product_enabled)) {
            tokens1 = new ArrayList<>();
            tokens1.add(getContext().getString(R.string.search_label_uc1));
            tokens1.add(getContext().getString(R.string.search_label_uc2));

            tokensTypefaces1 = new ArrayList<>();
            tokensTypefaces1.add(getContext().getString(R.string.font_light_file));
            tokensTypefaces1.add(getContext().getString(R.string.font_bold_file));

            mButtonSearchProduct.setText(UI.fontifyTokens(getContext(), tokens1, tokensTypefaces1), TextView.BufferType.SPANNABLE);
            TintedBitmapDrawable drawable6 = new TintedBitmapDrawable(getResources(), R.drawable.ic_search_product, getResources().getColor(R.color.main_color));
            mButtonSearchProduct.setCompoundDrawablesWithIntrinsicBounds(null, drawable6 , null, null);
        }

        if(getContext().getResources().getBoolean(R.bool.section_eke_circular_economy_enabled)) {
            tokens1 = new ArrayList<>();
            tokens1.add(getContext().getString(R.string.eke_circular_economy_app_label));
            tokens1.add(getContext().getString(R.string.eke_circular_economy_label));

            tokensTypefaces1 = new ArrayList<>();
            tokensTypefaces1.add(getContext().getString(R.string.font_light_file));
            tokensTypefaces1.add(getContext().getString(R.string.font_bold_file));

            mButtonEkeCircularEconomy.setText(UI.fontifyTokens(getContext(), tokens1, tokensTypefaces1), TextView.BufferType.SPANNABLE);
            TintedBitmapDrawable drawable7 = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_eke_circular_economy, getResources().getColor(R.color.main_color));
            mButtonEkeCircularEconomy.setCompoundDrawablesWithIntrinsicBounds(null, drawable7, null, null);
        }

        if(getContext().getResources().getBoolean(R.bool.section_trainup_enabled)) {
            tokens1 = new ArrayList<>();
            tokens1.add(getContext().getString(R.string.trainup_app_label));
            tokens1.add(getContext().getString(R.string.trainup_trainup_label));

            tokensTypefaces1 = new ArrayList<>();
            tokensTypefaces1.add(getContext().getString(R.string.font_light_file));
            tokensTypefaces1.add(getContext().getString(R.string.font_bold_file));

            mButtonTrainup.setText(UI.fontifyTokens(getContext(), tokens1, tokensTypefaces1), TextView.BufferType.SPANNABLE);
            TintedBitmapDrawable drawable8 = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_trainup, getResources().getColor(R.color.main_color));
            mButtonTrainup.setCompoundDrawablesWithIntrinsicBounds(null, drawable8, null, null);
        }

        tokens1 = new ArrayList<>();
        // The newline is appended to the first piece, so the label breaks after it, and the break
        // takes that piece's light font.
        tokens1.add(getContext().getString(R.string.my_label_uc) + "\n");
        tokens1.add(getContext().getString(R.string.ticket_label_uc));

        tokensTypefaces1 = new ArrayList<>();
        tokensTypefaces1.add(getContext().getString(R.string.font_light_file));
        tokensTypefaces1.add(getContext().getString(R.string.font_bold_file));

        mMyticketButton.setText(UI.fontifyTokens(getContext(), tokens1, tokensTypefaces1), TextView.BufferType.SPANNABLE);
        TintedBitmapDrawable drawable9 = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_myticket, getResources().getColor(R.color.main_color));
        mMyticketButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable9 , null, null);


        tokens1 = new ArrayList<>();
        tokens1.add(getContext().getString(R.string.where_label_uc));
        // Here the newline is a piece of its own, which is why this block has three font entries
        // instead of two, with light set for the break.
        tokens1.add("\n");
        tokens1.add(getContext().getString(R.string.am_i_label_uc));

        tokensTypefaces1 = new ArrayList<>();
        tokensTypefaces1.add(getContext().getString(R.string.font_light_file));
        tokensTypefaces1.add(getContext().getString(R.string.font_light_file));
        tokensTypefaces1.add(getContext().getString(R.string.font_bold_file));

        // No icon is set on the where-am-i button here, unlike every other button this method
        // styles.
        mWhereAmIButton.setText(UI.fontifyTokens(getContext(), tokens1, tokensTypefaces1), TextView.BufferType.SPANNABLE);

    }

    /**
     * Posts with both constructor arguments null. MainActivity decides how the exhibitor screen is
     * opened from that event.
     */
    public void onEspositoriClicked() {
        EventBus.getDefault().post(new MainActivity.EventTransactToExhibitorsFragment(null, null));
    }

    /**
     * A logged-in user goes to my area through MainActivity. Any other user gets LoginActivity
     * started directly. When they return, onResume relabels this button to match the new login
     * state.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.button_myarea)
    public void onMyAreaClicked() {
        if (UserDataManager.isLogged(getActivity())) {
            EventBus.getDefault().post(new MainActivity.EventTransactToMyArea());
        }
        else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @OnClick(R.id.myvcard_button)
    public void onMyVcardClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToMyVcard());
    }

    @OnClick(R.id.newproduct_button)
    public void onNewProductClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToNewProduct());
    }

    @OnClick(R.id.socialstream_button)
    public void onSocialStreamClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToSocialStream());
    }

    @OnClick(R.id.trendvision_button)
    public void onTrendvisionClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToTrendvision());
    }

    @OnClick(R.id.aroundvioro_button)
    public void onAroundDravonorClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioro());
    }

    @OnClick(R.id.aroundme_button)
    public void onAroundMeClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundMe());
    }

    @OnClick(R.id.park_button)
    public void onParkClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToParkList());
    }

    @OnClick(R.id.search_product_button)
    public void onSearchProductClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToSearchProductList());
    }

    @OnClick(R.id.eke_circular_economy_button)
    public void onEkeCircularEconomyClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToEkeCircularEconomy());
    }

    @OnClick(R.id.trainup_button)
    public void onTrainupClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToTrainup());
    }

    /**
     * Reads the stored communities and posts, as the detail index, the list position of each one
     * whose filter name equals STARTUPCARATS. The comparison is on the constant side, so a null
     * filter name simply fails to match. No match posts nothing, and two matches post two events.
     * Example: for communities [A, STARTUPCARATS, B] the event carries index 1.
     */
    @OnClick(R.id.button_vo_j_startupcarats)
    public void onVojStartupandcaratsButtonClick() {
        List<Community> communities = DatabaseManager.getInstance(getContext()).getCommunities();
        for(int i = 0; i < communities.size(); i++){
            if("STARTUPCARATS".equals(communities.get(i).getFilterName())){
                EventBus.getDefault().post(new MainActivity.EventTransactToCommunityDetailFragment(i));
            }
        }
    }
    /**
     * Same scan as the startupcarats handler, matching VOVINTAGE. It has the same outcomes for no
     * match or several matches.
     */
    @OnClick(R.id.button_vo_j_vovintage)
    public void onVojVovintageButtonClick() {
        List<Community> communities = DatabaseManager.getInstance(getContext()).getCommunities();
        for(int i = 0; i < communities.size(); i++){
            if("VOVINTAGE".equals(communities.get(i).getFilterName())){
                EventBus.getDefault().post(new MainActivity.EventTransactToCommunityDetailFragment(i));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onEvent receive im-here state changes. The registration lasts
        // until onDestroy, including across view recreation.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the default bus from keeping a reference to the destroyed fragment
        // and from delivering further events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the my-area label catches up after the user returns from
        // LoginActivity.
        updateLoggedStateUI();
    }

    public void onInformazioniClicked(){
        EventBus.getDefault().post(new MainActivity.EventTransactToInfoFragment());
    }

    public void onMappaClicked(){
        EventBus.getDefault().post(new MainActivity.EventTransactToMapFragment());
    }

    public void onEventiClicked(){
        EventBus.getDefault().post(new MainActivity.EventTransactToEventsFragment());
    }

    public void onCommunityClicked(){
        EventBus.getDefault().post(new MainActivity.EventTransactToCommunityFragment());
    }

    /**
     * Same login gate as onMyAreaClicked. Logged-in users reach ticket details through
     * MainActivity, and everyone else gets LoginActivity.
     */
    @OnClick(R.id.myticket_button)
    public void onMyTicketClicked(){
        if (UserDataManager.isLogged(getActivity())) {
            EventBus.getDefault().post(new MainActivity.EventTransactToTicketDetailsFragment());
        }
        else
            startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * Shows R.string.enter when logged in and R.string.login_upper otherwise. It reads the login
     * state each time it is called, with no caching.
     */
    private void updateLoggedStateUI() {
        if (UserDataManager.isLogged(getActivity())) {
            mMyAreaButton.setText(R.string.enter);
        }
        else {
            mMyAreaButton.setText(R.string.login_upper);
        }
    }

    /**
     * Unlike initUi, this checks only the flag it is given, not lp_localization_enabled. A new
     * listener is set each time the button is enabled, replacing the earlier one. Disabling only
     * hides the button, and a GONE view receives no clicks.
     */
    private void updateWhereAmIStatus(boolean isEnabled){
        mWhereAmIButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        if(isEnabled){
            mWhereAmIButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new MainActivity.EventTransactToWhereAmIFragment());
                }
            });
        }
    }

    /**
     * greenrobot EventBus calls onEvent on the thread that posted the event. The visibility change
     * here therefore relies on that event being posted from the main thread.
     */
    @SuppressWarnings("unused")
    public void onEvent(MainActivity.EventImHereStateChanged eventImHereStateChanged) {
        updateWhereAmIStatus(eventImHereStateChanged.isActive());
    }
}
