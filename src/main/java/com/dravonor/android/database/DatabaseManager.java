/*
 * Gives the app one access point to its local ORMLite database, which is reached through
 * DatabaseHelper, to a Paper key-value store and to JSON files bundled in the assets. It covers
 * events, exhibitors, personal paths, appointments, beacons, images, tickets and vCards. Most
 * methods get a DAO or a helper call, run one query or write, and on SQLException print the stack
 * trace and return an empty list, null or nothing, so callers cannot tell a failure from an empty
 * result. Bulk "replace" methods clear a table and refill it inside one transaction. Communities
 * and fairs are parsed from assets on every call, while pavilion groups come from Paper first and
 * from an asset after that.
 */
package com.dravonor.android.database;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.AppointmentMessage;
import com.dravonor.android.database.bean.AroundVicenzaInfo;
import com.dravonor.android.database.bean.Beacon;
import com.dravonor.android.database.bean.BeaconGeo;
import com.dravonor.android.database.bean.Community;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventAlarm;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.ExhibitorStandSmallRelation;
import com.dravonor.android.database.bean.ExhibitorText;
import com.dravonor.android.database.bean.Fair;
import com.dravonor.android.database.bean.Hotpoint;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.database.bean.Merchandise;
import com.dravonor.android.database.bean.NewProducts;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.database.bean.PersonalPath;
import com.dravonor.android.database.bean.PersonalPathExhibitor;
import com.dravonor.android.database.bean.PersonalPathExhibitorRelation;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.database.bean.VCard;
import com.dravonor.android.network.Result;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.utils.TextUtils;

import io.paperdb.Paper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Only one instance exists, created lazily by getInstance; the class keeps no per-call state
 * beyond the helper, the context and the Paper key.
 */
public class DatabaseManager {

    /**
     * Holds the application context, not the caller's context, so the lazily built singleton does
     * not keep an Activity alive.
     */
    private static DatabaseManager instance;
    private static final String TAG = "DatabaseManager";
    /**
     * Paper key under which setPavilionGroupList stores the list and getPavilionGroupList looks
     * for it first.
     */
    private static final String KEY_PAVILION_GROUP_LIST = "KEY_PAVILION_GROUP_LIST";
    /**
     * Built once in the constructor; every database call in this class goes through it or through
     * the DAOs and connection source it hands out.
     */
    private DatabaseHelper helper;
    /**
     * Application context, needed only to open asset files in loadJsonFromAssets.
     */
    private Context mCtx;

