/*
 * Shows the user's stored vCards and offers capture, deletion and contact actions. The list always
 * comes from the local database through MyVcardAsyncLoader, and onLoadFinished either feeds the
 * adapter or shows the empty layout. The resource flag has_offline_vcards picks the mode: when
 * set, the database is the only store. Otherwise the network list replaces the database when the
 * screen opens, and deletions go to the network first. Capture needs the camera permission through
 * MyVcardFragmentPermissionsDispatcher and returns through onActivityResult, which rebuilds the UI
 * and reloads.
 */
package com.dravonor.android.vcard;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.LoadersConstants;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.VCard;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.CustomDialog;
import com.dravonor.android.views.dialog.InfoDialog;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MyVcardFragment extends CustomActionBarFragment implements
        LoaderManager.LoaderCallbacks<List<VCard>>, MyVcardAdapter.VCardActionListener {

    @BindView(R.id.vcard_list) RecyclerView mVCardList;
    @BindView(R.id.no_vcard_layout) ViewGroup mNoVcardLayout;

    private MyVcardAdapter mVcardAdapter;
    /**
     * Read from resources in onCreateView before initUi runs; every later choice between offline
     * and online handling reads this field.
     */
    private boolean mHasOfflineVcards = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_vcard, container, false);
        ButterKnife.bind(this, view);
        mHasOfflineVcards = getResources().getBoolean(R.bool.has_offline_vcards);
        initUi();
        // Needed for onCreateOptionsMenu to be called, which adds the capture item.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Called from onCreateView and again when capture returns; each call replaces the adapter, so
     * the list starts from an empty adapter that the reload then fills.
     */
    private void initUi() {
        mVcardAdapter = new MyVcardAdapter(this);
        mVCardList.setAdapter(mVcardAdapter);
        // With no offline data and no login there is nothing to show, so only the empty layout
        // appears and no load starts.
        if(mHasOfflineVcards || UserDataManager.isLogged(getActivity())) {
            mNoVcardLayout.setVisibility(View.GONE);
            mVCardList.setVisibility(View.VISIBLE);
            //The vcards load is in any case done from data stored offline
            getLoaderManager().initLoader(LoadersConstants.MY_VCARD_LOADER_ID, null, this).forceLoad();

            if(!mHasOfflineVcards) {
                //Only load the data online if Vcards does not have offline information
                loadVCardsFromNetwork();
            }
        } else {
            mNoVcardLayout.setVisibility(View.VISIBLE);
            mVCardList.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the user's list and, on success, replaces the database contents with it, then
     * reloads the list from the database if the fragment is still attached.
     */
    private void loadVCardsFromNetwork() {
        ViOroNetworkManager.getInstance(getActivity()).getUserVcardList(new ResultCallback<List<VCard>>() {
            @Override
            public void onSuccess(List<VCard> result) {
                //Replace the id of each vcard with a random value
                for (VCard v: result){
                    // Math.random() is in [0, 1), so each id falls between 0 and Integer.MAX_VALUE
                    // - 1; for example 0.5 gives 1073741823.5, truncated to 1073741823.
                    v.setId((int)(Math.random()*Integer.MAX_VALUE));
                }
                DatabaseManager instance = DatabaseManager.getInstance(getActivity());
                // Clearing before adding means cards missing from the response do not remain in
                // the database.
                instance.clearAllVcards();
                instance.addVcard(result);
                // The callback can arrive after the fragment has left its activity, and the
                // isAdded check then skips the reload.
                if(isAdded())
                    getLoaderManager().initLoader(LoadersConstants.MY_VCARD_LOADER_ID, null, MyVcardFragment.this).forceLoad();
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((ViOroApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("My VCards")
                .setAction("Lista")
                .build());

        // Reports each list view to Firebase as a select_content event with a fixed content type,
        // next to the Google Analytics event sent just before.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "My VCards / Lista");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker()
                .logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public String getActionBarTitle() {
        return getContext().getString(R.string.my_vcards_label_uc);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_my_vcard_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the capture item is handled here; any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.capture_vcard:
                // Goes through the dispatcher so the camera permission is checked or requested
                // before openCaptureActivity runs.
                MyVcardFragmentPermissionsDispatcher.openCaptureActivityWithCheck(MyVcardFragment.this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.add_vcard_quick_action)
    void onVCardQuickActionClick() {
        MyVcardFragmentPermissionsDispatcher.openCaptureActivityWithCheck(MyVcardFragment.this);
    }

    /**
     * Reached only with the camera permission granted. The login check repeats the one in initUi
     * because the menu item is present even while the empty layout is shown.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void openCaptureActivity() {
        if(mHasOfflineVcards || UserDataManager.isLogged(getContext())) {
            Intent intent = new Intent(getContext(), VcardCaptureActivity.class);
            // Request code 1 is the value onActivityResult matches to reload the list.
            startActivityForResult(intent, 1);
        } else {
            new InfoDialog(getActivity(), R.drawable.x_mark,
                    getActivity().getString(R.string.action_error_not_logged_message)).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not examined, so any return from the capture screen, including the
        // back button, rebuilds the UI and rereads the database.
        switch (requestCode) {
            case 1:
                initUi();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the dispatcher, which opens the capture screen when its own request was
        // granted.
        MyVcardFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public Loader<List<VCard>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, since this fragment uses a single loader kind.
        return new MyVcardAsyncLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<List<VCard>> loader, List<VCard> data) {
        // An empty result shows the empty layout without a swap, so the adapter keeps its previous
        // items behind the hidden list.
        if (data.size() > 0 ) {
            mNoVcardLayout.setVisibility(View.GONE);
            mVCardList.setVisibility(View.VISIBLE);
            mVcardAdapter.swapItems(data);
        } else {
            mNoVcardLayout.setVisibility(View.VISIBLE);
            mVCardList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<VCard>> loader) {
        // Empties the adapter when the loader is reset, so no row keeps showing the released data.
        mVcardAdapter.swapItems(new ArrayList<VCard>());
    }

    @Override
    public void onDelete(final VCard vCard) {
        // Deletion starts only after the user confirms; cancel just closes the dialog.
        new CustomDialog(getActivity(), getString(R.string.delete_vcard_title),
                getString(R.string.delete_vcard_subtitle), true, true, new CustomDialog.DialogCallback() {
            @Override
            public void onOkClick(Dialog dialog) {
                dialog.dismiss();
                if(mHasOfflineVcards) {
                    handleDeleteOffline(vCard);
                } else {
                    handleDeleteOnline(vCard);
                }
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Deletes by barcode, not id, then rereads the database. initLoader reuses the existing loader
     * for this id, and because the loader has no onStartLoading of its own, forceLoad is what
     * starts the read.
     */
    private void handleDeleteOffline(VCard vCard) {
        DatabaseManager.getInstance(getActivity()).removeVCard(vCard.getBarcode());
        getLoaderManager().initLoader(LoadersConstants.MY_VCARD_LOADER_ID, null, this).forceLoad();
    }

    /**
     * Shows a loading dialog during the network delete. The local row is removed only after the
     * server confirms, so a failed request leaves the card in place and shows an error.
     */
    private void handleDeleteOnline(final VCard vCard) {
        final String barcode = vCard.getBarcode();
        final CustomDialog progressDialog = new CustomDialog(getActivity(), getString(R.string.waiting),
                getString(R.string.updating_data), CustomDialog.DIALOG_TYPE.LOADING);
        progressDialog.show();
        ViOroNetworkManager.getInstance(getActivity()).deleteUserVcard(barcode, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Both outcomes check isAdded, so no dialog or loader is touched after the
                // fragment has left its activity.
                if(isAdded()) {
                    progressDialog.dismiss();
                    DatabaseManager.getInstance(getActivity()).removeVCard(barcode);
                    getLoaderManager().initLoader(LoadersConstants.MY_VCARD_LOADER_ID, null, MyVcardFragment.this).forceLoad();
                }
            }

            @Override
            public void onError(int errorCode) {
                if(isAdded()) {
                    progressDialog.dismiss();
                    new InfoDialog(getActivity(), R.drawable.x_mark,
                            getString(R.string.error_network_problem)).show();
                }
            }
        });
    }

    @Override
    public void onContactEmail(String email) {
        // The message/rfc822 type points the chooser at mail apps, and EXTRA_EMAIL takes an array
        // of addresses, here holding one.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        startActivity(Intent.createChooser(i, "Email:"));
    }

    @Override
    public void onContactPhone(String phone) {
        String uri = "tel:" + phone;
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }
}
