/*
 * Resolves a tap at map coordinates on a pavilion to a stand with a ray-casting point-in-polygon
 * test, checking hot point stands before regular stands. What follows depends on the kind of
 * stand. A hot point runs its own callback. A stand on the district map posts a pavilion
 * navigation event or opens a pavilion chooser. Any other stand resolves its exhibitor ids: one id
 * opens that exhibitor from the local database or through downloadExhibitor, while several are
 * gathered from the database and the network into a shared list that feeds a chooser. Navigation
 * is requested by posting events defined in MainActivity.
 */
package com.dravonor.android.map;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.DistrictStand;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.map.beans.HotPointStand;
import com.dravonor.android.map.pavillion.QuartiereFieristico;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.views.dialog.CustomDialog;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ClickManager {
	
	private static final String TAG = ClickManager.class.getSimpleName();
	private static Gson mGson;

    private static synchronized Gson getGson(){
        if(mGson == null){
            mGson = new Gson();
        }
        return mGson;
    }
	
	public ClickManager(){

	}
	
	/**
	 * Entry point for a tap at x, y on the given pavilion; the coordinates are compared directly
	 * with the stands' polygon points, so they must be in the same space. Exactly one of the
	 * branches below runs per tap.
	 */
	public void manageClick(final Fragment fragment, final float x, final float y, final Pavilion pavillion){
        //check if we have clicked a stand
        final Stand contained = contains(pavillion,  new Point(x, y));
        if (contained != null) {
            // The hot point test comes before the pavilion type test, so a hot point handles the
            // tap through its own callback even on the district map.
            if(contained instanceof HotPointStand) {
                final HotPointStand hotPointStand = (HotPointStand) contained;
                if(hotPointStand.getHotPointCallback() != null){
                    hotPointStand.getHotPointCallback().onHotPointClicked(fragment.getActivity(), hotPointStand);
                }
                else{
                    // A hot point without a callback only logs a warning, and the tap then does
                    // nothing.
                    Log.w(TAG, "Hot point stand with null callback found");
                }
                return;
            }
            //check if we the current pavilion is the quartiere fieristico
            if(pavillion instanceof QuartiereFieristico){
                //if so
                managePavilionTransaction(fragment.getContext(), (DistrictStand) contained);
                // On the district map the clicked stand is cast to DistrictStand and the tap leads
                // to a pavilion, so the exhibitor handling below is skipped.
                return;
            }
            Log.d(TAG, "Clicked stand " + contained.getNomeStand());
            // getEspositori holds comma-separated exhibitor ids: "12,34" and "12, 34" yield two ids
            // and open the chooser. Entries that are empty or not all digits name no exhibitor and
            // are skipped.
            final List<String> ids = new ArrayList<String>();
            for (String id : contained.getEspositori().split(",")) {
                // The entry is trimmed both for the test and for the stored value, so " 34" is
                // stored as "34". Example: "12, ,x7,34" yields ids 12 and 34.
                if (id.trim().matches("[0-9]+")) ids.add(id.trim());
            }
            final String stackedIds[] = ids.toArray(new String[ids.size()]);
            // A stand with no exhibitors, or none with a valid id, leaves no ids.
            if(stackedIds.length==0){
                return;
            }
            DatabaseManager databaseManager = DatabaseManager.getInstance(fragment.getActivity());
            // A single id opens that exhibitor directly, taken from the local database if stored;
            // otherwise downloadExhibitor fetches it, stores it and posts the same navigation
            // event.
            if(stackedIds.length==1){
                final String id = stackedIds[0];
                final ExhibitorFull exhibitorFull = databaseManager.getExhibitorFull(Integer.parseInt(id));
                if(exhibitorFull == null) {
                    downloadExhibitor(fragment, Integer.parseInt(id));
                } else {
                    //exhibitorfull is present, just transact
                    EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(exhibitorFull));
                }
            }
            else{
                // With several ids, exhibitors is shared between this loop and the download
                // callbacks, and the chooser appears only once it holds one entry per id. Stored
                // exhibitors are added at once and downloaded ones in the order their responses
                // arrive, so the list order need not match the id order. Example: with 12 stored
                // and 34 not, 12 is added now and 34 when its download succeeds; the list then
                // reaches size 2 and the chooser is shown.
                final List<ExhibitorFull> exhibitors = new ArrayList<ExhibitorFull>(stackedIds.length);
                final CustomDialog customDialog = new CustomDialog(fragment.getActivity(),
                        fragment.getActivity().getString(R.string.waiting),
                        fragment.getActivity().getString(R.string.downloading_exhibitor_full_data),
                        CustomDialog.DIALOG_TYPE.LOADING);
                // The loading dialog is shown even when every exhibitor is stored; in that case
                // the loop closes it as soon as the last one is added.
                customDialog.show();
                for (final String id : stackedIds) {
                    //get an exhibitor from db if present
                    final ExhibitorFull exhibitorFull = databaseManager.getExhibitorFull(Integer.parseInt(id));
                    if (exhibitorFull != null) {
                        exhibitors.add(exhibitorFull);
                        // Reaching the id count here means the last missing entry came from the
                        // database; the download callback below repeats the same check for when
                        // the last entry arrives from the network.
                        if (exhibitors.size() == stackedIds.length) {
                            // The isShowing guard avoids dismissing a dialog that an earlier error
                            // callback already closed.
                            if (customDialog.isShowing()) {
                                customDialog.dismiss();
                            }
                            //if obtaining all exhibitors is successful
                            new ExhibitorChooserDialog(fragment.getActivity(), exhibitors, new ExhibitorChooserDialog.OnExhibitorChooserDialog() {
                                @Override
                                public void onExhibitorChosen(final ExhibitorFull exhibitor) {
                                    EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(exhibitor));
                                }
                            }).show();
                        }
                    } else {
                        //download them otherwise
                        ViOroNetworkManager.getInstance(fragment.getActivity()).getExhibitorInfo(Integer.parseInt(id), new ResultCallback<ExhibitorFull>() {
                                    @Override
                                    public void onSuccess(final ExhibitorFull result) {
                                        // Results arriving after the fragment was detached are
                                        // dropped, neither added nor stored; accepted ones are
                                        // also stored so a later tap finds them locally.
                                        if (fragment.isAdded()) {
                                            //add result to collection
                                            exhibitors.add(result);
                                            //if result is ok, add full exhibitor to db
                                            databaseManager.addExhibitorFull(result);
                                            //show the chooser only once all exhibitors are collected
                                            if (exhibitors.size() == stackedIds.length) {
                                                //if obtaining all exhibitors is successful
                                                if (customDialog.isShowing()) {
                                                    customDialog.dismiss();
                                                }
                                                new ExhibitorChooserDialog(fragment.getActivity(), exhibitors, new ExhibitorChooserDialog.OnExhibitorChooserDialog() {
                                                    @Override
                                                    public void onExhibitorChosen(final ExhibitorFull exhibitor) {
                                                        EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(exhibitor));
                                                    }
                                                }).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode) {
                                        // A single failed download closes the loading dialog and
                                        // shows the network error. The list then stays short of
                                        // the id count, so no chooser appears for this tap,
                                        // although downloads still in flight keep adding and
                                        // storing their results.
                                        if (fragment.isAdded()) {
                                            if (customDialog.isShowing()) {
                                                customDialog.dismiss();
                                            }
                                            new InfoDialog(fragment.getActivity(), R.drawable.x_mark, fragment.getActivity().getString(R.string.error_network_problem)).show();
                                        }
                                    }
                                }
                        );
                    }
                }
            }
        }
        else {
            // Taps outside every stand polygon only log.
            Log.d(TAG, "No pavillion clicked");
        }
	}

    /**
     * If the district stand covers exactly one pavilion, the navigation event is posted directly
     * with its code converted to a string; zero or several pavilions open the chooser instead.
     */
    private void managePavilionTransaction(final Context context, final DistrictStand districtStand) {
        if(districtStand.getPadiglioni().size()==1) {
            EventBus.getDefault().post(getPavTransactionEvent(String.valueOf(districtStand.getPadiglioni().get(0).getCodicePadiglione())));
        } else {
            createPavilionChooser(context, districtStand.getPadiglioni());
        }
    }

    /**
     * Builds MainActivity.EventTransactToPavillion from the pavilion code; both the direct path
     * and the chooser callback use it.
     */
    private Object getPavTransactionEvent(final String codicePadiglione) {
        return new MainActivity.EventTransactToPavillion(codicePadiglione);
    }

    /**
     * The chosen child pavilion is turned into the same navigation event as in the single-pavilion
     * case.
     */
    private void createPavilionChooser(final Context context, List<PavilionGroup.PavilionGroupChild> subPavs) {
        new PavillionChooserDialog(context, subPavs, new PavillionChooserDialog.OnPavilionCallbacks() {
            @Override
            public void onPavilionChosen(PavilionGroup.PavilionGroupChild pavilionGroupChild) {
                EventBus.getDefault().post(getPavTransactionEvent(String.valueOf(pavilionGroupChild.getCodicePadiglione())));
            }
        }).show();
    }

    /**
     * Downloads an exhibitor that is not stored yet, stores it and asks for its page, showing the
     * waiting and error dialogs. The product search uses it too.
     */
    public static void downloadExhibitor(final Fragment fragment, final int id) {
        final DatabaseManager databaseManager = DatabaseManager.getInstance(fragment.getActivity());
        // When the fragment is not attached, no dialog is shown and no request is made.
        if (fragment.isAdded()) {
            final CustomDialog customDialog = new CustomDialog(fragment.getActivity(),
                    fragment.getActivity().getString(R.string.waiting),
                    fragment.getActivity().getString(R.string.downloading_exhibitor_full_data),
                    CustomDialog.DIALOG_TYPE.LOADING);
            customDialog.show();
            ViOroNetworkManager.getInstance(fragment.getActivity()).getExhibitorInfo(id, new ResultCallback<ExhibitorFull>() {
                        @Override
                        public void onSuccess(final ExhibitorFull result) {
                            // The exhibitor is stored before the navigation event is posted, so
                            // the next tap finds it locally; the loading dialog is closed after
                            // posting.
                            if (fragment.isAdded()) {
                                //if result is ok, add full exhibitor to db
                                databaseManager.addExhibitorFull(result);
                                //show full exhibitor fragment
                                EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(result));
                                customDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            // On failure the loading dialog closes, an InfoDialog reports a
                            // network problem, and nothing is stored.
                            if (fragment.isAdded()) {
                                customDialog.dismiss();
                                new InfoDialog(fragment.getActivity(), R.drawable.x_mark, fragment.getActivity().getString(R.string.error_network_problem)).show();
                            }
                        }
                    }

            );
        }
    }

    /**
     * The first hot point whose polygon holds the point wins, and only then are regular stands
     * searched in list order; null means no polygon contains the point. When getHotPointStands is
     * null, only regular stands are searched.
     */
    public Stand contains(final Pavilion pavillion, final Point test) {
		//avoid wasting resources skipping contains method if there are no hotpointstands
        if(pavillion.getHotPointStands()!= null) {
            //check first in the hotpoint stands
            final List<HotPointStand> stands = pavillion.getHotPointStands();
            for (HotPointStand hotPointStand : stands) {
                if (contains(hotPointStand.getCoordinateAsPoints(), test)) {
                    //return first matching stand
                    return hotPointStand;
                }
            }
        }
        for (Stand stand : pavillion.getStands()) {
            if(contains(stand.getCoordinateAsPoints(), test)){
                return stand;
            }
        }
		return null;
	}

	// Ray casting point-in-polygon test
	private boolean contains(final List<Point> polygon, final Point test){
		// Counts how many polygon edges a horizontal ray going right from the test point crosses,
		// and an odd count means inside. j trails i by one vertex, starting at the last one, so
		// the closing edge from the last vertex back to the first is included.
		final int nvert = polygon.size();
		int i;
		int j;
		boolean c = false;
		for (i = 0, j = nvert - 1; i < polygon.size(); j = i++) {
		    // An edge counts only if the test point's y lies strictly between its end points' y
		    // values on one side, which also keeps the divisor non-zero, and if the crossing x
		    // lies right of the test point. Example: for the square (0,0),(2,0),(2,2),(0,2) and
		    // test point (1,1), both vertical edges span y 1 but only (2,0)-(2,2) crosses to the
		    // right, at x 2, so c flips once and the point is inside. For test point (3,1) no
		    // crossing lies to the right, so it is outside.
		    if ( ((polygon.get(i).y > test.y) != (polygon.get(j).y > test.y)) &&
		     (test.x < (polygon.get(j).x - polygon.get(i).x) * (test.y - polygon.get(i).y) / (polygon.get(j).y - polygon.get(i).y) + polygon.get(i).x) )
		       c = !c;
		}
		// An empty polygon skips the loop and returns false.
		return c;
	}
}