    /**
     * The first call creates the instance from context.getApplicationContext(); later calls ignore
     * their argument and return the same object.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseManager(context.getApplicationContext());
        return instance;
    }

    private DatabaseManager(Context ctx) {
        mCtx = ctx;
        helper = new DatabaseHelper(ctx);
    }

    /**
     * Returns every event sorted by start date, oldest first; an SQL error yields an empty list.
     */
    public List<Event> getAllEvents() {
        try {
            return helper.getEventDao().queryBuilder().orderBy("dataInizio", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Same ordering as the overload above, restricted to rows whose tipo column equals the given
     * value.
     */
    public List<Event> getAllEvents(int tipo) {
        try {
            return helper.getEventDao()
                    .queryBuilder()
                    .orderBy("dataInizio", true)
                    .where()
                    .eq("tipo", tipo)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<ExhibitorFull> getAllExhibitorFull() {
        try {
            return helper.getExhibitorFullDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<ExhibitorSmall> getAllExhibitorSmall() {
        try {
            return helper.getExhibitorSmallDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Favourite exhibitors are the rows whose preferito column is true.
     */
    public List<ExhibitorSmall> getAllMyExhibitors() {
        try {
            return helper.getExhibitorSmallDao().queryBuilder().where().eq("preferito", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Reads the current favourites, clears the flag on each in memory, then writes only those rows
     * back. If the query fails, the list is empty and nothing is written.
     */
    public void clearAllMyExhibitors() {
        List<ExhibitorSmall> preferredList = getAllMyExhibitors();
        for (ExhibitorSmall exhibitor : preferredList)
            exhibitor.setPreferito(false);
        addExhibitorSmall(preferredList);
    }

    /**
     * Same pattern as clearAllMyExhibitors: it only rewrites events that were checked, via
     * addEvents, which turns a null list into an empty one.
     */
    public void clearAllMyEventsChecked() {
        List<Event> checkedEvents = getAllMyEvents();
        for (Event event : checkedEvents)
            event.setChecked(false);
        addEvents(checkedEvents);
    }

    public List<Event> getAllMyEvents() {
        try {
            return helper.getEventDao().queryBuilder().where().eq("checked", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<ExhibitorText> getAllExhibitorText() {
        try {
            return helper.getExhibitorTextDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<Merchandise> getAllMerchandise() {
        try {
            return helper.getMerchandiseDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<PersonalPath> getAllPersonalPath() {
        try {
            return helper.getPersonalPathDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Filters on the id column, so the result holds zero or one merchandise in practice, but it is
     * returned as a list.
     */
    public List<Merchandise> getMerchandiseById(int codiceMerceologia) {
        try {
            return helper.getMerchandiseDao().queryBuilder().where().eq("id", codiceMerceologia).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Passes the PersonalPath object itself to eq; ORMLite compares a foreign field by the
     * object's id, so this counts relation rows for that path without loading them.
     */
    public long getAllExhibitorsForPathCount(PersonalPath path) {
        try {
            return helper.getPersonalPathExhibitorRelationDao()
                    .queryBuilder()
                    .where()
                    .eq("path_id", path)
                    .countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Loads the join rows for the path and collects each row's exhibitor, keeping the order of the
     * relation query. A duplicate relation row gives a duplicate exhibitor in the result.
     */
    public List<ExhibitorSmall> getAllExhibitorsForPath(PersonalPath path) {
        try {
            List<PersonalPathExhibitorRelation> relations =
                    helper.getPersonalPathExhibitorRelationDao().queryForEq("path_id", path);
            List<ExhibitorSmall> exhibitors = new ArrayList<>();
            for (PersonalPathExhibitorRelation relation : relations)
                exhibitors.add(relation.getExhibitor());
            return exhibitors;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<PersonalPathExhibitor> getAllPersonalPathExhibitor() {
        try {
            return helper.getPersonalPathExhibitorDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Matches products whose category equals either of two translations of the same label, so rows
     * stored under either language form are found.
     */
    public List<NewProducts> getAllNewProduct(String mCategory) {
        try {
            QueryBuilder<NewProducts, Integer> queryBuilder = helper.getNewProductDao().queryBuilder();

            // SelectArg placeholders are bound after the where clause is built; the values are set
            // before prepare so the prepared query carries them as arguments, not as literal SQL.
            SelectArg category = new SelectArg();
            SelectArg categorySpa = new SelectArg();
            queryBuilder.where()
                    .eq("category", category)
                    .or()
                    .eq("category", categorySpa);
            category.setValue(TextUtils.translateNewProductCategoryFromLocalIta(mCategory));
            // The second argument receives the ...FromLocalEng translation of the same input
            // label.
            categorySpa.setValue(TextUtils.translateNewProductCategoryFromLocalEng(mCategory));
            PreparedQuery<NewProducts> preparedQuery = queryBuilder.prepare();

            return helper.getNewProductDao().query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Selects only the category column with DISTINCT, so each returned NewProducts carries one
     * distinct category value and fields that were not selected are not read.
     */
    public List<NewProducts> getAllCategory() {
        try {
            return helper.getNewProductDao().queryBuilder().selectColumns("category").distinct().query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Lookups by code that follow are passed straight to the helper with no added handling.
     */
    public Event getEvent(int codiceEvento) {
        return helper.getEvent(codiceEvento);
    }

    public List<EventChampion> getChampionsInEvent(int codiceEvento) {
        return helper.getChampionsInEvent(codiceEvento);
    }

    public List<Event> getEventsWithChampion(int idChampion) {
        return helper.getEventsWithChampion(idChampion);
    }

    public EventChampion getEventChampion(int idChampion) {
        return helper.getEventChampion(idChampion);
    }

    public ExhibitorFull getExhibitorFull(int codCatalogo) {
        return helper.getExhibitorFull(codCatalogo);
    }

    public ExhibitorSmall getExhibitorSmall(int codCatalogo) {
        return helper.getExhibitorSmall(codCatalogo);
    }

    public ExhibitorText getExhibitorText(int codCatalogo) {
        return helper.getExhibitorText(codCatalogo);
    }

    public Merchandise getMerchandise(int codiceMerceologia) {
        return helper.getMerchandise(codiceMerceologia);
    }

    public PersonalPath getPersonalPath(int groupID) {
        return helper.getPersonalPath(groupID);
    }

    public void addExhibitorSmall(ExhibitorSmall exhibitorSmall) {
        try {
            helper.addExhibitorSmall(exhibitorSmall);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addAllNewProducts(List<NewProducts> newProducts) {
        try {
            helper.addAllNewProducts(newProducts);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addAllMerchandise(List<Merchandise> newMerchandise) {
        try {
            helper.addAllMerchandise(newMerchandise);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * The helper call is named as a full rewrite, unlike addExhibitorSmall(List) below; any
     * SQLException is printed and swallowed here.
     */
    public void rewriteAllExhibitorSmall(List<ExhibitorSmall> exhibitorSmallList) {
        try {
            helper.rewriteAllExhibitorSmall(exhibitorSmallList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addExhibitorSmall(List<ExhibitorSmall> exhibitorSmallList) {
        try {
            helper.addExhibitorSmall(exhibitorSmallList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addExhibitorFull(ExhibitorFull exhibitorSmall) {
        try {
            helper.addExhibitorFull(exhibitorSmall);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes only the catalogue code and the flag, so the caller needs no loaded exhibitor object.
     */
    public void setExhibitorPreferred(boolean preferred, int codCatalogo) {
        helper.setExhibitorPreferred(preferred, codCatalogo);
    }

    /**
     * Splits the stored communities string on the literal pipe character, for example "a|b|c"
     * gives ["a", "b", "c"]. Arrays.asList returns a fixed-size list, so callers cannot add to or
     * remove from it. An empty string gives a one-element list holding "".
     */
    public List<String> getCommunitiesOfExhibitor(ExhibitorSmall exhibitorSmall) {
        return Arrays.asList(exhibitorSmall.getCommunities().split("\\|"));
    }

    public boolean isExhibitorFullInDb(int codCatalogo) {
        return helper.isExhibitorFullInDb(codCatalogo);
    }

    public void addPersonalPath(PersonalPath personalPath) {
        try {
            helper.addPersonalPath(personalPath);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the exhibitor list to the path object before handing it to the helper, so whatever
     * the helper stores for the path sees that list.
     */
    public void addPersonalPath(PersonalPath personalPath, List<ExhibitorSmall> exhibitorsForPath) {
        try {
            personalPath.setExhibitors(exhibitorsForPath);
            helper.addPersonalPath(personalPath);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes paths first and their exhibitor relations second; if the first call throws, the
     * second is skipped.
     */
    public void deleteAllPersonalPath() {
        try {
            helper.deleteAllPaths();
            helper.deleteAllPathsExhibitorRelations();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the path row by id, then the join rows whose path_id equals the same id. The two
     * deletes are separate statements, not one transaction.
     */
    public void deletePersonalPath(int groupId) {
        try {
            helper.getPersonalPathDao().deleteById(groupId);
            DeleteBuilder<PersonalPathExhibitorRelation, Integer> db =
                    helper.getPersonalPathExhibitorRelationDao().deleteBuilder();
            db.where().eq("path_id", groupId);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addPersonalPath(List<PersonalPath> personalPathList) {
        try {
            helper.addPersonalPath(personalPathList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * createOrUpdate inserts the relation when its id is not stored yet and updates it otherwise.
     */
    public void addPersonalPathExhibitorRelation(PersonalPathExhibitorRelation relation) {
        try {
            helper.getPersonalPathExhibitorRelationDao().createOrUpdate(relation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on the exhibitor and path pair instead of the relation's own id, so every stored row
     * for that pair is removed.
     */
    public void removePersonalPathExhibitorRelation(PersonalPathExhibitorRelation relation) {
        try {
            DeleteBuilder<PersonalPathExhibitorRelation, Integer> db =
                    helper.getPersonalPathExhibitorRelationDao().deleteBuilder();
            db.where().eq("exhibitor_id", relation.getExhibitor()).and().eq("path_id", relation.getPath());
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is replaced by an empty one before the helper call, so the helper never receives
     * null from here.
     */
    public void addAllEvents(List<Event> events) {
        if (events == null)
            events = new ArrayList<>();
        try {
            helper.addAllEvents(events);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same null guard as addAllEvents, but it goes to the helper's addEvents rather than
     * addAllEvents.
     */
    public void addEvents(List<Event> events) {
        if (events == null)
            events = new ArrayList<>();
        try {
            helper.addEvents(events);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addEvent(Event event) {
        try {
            helper.addEvent(event);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addEventChampion(EventChampion eventChampion) {
        try {
            helper.addEventChampion(eventChampion);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates only the checked column of the rows with the event's codiceEvento; the passed Event
     * object itself is not changed, and no other column is touched.
     */
    public void setEventAsChecked(Event event, boolean isChecked) {
        try {
            UpdateBuilder<Event, Integer> db = helper.getEventDao().updateBuilder();
            db.where().eq("codiceEvento", event.getCodiceEvento());
            db.updateColumnValue("checked", isChecked);
            db.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the exhibitor's stands through the join table, one Stand per relation row, in query
     * order.
     */
    public List<Stand> getStandsForExhibitor(ExhibitorFull exhibitorFull) {
        try {
            List<ExhibitorStandSmallRelation> relations =
                    helper.getExhibitorStandSmallDao().queryForEq("exhibitor_id", exhibitorFull);
            List<Stand> stands = new ArrayList<>();
            for (ExhibitorStandSmallRelation relation : relations)
                stands.add(relation.getStand());
            return stands;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void addAppointment(final Appointment appointment) {
        try {
            helper.addAppointment(appointment);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each appointment has its own try block, so an SQL error on one is printed and the loop goes
     * on with the next.
     */
    public void updateAppointments(List<Appointment> appointmentList) {
        for (Appointment appointment : appointmentList) {
            try {
                // An id lookup that returns null means the appointment is not stored yet, so it is
                // inserted whole; otherwise only message calls follow, and no call here rewrites
                // the stored appointment row itself.
                if (helper.getAppointmentDao().queryForId(appointment.getId()) == null) {
                    helper.addAppointment(appointment);
                } else {
                    // Existing appointment: replace its messages
                    helper.deleteMessagesForAppointment(appointment);
                    helper.addAppointmentMessages(appointment, appointment.getMessaggi());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void addAppointmentMessage(Appointment appointment, AppointmentMessage appointmentMessage) {
        try {
            helper.addAppointmentMessage(appointment, appointmentMessage);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addAppointmentMessages(Appointment appointment, Collection<AppointmentMessage> messages) {
        try {
            helper.addAppointmentMessages(appointment, messages);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Appointment> getAllMyAppointments() {
        try {
            return helper.getAppointmentDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Returns null both when no appointment has this id and when the query throws.
     */
    public Appointment getAppointment(int appointmentId) {
        try {
            return helper.getAppointmentDao().queryForId(appointmentId);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteAllAppointments() {
        try {
            helper.deleteAllAppointments();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setAppointmentAsRead(Appointment appointment) {
        try {
            helper.setAppointmentAsRead(appointment);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addEventAlarm(EventAlarm eventAlarm) {
        try {
            helper.getEventAlarmDao().createOrUpdate(eventAlarm);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Alarms are matched by title and trigger time, not by their id, so an alarm object built by
     * the caller with those two fields is enough to delete the stored one.
     */
    public void removeEventAlarm(EventAlarm eventAlarm) {
        try {
            DeleteBuilder<EventAlarm, Integer> db = helper.getEventAlarmDao().deleteBuilder();
            db.where().eq("titolo", eventAlarm.getTitolo()).and().eq("triggerAt", eventAlarm.getTriggerAt());
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<EventAlarm> getAllEventAlarms() {
        try {
            return helper.getEventAlarmDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<Beacon> getAllBeacons() {
        try {
            return helper.getBeaconDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Upserts one beacon at a time with no table clear, so stored beacons that are missing from
     * the list stay in place; a failing beacon is skipped and the rest are still written.
     */
    public void addBeacons(List<Beacon> beacons) {
        for (Beacon beacon : beacons) {
            try {
                helper.getBeaconDao().createOrUpdate(beacon);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks idExists before queryForId, which costs two queries; a missing id or an SQL error
     * both lead to null.
     */
    public UpdatableImage getUpdatableImage(String id) {
        try {
            if (!helper.getUpdatableImageDao().idExists(id))
                return null;
            else
                return helper.getUpdatableImageDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addUpdatableImage(UpdatableImage updatableImage) {
        try {
            helper.getUpdatableImageDao().createOrUpdate(updatableImage);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every row of the UpdatableImage table, not one image.
     */
    public void deleteUpdatableImage() {
        try {
            TableUtils.clearTable(helper.getConnectionSource(), UpdatableImage.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through the single-item overload, so each failure is printed and the loop continues.
     */
    public void addUpdatableImage(List<UpdatableImage> updatableImageList) {
        for (UpdatableImage updatableImage : updatableImageList)
            addUpdatableImage(updatableImage);
    }

    /**
     * Replaces the whole BeaconGeo table in one transaction. Any exception inside the callable
     * rolls back both the clear and the inserts, so the table keeps its old rows.
     */
    public void addBeaconGeo(final List<BeaconGeo> beaconGeoList) {
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    TableUtils.clearTable(helper.getConnectionSource(), BeaconGeo.class);
                    for (BeaconGeo beacon : beaconGeoList)
                        helper.getBeaconGeoDao().createOrUpdate(beacon);
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the numeric major and minor to strings for the helper lookup, e.g. major 12 and
     * minor 3 become "12" and "3".
     */
    public BeaconGeo getBeaconGeo(int major, int minor) {
        return helper.getBeaconGeo(String.valueOf(major), String.valueOf(minor));
    }

    /**
     * Same clear-and-refill transaction as addBeaconGeo, applied to the Hotpoint table.
     */
    public void addHotpoints(final List<Hotpoint> hotpointList) {
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    TableUtils.clearTable(helper.getConnectionSource(), Hotpoint.class);
                    for (Hotpoint hotpoint : hotpointList)
                        helper.getHotpointDao().createOrUpdate(hotpoint);
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The floor string is matched against the pad column exactly as given.
     */
    public List<Hotpoint> getHotpoints(String floor) {
        try {
            return helper.getHotpointDao().queryForEq("pad", floor);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Clear-and-refill in one transaction, like addBeaconGeo.
     */
    public void addInfo(final List<Info> infoList) {
        // A null list returns before the transaction starts, so the stored rows stay; an empty
        // list instead clears the table and inserts nothing.
        if (infoList == null)
            return;
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    TableUtils.clearTable(helper.getConnectionSource(), Info.class);
                    for (Info info : infoList)
                        helper.getInfoDao().createOrUpdate(info);
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorted by id ascending, so the stored id order sets the display order.
     */
    public List<Info> getInfo() {
        try {
            return helper.getInfoDao().queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Clear-and-refill in one transaction for the AroundVicenzaInfo table; the list has no null
     * guard, unlike addInfo.
     */
    public void addAroundVicenza(final List<AroundVicenzaInfo> infoList) {
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    TableUtils.clearTable(helper.getConnectionSource(), AroundVicenzaInfo.class);
                    for (AroundVicenzaInfo info : infoList) {
                        helper.getAroundVicenzaDao().createOrUpdate(info);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters by the tipo column and sorts by nome ascending.
     */
    public List<AroundVicenzaInfo> getAroundVicenzaInfo(String type) {
        try {
            return helper.getAroundVicenzaDao().queryBuilder().orderBy("nome", true).where().eq("tipo", type).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * queryForFirst returns null when no row has this id, and the method also returns null on an
     * SQL error.
     */
    public AroundVicenzaInfo getAroundVicenzaInfo(int infoId) {
        try {
            return helper.getAroundVicenzaDao().queryBuilder().where().eq("id", infoId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clears nine tables one after another, with no transaction. If one clear throws, the tables
     * after it in this order keep their rows. Exhibitor, product and map tables are left alone.
     */
    public void deleteAllPersonalData() {
        try {
            TableUtils.clearTable(helper.getConnectionSource(), Appointment.class);
            TableUtils.clearTable(helper.getConnectionSource(), AppointmentMessage.class);
            TableUtils.clearTable(helper.getConnectionSource(), Event.class);
            TableUtils.clearTable(helper.getConnectionSource(), EventAlarm.class);
            TableUtils.clearTable(helper.getConnectionSource(), PersonalPath.class);
            TableUtils.clearTable(helper.getConnectionSource(), PersonalPathExhibitor.class);
            TableUtils.clearTable(helper.getConnectionSource(), PersonalPathExhibitorRelation.class);
            TableUtils.clearTable(helper.getConnectionSource(), VCard.class);
            TableUtils.clearTable(helper.getConnectionSource(), Ticket.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearAllVcards() {
        try {
            TableUtils.clearTable(helper.getConnectionSource(), VCard.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addVcard(List<VCard> vCardList) {
        try {
            helper.addVcard(vCardList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addVcard(VCard vCard) {
        try {
            helper.addVcard(vCard);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void removeVCard(String barcode) {
        try {
            helper.removeVcard(barcode);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A query builder with no where clause returns every stored vCard.
     */
    public List<VCard> getAllMyVCards() {
        try {
            return helper.getVCardDao().queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Stores the list in Paper under KEY_PAVILION_GROUP_LIST; later reads return it instead of the
     * asset copy.
     */
    public void setPavilionGroupList(List<PavilionGroup> pavilionGroupList) {
        Paper.book().write(KEY_PAVILION_GROUP_LIST, pavilionGroupList);
    }

    /**
     * Paper is read first. Only when it has nothing under the key is the bundled
     * paviliongroup.json parsed, and that result is not written back to Paper, so the asset is
     * parsed again on each call until setPavilionGroupList runs.
     */
    public List<PavilionGroup> getPavilionGroupList() {
        List<PavilionGroup> pavilionGroupList = Paper.book().read(KEY_PAVILION_GROUP_LIST);
        if (pavilionGroupList == null) {
            Log.d(TAG, "Loading pavilion groups from assets");
            Type resultType = new TypeToken<Result<List<PavilionGroup>>>() {
            }.getType();
            // Unlike communities.json and fairs.json, this asset is wrapped in a Result object, so
            // the list comes from getData().
            Result<List<PavilionGroup>> result = loadJsonFromAssets(mCtx, "paviliongroup.json", resultType);
            if (result == null)
                Log.e(TAG, "Error loading paviliongroup.json asset");
            else
                pavilionGroupList = result.getData();
        }
        return pavilionGroupList;
    }

    /**
     * Scans every child of every group and returns the first whose code matches, or null when none
     * does.
     */
    public PavilionGroup.PavilionGroupChild getPavilion(int codicePadiglione) {
        List<PavilionGroup> pavilionGroups = getPavilionGroupList();
        for (PavilionGroup pavilionGroup : pavilionGroups) {
            for (PavilionGroup.PavilionGroupChild child : pavilionGroup.getPadiglioni())
                if (child.getCodicePadiglione() == codicePadiglione)
                    return child;
        }
        return null;
    }

    /**
     * Clear-and-refill in one transaction for the Ticket table, like addBeaconGeo.
     */
    public void addTicket(final List<Ticket> ticketList) {
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    TableUtils.clearTable(helper.getConnectionSource(), Ticket.class);
                    for (Ticket ticket : ticketList)
                        helper.getTicketDao().createOrUpdate(ticket);
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only tickets whose tipo column is not NULL are returned.
     */
    public List<Ticket> getAllMyTickets() {
        try {
            return helper.getTicketDao().queryBuilder().where().isNotNull("tipo").query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The asset is parsed on each call with no caching. A missing or unreadable file makes
     * loadJsonFromAssets return null, and this method then throws instead of returning null.
     */
    public List<Community> getCommunities() {
        final Type resultType = new TypeToken<List<Community>>() {
        }.getType();
        List<Community> communities = loadJsonFromAssets(mCtx, "communities.json", resultType);
        if (communities == null)
            throw new RuntimeException("Communities requested but no communities.json file provided in assets");
        return communities;
    }

    /**
     * A null filter returns null at once. Otherwise the filter is compared with each community's
     * filter name using equals, and the first match wins.
     */
    public Community getCommunity(String filter) {
        if (filter == null)
            return null;
        List<Community> communities = getCommunities();
        for (Community community : communities)
            if (filter.equals(community.getFilterName()))
                return community;
        return null;
    }

    /**
     * Same as getCommunities but for fairs.json; a null result also ends in a RuntimeException.
     */
    public List<Fair> getFairs() {
        final Type resultType = new TypeToken<List<Fair>>() {
        }.getType();
        List<Fair> fairs = loadJsonFromAssets(mCtx, "fairs.json", resultType);
        if (fairs == null)
            throw new RuntimeException("Fairs requested but no fairs.json file provided in assets");
        return fairs;
    }

    /**
     * Returns the first fair whose filter name equals the given string, or null when none matches;
     * the asset is reparsed each time.
     */
    public Fair getFair(String filter) {
        List<Fair> fairs = getFairs();
        for (Fair fair : fairs)
            if (filter.equals(fair.getFilterName()))
                return fair;
        return null;
    }

    /**
     * Returns null on an SQL error, not an empty list as the other list queries do.
     */
    public List<String> getEventsCategories() {
        try {
            // The query builder is used only to produce the SQL string for a distinct, sorted
            // categoriaTag query, which is then run raw so each row maps to a plain String. The
            // query has no NOT NULL filter, so a NULL category would come back as one null entry.
            String distinctQuery =
                    helper.getEventDao().queryBuilder().selectColumns("categoriaTag").distinct().orderBy("categoriaTag",
                            true).prepareStatementString();
            GenericRawResults<String> results = helper.getEventDao().queryRaw(distinctQuery, new RawRowMapper<String>() {
                @Override
                public String mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    // The query selects one column, so index 0 is the category value.
                    return resultColumns[0];
                }
            });
            return results.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns one Date per distinct event day, sorted ascending, or null on an SQL error.
     */
    public List<Date> getEventsDays() {
        // Pattern matches the text produced by SQLite's date() function, so the day string parses
        // back into a Date at midnight.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY);
        try {
            GenericRawResults<Date> results =
                    helper.getEventDao().queryRaw("SELECT DISTINCT date(dataInizio) as dataInizio " +
                            "FROM Event " +
                            "WHERE dataInizio IS NOT NULL " +
                            "order by dataInizio ASC", new RawRowMapper<Date>() {

                        @Override
                        public Date mapRow(String[] columnNames, String[] resultColumns) {
                            Date result;
                            try {
                                result = dateFormat.parse(resultColumns[0]);
                            } catch (ParseException e) {
                                Log.e(TAG, "Unable to parse date " + resultColumns[0], e);
                                // A row that does not parse is replaced by the current date
                                // instead of failing the whole query.
                                result = new Date();
                            }
                            return result;
                        }
                    });
            return results.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the distinct non-null luogo values sorted ascending, or null on an SQL error.
     */
    public List<String> getEventsHalls() {
        try {
            GenericRawResults<String> results =
                    helper.getEventDao().queryRaw("SELECT DISTINCT luogo " +
                            "FROM Event " +
                            "WHERE luogo IS NOT NULL " +
                            "ORDER BY luogo", new RawRowMapper<String>() {
                        @Override
                        public String mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                            return resultColumns[0];
                        }
                    });
            return results.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a bundled asset into the given Type and returns it cast to T. The caller's Type must
     * match the variable it assigns to, because the unchecked cast is only checked when the value
     * is used.
     */
    private static <T> T loadJsonFromAssets(Context context, String assetName, Type type) {
        T jsonObject = null;
        // try-with-resources closes the reader and the asset stream. The InputStreamReader uses
        // the platform default charset.
        try (JsonReader reader = new JsonReader(new InputStreamReader(context.getAssets().open(assetName)))) {
            // Gson comes from the builder that ViOroNetworkManager exposes, so asset parsing uses
            // that builder's settings.
            Gson gson = ViOroNetworkManager.getGsonBuilder().create();
            // Malformed JSON makes Gson throw an unchecked exception that the IOException catch
            // does not handle, so it reaches the caller.
            jsonObject = gson.fromJson(reader, type);
        } catch (IOException e) {
            // A missing asset or read error is logged and leaves jsonObject null, which every
            // caller above treats as "no data".
            Log.e(TAG, "Error loading " + assetName + " asset", e);
        }
        return jsonObject;
    }

}
