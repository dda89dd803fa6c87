/*
 * Keeps the app's local SQLite database through ORMLite and is the single place where entity rows
 * are read and written. On construction, when no database file exists yet, it copies a
 * locale-specific database bundled in the assets, together with its journal when one is bundled,
 * into the app's database directory. onCreate builds every table from the current entity classes,
 * and onUpgrade brings older schemas forward one step at a time. Public getters hand out DAOs.
 * Write methods group upserts, deletes and table clears into transactions on the shared connection
 * source so that an entity and its relation rows change together. Lookups print errors and return
 * null, or false for the existence check, instead of throwing.
 */
package com.dravonor.android.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.AppointmentMessage;
import com.dravonor.android.database.bean.AroundVicenzaInfo;
import com.dravonor.android.database.bean.Beacon;
import com.dravonor.android.database.bean.BeaconGeo;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventAlarm;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.database.bean.EventChampionAppointment;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorMerchandiseRelation;
import com.dravonor.android.database.bean.ExhibitorPicture;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.ExhibitorSocial;
import com.dravonor.android.database.bean.ExhibitorStandSmallRelation;
import com.dravonor.android.database.bean.ExhibitorText;
import com.dravonor.android.database.bean.ExhibitorVideo;
import com.dravonor.android.database.bean.Hotpoint;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.database.bean.Merchandise;
import com.dravonor.android.database.bean.Nation;
import com.dravonor.android.database.bean.NewProducts;
import com.dravonor.android.database.bean.PersonalPath;
import com.dravonor.android.database.bean.PersonalPathExhibitor;
import com.dravonor.android.database.bean.PersonalPathExhibitorRelation;
import com.dravonor.android.database.bean.Province;
import com.dravonor.android.database.bean.Region;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.database.bean.VCard;
import com.dravonor.android.preferences.UserDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Database helper class used to manage the creation and upgrading of your
 * database. This class also usually provides the DAOs used by the other
 * classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Passed to the superclass, which compares it with the version stored in the opened file and
     * calls onCreate or onUpgrade with that stored value as oldVer and this value as newVer.
     * Raising it needs a matching step at the end of onUpgrade.
     */
    private static final int DATABASE_VERSION = 27;
    /**
     * Used both as the database file name and as the stem of the asset names in initDb, so
     * renaming it also changes which bundled assets are found.
     */
    private static final String DATABASE_NAME = "dravonor.sqlite";
    private static final String TAG = "DatabaseHelper";

    /**
     * Read by assetExists and by initDb's asset opens, and used again when onUpgrade reseeds the
     * database, where no context is passed in.
     */
    private Context mContext;


    /**
     * The superclass gets the absolute path from getDatabasePath, the same path that checkdatabase
     * and initDb build, so the helper opens the very file that the seeding step writes. The null
     * argument selects the default cursor factory.
     */
    protected DatabaseHelper(Context context) {
        super(context, context.getDatabasePath(DATABASE_NAME).getPath(), null, DATABASE_VERSION);
        // Must be set before initDb runs on the next lines, because assetExists and the asset
        // opens in initDb read this field rather than the constructor's argument.
        mContext = context;

        // Seeding happens only when no file exists, so a database already on the device is never
        // replaced at construction. It runs before any method here opens the database, so the
        // copied file's stored version decides whether onCreate or onUpgrade runs next.
        if(!checkdatabase(context))
            initDb(context);
    }

    /**
     * Tests only that the file exists. It does not check that the file is a valid database, and an
     * empty file also counts as present.
     */
    private boolean checkdatabase(Context ctx) {
        String mPath = ctx.getDatabasePath(DATABASE_NAME).getPath();
        File dbFile = new File(mPath);

        return dbFile.exists();
    }

    /**
     * Also called from onUpgrade for some version jumps, and there it overwrites the current file.
     * An IOException is printed and swallowed, so construction goes on. When nothing was copied,
     * SQLite creates an empty file on first open and onCreate builds the tables.
     */
    private void initDb(Context ctx) {

        try {

            // Read from a string resource, so Android's resource qualifiers pick a different
            // value, and so a different bundled database, for each device language.
            String locale = ctx.getResources().getString(R.string.db_locale);

            // Example: db_locale "en" gives asset "dravonor.sqlite-en", and its journal asset
            // "dravonor.sqlite-en-journal" is written as "dravonor.sqlite-journal" next to the
            // database.
            String assetBaseDbName = DATABASE_NAME + "-" + locale;

            // When the localized asset is missing, the helper logs and falls back to an empty
            // database built by onCreate.
            if (assetExists(assetBaseDbName)) {
                InputStream iStr = mContext.getAssets().open(assetBaseDbName);

                // This is the same path that the constructor handed to the superclass.
                String path = ctx.getDatabasePath(DATABASE_NAME).getPath();
                File file = new File(path);
                overwriteFile(iStr, file);

                // The journal is looked up only inside the database branch, so a journal asset is
                // never written without its database.
                if(assetExists(assetBaseDbName + "-journal")) {
                    InputStream iStrj = mContext.getAssets().open(assetBaseDbName + "-journal");

                    // The database path plus "-journal" is the name SQLite looks for beside the
                    // database file when it uses a rollback journal.
                    path = ctx.getDatabasePath(DATABASE_NAME).getPath() + "-journal";

                    file = new File(path);
                    overwriteFile(iStrj, file);
                } else
                    Log.i(TAG, "No database journal file available for DB init");
            } else
                Log.i(TAG, "No database file available for DB init, skipping");
        } catch (IOException e) {
            // The error is printed, not rethrown, so a failed seed leaves the helper usable with
            // whatever file, if any, is present.
            e.printStackTrace();
        }
    }

    /**
     * Lists only the top level of the assets folder ("" as the path), so an asset placed in a
     * subfolder never matches. The comparison is an exact, case-sensitive equals. A failure to
     * list throws IOException, which initDb catches.
     */
    private boolean assetExists(String targetFilename) throws IOException {
        for (String file : mContext.getResources().getAssets().list(""))
            if (file.equals(targetFilename))
                return true;
        return false;
    }

    /**
     * Takes ownership of inputStream and closes it once the copy ends, also when it fails. Any
     * existing file is deleted first, so the result holds only the copied bytes.
     */
    private void overwriteFile(InputStream inputStream, File outputFile) throws IOException {
        // The return value of delete is ignored. FileOutputStream opened without append truncates
        // the file anyway, so the copy still starts from zero bytes.
        if (outputFile.exists())
            outputFile.delete();

        // Creates the app's database directory, which may not exist yet on a first run. The path
        // is absolute, so getParentFile is not null here.
        outputFile.getParentFile().mkdirs();
        outputFile.createNewFile();

        OutputStream myOutput = new FileOutputStream(outputFile);
        // Each read fills at most 1024 bytes. For example, a 3000-byte asset is usually copied as
        // 1024, 1024 and 952 bytes.
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop. A copy that fails midway leaves
        // no file behind, so the next start copies again.
        try {
            while ((length = inputStream.read(buffer)) > 0) {
                // Writes only the count returned by read, so a short final chunk does not carry
                // leftover bytes from the previous pass.
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (IOException e) {
            // The partial file is removed before finally closes the streams. The exception is then
            // rethrown, and initDb catches and prints it.
            outputFile.delete();
            throw e;
        } finally {
            //Close the streams
            myOutput.close();
            inputStream.close();
        }
    }

    /**
     * SQLiteOpenHelper calls this only when the opened file has no schema version, for example
     * when no asset was seeded. Tables come from the current entity definitions, so they already
     * carry every column that onUpgrade adds by ALTER. A new entity needs a createTable call here
     * as well as a step in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Event.class);
            TableUtils.createTable(connectionSource, ExhibitorFull.class);
            TableUtils.createTable(connectionSource, ExhibitorSmall.class);
            TableUtils.createTable(connectionSource, ExhibitorText.class);
            TableUtils.createTable(connectionSource, Merchandise.class);
            TableUtils.createTable(connectionSource, PersonalPath.class);
            TableUtils.createTable(connectionSource, PersonalPathExhibitor.class);
            TableUtils.createTable(connectionSource, Nation.class);
            TableUtils.createTable(connectionSource, Region.class);
            TableUtils.createTable(connectionSource, Province.class);
            TableUtils.createTable(connectionSource, ExhibitorMerchandiseRelation.class);
            TableUtils.createTable(connectionSource, PersonalPathExhibitorRelation.class);
            TableUtils.createTable(connectionSource, Stand.class);
            TableUtils.createTable(connectionSource, ExhibitorStandSmallRelation.class);
            TableUtils.createTable(connectionSource, Appointment.class);
            TableUtils.createTable(connectionSource, AppointmentMessage.class);
            TableUtils.createTable(connectionSource, EventAlarm.class);
            TableUtils.createTable(connectionSource, Beacon.class);
            TableUtils.createTable(connectionSource, UpdatableImage.class);
            TableUtils.createTable(connectionSource, BeaconGeo.class);
            TableUtils.createTable(connectionSource, Hotpoint.class);
            TableUtils.createTable(connectionSource, VCard.class);
            TableUtils.createTable(connectionSource, Info.class);
            TableUtils.createTable(connectionSource, AroundVicenzaInfo.class);
            TableUtils.createTable(connectionSource, Ticket.class);

            TableUtils.createTable(connectionSource, EventChampion.class);
            TableUtils.createTable(connectionSource, EventChampionAppointment.class);
            TableUtils.createTable(connectionSource, NewProducts.class);
            TableUtils.createTable(connectionSource, ExhibitorSocial.class);
            TableUtils.createTable(connectionSource, ExhibitorPicture.class);
            TableUtils.createTable(connectionSource, ExhibitorVideo.class);

        } catch (SQLException e) {
            // Android's unchecked SQLException is rethrown as a RuntimeException, so the failure
            // reaches the code that first opened the database.
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
     * the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
        // The steps are separate if blocks checked in order, so one call can run several of them.
        // Example: old 4, new 27 adds BeaconGeo.zoom, creates Info, AroundVicenzaInfo and Ticket,
        // and rebuilds the event tables twice. The installed version is then clamped to 17, and
        // every step from 17-to-18 through the User drop runs, except the tipo, sito and immagine
        // column adds, which installedVer skips.
        try {
            // For version 1 the database file is replaced from the asset, and -1 is recorded
            // through UserDataManager as the last exhibitors refresh. Execution then continues to
            // the later checks.
            if (oldVer == 1 && newVer >= 2) {
                initDb(mContext);

                UserDataManager.saveLastExhibitorsRefresh(-1, mContext);
            }

            if (oldVer == 2 && newVer >= 3) {
                Log.d(TAG, "Upgrading DB from v. 2");
                initDb(mContext);

                UserDataManager.saveLastExhibitorsRefresh(-1, mContext);
                // A version-2 database returns right after reseeding, so none of the later steps
                // run in this call.
                return;
            }

            // Matches versions 1, 3 and 4, since version 2 has already returned. With the default
            // of 0, existing BeaconGeo rows read zoom as 0.
            if (oldVer <= 4 && newVer >= 5) {
                Log.d(TAG, "Upgrading DB from v. 4");
                // executeRaw runs the SQL text as given on the shared connection, so the table
                // that changes is the one named in the statement, not the DAO's entity. Later
                // steps rely on the same behaviour.
                final Dao<BeaconGeo, Integer> dao = getBeaconGeoDao();

                dao.executeRaw("ALTER TABLE `BeaconGeo` ADD COLUMN zoom REAL default 0;");
            }

            // Runs only when the target is exactly 6 or 7. With the current target of 27, this
            // step is skipped.
            if (oldVer <= 5 && (newVer == 6 || newVer == 7)) {
                Log.d(TAG, "Upgrading DB from v. 5");

                initDb(mContext);

                UserDataManager.saveLastExhibitorsRefresh(-1, mContext);
            }

            // Runs only for targets 8 through 11. The inner catch logs a failed VCard createTable
            // and lets the upgrade continue, since the reseeded file may already contain that
            // table.
            if (oldVer <= 7 && newVer >= 8 && newVer <= 11) {
                Log.d(TAG, "Upgrading DB to v. " + newVer);
                initDb(mContext);

                UserDataManager.saveLastExhibitorsRefresh(-1, mContext);

                try {
                    TableUtils.createTable(connectionSource, VCard.class);
                } catch (java.sql.SQLException e) {
                    Log.d(TAG, "Unable to create VCard table, probably already exists", e);
                }
            }

            // For installed versions 8 to 10, the VCard table is dropped and rebuilt from the
            // current entity, and its stored rows are lost. The true flag makes the drop ignore
            // errors, such as a table that does not exist.
            if (oldVer >= 8 && oldVer <= 10 && newVer >= 9) {
                TableUtils.dropTable(connectionSource, VCard.class, true);
                TableUtils.createTable(connectionSource, VCard.class);
            }

            // Uses plain createTable, so a database below version 12 must not already have an Info
            // table. Otherwise the SQLException is turned into a RuntimeException below and the
            // upgrade stops.
            if (oldVer < 12) { TableUtils.createTable(connectionSource, Info.class); }

            if (oldVer < 13) { TableUtils.createTable(connectionSource, AroundVicenzaInfo.class); }

            if (oldVer < 14) { TableUtils.createTable(connectionSource, Ticket.class); }

            // Only versions 13 and 14 hold an AroundVicenzaInfo table from an older schema that
            // lacks these columns. For older versions the table was just created above from the
            // current entity, which already has them.
            if (oldVer >= 13 && oldVer < 15) {
                final Dao<BeaconGeo, Integer> dao = getBeaconGeoDao();
                dao.executeRaw("ALTER TABLE `AroundVicenzaInfo` ADD COLUMN telefono VARCHAR;");
                dao.executeRaw("ALTER TABLE `AroundVicenzaInfo` ADD COLUMN mail VARCHAR;");
            }

            // Dropping and recreating Event throws away every stored event. The server data has to
            // fill the table again, for example through addAllEvents.
            if (oldVer <= 15 && newVer >= 16) {
                TableUtils.dropTable(connectionSource, Event.class, true);
                TableUtils.createTable(connectionSource, Event.class);
                TableUtils.createTable(connectionSource, EventChampion.class);
                TableUtils.createTable(connectionSource, EventChampionAppointment.class);
            }

            // For an installed version of 15 or below this runs right after the previous step, so
            // Event is rebuilt twice and EventChampion is created and then replaced. For version
            // 16 it replaces the existing tables.
            if (oldVer <= 16 && newVer >= 17) {
                TableUtils.dropTable(connectionSource, Event.class, true);
                TableUtils.createTable(connectionSource, Event.class);
                TableUtils.dropTable(connectionSource, EventChampion.class, true);
                TableUtils.createTable(connectionSource, EventChampion.class);
            }

            // Versions 17 and below are clamped to 17, and each step from here on advances oldVer
            // by one. The equality checks in the next three steps only match because of that.
            // Example: old 17, new 27 runs every step below in turn. Old 20, new 27 skips the
            // three equality steps and starts at the 20-to-21 step. A column that a table created
            // above from the current entity already has is not added again: installedVer tells.
            final int installedVer = oldVer;
            if (oldVer <= 17) oldVer = 17;

            if (oldVer == 17 && newVer >= 18) {
                final Dao<ExhibitorSmall, Integer> daoSmall = getExhibitorSmallDao();
                // ExhibitorSmall is never recreated in onUpgrade, so every path that reaches 17
                // needs this column added.
                daoSmall.executeRaw("ALTER TABLE ExhibitorSmall ADD COLUMN posizione INT default 0;");
                ++oldVer;
            }

            if (oldVer == 18 && newVer >= 19) {
                final Dao<ExhibitorSmall, Integer> dao = getExhibitorSmallDao();
                // The DAO is for ExhibitorSmall, but the statement changes ExhibitorFull, because
                // executeRaw runs whatever table the SQL names.
                dao.executeRaw("ALTER TABLE ExhibitorFull ADD COLUMN posizione INT default 0;");
                ++oldVer;
            }

            if (oldVer == 19 && newVer >= 20) {
                final Dao<ExhibitorFull, Integer> dao = getExhibitorFullDao();
                dao.executeRaw("ALTER TABLE ExhibitorFull ADD COLUMN shareUrl VARCHAR;");
                ++oldVer;
            }

            // For an installed version of 16 or below, Event was rebuilt above from the current
            // entity, which already has tipo, so the column is added only for 17 and up. Example:
            // installed 20 enters here with oldVer 20 and leaves with 21.
            if (oldVer <= 20 && newVer >= 21) {
                final Dao<ExhibitorFull, Integer> dao = getExhibitorFullDao();
                TableUtils.createTable(connectionSource, NewProducts.class);
                if (installedVer > 16) dao.executeRaw("ALTER TABLE Event ADD COLUMN tipo INTEGER default 0;");
                ++oldVer;
            }

            if (oldVer <= 21 && newVer >= 22) {
                final Dao<Merchandise, Integer> dao = getMerchandiseDao();
                // Existing Merchandise rows get livello 1 and fatherMercId 0 from the column
                // defaults.
                dao.executeRaw("ALTER TABLE Merchandise ADD COLUMN livello INT default 1;");
                dao.executeRaw("ALTER TABLE Merchandise ADD COLUMN fatherMercId INT default 0;");
                ++oldVer;
            }

            if (oldVer <= 22 && newVer >= 23) {
                final Dao<Merchandise, Integer> dao = getMerchandiseDao();
                // Below 13, AroundVicenzaInfo was created earlier in this upgrade with sito
                // already present, so the ALTER is limited to tables that existed before.
                if (installedVer >= 13) dao.executeRaw("ALTER TABLE AroundVicenzaInfo ADD COLUMN sito VARCHAR;");
                ++oldVer;
            }

            if (oldVer <= 23 && newVer >= 24) {
                // The ExhibitorSocial table did not exist before version 24 and is created whole.
                TableUtils.createTable(connectionSource, ExhibitorSocial.class);
                ++oldVer;
            }

            if (oldVer <= 24 && newVer >= 25) {
                TableUtils.createTable(connectionSource, ExhibitorPicture.class);
                TableUtils.createTable(connectionSource, ExhibitorVideo.class);
                ++oldVer;
            }

            if (oldVer <= 25 && newVer >= 26) {
                final Dao<Ticket, Integer> dao = getTicketDao();
                // The Ticket table is created earlier in this upgrade for versions below 14, so
                // only an older existing table gets immagine. brands is added unconditionally
                // because ExhibitorFull is never rebuilt in onUpgrade.
                if (installedVer >= 14) dao.executeRaw("ALTER TABLE Ticket ADD COLUMN immagine VARCHAR;");
                final Dao<Ticket, Integer> dao2 = getTicketDao();
                dao2.executeRaw("ALTER TABLE ExhibitorFull ADD COLUMN brands VARCHAR;");
                ++oldVer;
            }

            if (oldVer <= 26 && newVer >= 27) {
                final Dao<Ticket, Integer> dao = getTicketDao();
                // This is the last step, so oldVer is not advanced: no later check reads it.
                dao.executeRaw("DROP TABLE User;");
            }

        } catch (SQLException e) {
            // Both SQL exception types are logged and rethrown unchecked. SQLiteOpenHelper runs
            // onUpgrade inside a transaction and writes the new version only on success, so the
            // schema changes roll back and the next open tries again.
            Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade", e);
            throw new RuntimeException(e);
        }
        catch (java.sql.SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Cached DAO fields. Only the Event, NewProducts, ExhibitorFull, ExhibitorSmall, VCard and
     * Info getters return the cached value when it is set. The other getters call getDao and
     * overwrite their field on every call.
     */
    private Dao<Event, Integer> eventDao = null;
    private Dao<NewProducts, Integer> newProdDao = null;
    private Dao<ExhibitorFull, Integer> exhibitorFullDao = null;
    private Dao<ExhibitorSmall, Integer> exhibitorSmallDao = null;
    private Dao<ExhibitorText, Integer> exhibitorTextDao = null;
    private Dao<ExhibitorSocial, Integer> exhibitorSocialDao = null;
    private Dao<Merchandise, Integer> merchandiseDao = null;
    private Dao<PersonalPath, Integer> personalPathDao = null;
    private Dao<PersonalPathExhibitor, Integer> personalPathExhibitorDao = null;
    private Dao<Nation, Integer> nationDao = null;
    private Dao<Region, Integer> regionDao = null;
    private Dao<Province, Integer> provinceDao = null;
    private Dao<ExhibitorMerchandiseRelation, Integer> exhibitorMerchandiseRelation = null;
    private Dao<PersonalPathExhibitorRelation, Integer> personalPathExhibitorRelation = null;
    private Dao<Stand, Integer> standSmallDao = null;
    private Dao<ExhibitorStandSmallRelation, Integer> exhibitorStandSmallDao = null;
    private Dao<Appointment, Integer> appointmentDao = null;
    private Dao<AppointmentMessage, Integer> appointmentMessageDao = null;
    private Dao<EventAlarm, Integer> eventAlarmDao = null;
    private Dao<Beacon, Integer> beaconDao = null;
    /**
     * This DAO is keyed by a String id, unlike the Integer keys of all the other DAOs.
     */
    private Dao<UpdatableImage, String> updatableImageDao = null;
    private Dao<BeaconGeo, Integer> beaconGeoDao = null;
    private Dao<Hotpoint, Integer> hotpointDao = null;
    private Dao<VCard, Integer> vCardDao = null;
    private Dao<Info, Integer> infoDoa = null;
    private Dao<ExhibitorPicture, Integer> pictureDao = null;
    private Dao<ExhibitorVideo, Integer> videoDao = null;

    /**
     * The field is set once, on the first successful getDao. If that call fails, the getter prints
     * the error and returns null, and the lookup is tried again on the next call because the field
     * is still null.
     */
    public Dao<Event, Integer> getEventDao() {
        if (eventDao == null) {
            try {
                eventDao = getDao(Event.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return eventDao;
    }

    public Dao<NewProducts, Integer> getNewProductDao() {
        if (newProdDao == null) {
            try {
                newProdDao = getDao(NewProducts.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return newProdDao;
    }

    public Dao<ExhibitorFull, Integer> getExhibitorFullDao() {
        if (exhibitorFullDao == null) {
            try {
                exhibitorFullDao = getDao(ExhibitorFull.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return exhibitorFullDao;
    }

    public Dao<ExhibitorSmall, Integer> getExhibitorSmallDao() {
        if (exhibitorSmallDao == null) {
            try {
                exhibitorSmallDao = getDao(ExhibitorSmall.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return exhibitorSmallDao;
    }

    /**
     * Calls getDao every time. On failure it prints the error and returns the field's previous
     * value, which is the last DAO obtained, or null if no call has succeeded.
     */
    public Dao<ExhibitorText, Integer> getExhibitorTextDao() {
        try {
            exhibitorTextDao = getDao(ExhibitorText.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return exhibitorTextDao;
    }

    public Dao<ExhibitorSocial, Integer> getExhibitorSocialDao() {
        try {
            exhibitorSocialDao = getDao(ExhibitorSocial.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return exhibitorSocialDao;
    }

    public Dao<Merchandise, Integer> getMerchandiseDao() {
        try {
            merchandiseDao = getDao(Merchandise.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return merchandiseDao;
    }

    public Dao<PersonalPath, Integer> getPersonalPathDao() {
        try {
            personalPathDao = getDao(PersonalPath.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return personalPathDao;
    }

    public Dao<PersonalPathExhibitor, Integer> getPersonalPathExhibitorDao() {
        try {
            personalPathExhibitorDao = getDao(PersonalPathExhibitor.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return personalPathExhibitorDao;
    }

    public Dao<Nation, Integer> getNationDao() {
        try {
            nationDao = getDao(Nation.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return nationDao;
    }

    public Dao<Region, Integer> getRegionDao() {
        try {
            regionDao = getDao(Region.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return regionDao;
    }

    public Dao<Province, Integer> getProvinceDao() {
        try {
            provinceDao = getDao(Province.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return provinceDao;
    }

    public Dao<ExhibitorMerchandiseRelation, Integer> getExhibitorMerchandiseRelation() {
        try {
            exhibitorMerchandiseRelation = getDao(ExhibitorMerchandiseRelation.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return exhibitorMerchandiseRelation;
    }

    public Dao<PersonalPathExhibitorRelation, Integer> getPersonalPathExhibitorRelationDao() {
        try {
            personalPathExhibitorRelation = getDao(PersonalPathExhibitorRelation.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return personalPathExhibitorRelation;
    }

    public Dao<Stand, Integer> getStandSmallDao() {
        try {
            standSmallDao = getDao(Stand.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return standSmallDao;
    }

    public Dao<ExhibitorStandSmallRelation, Integer> getExhibitorStandSmallDao() {
        try {
            exhibitorStandSmallDao = getDao(ExhibitorStandSmallRelation.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return exhibitorStandSmallDao;
    }

    public Dao<ExhibitorPicture, Integer> getPictureDao() {
        try {
            pictureDao = getDao(ExhibitorPicture.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return pictureDao;
    }

    public Dao<ExhibitorVideo, Integer> getVideoDao() {
        try {
            videoDao = getDao(ExhibitorVideo.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return videoDao;
    }

    public Dao<Appointment, Integer> getAppointmentDao() {
        try {
            appointmentDao = getDao(Appointment.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return appointmentDao;
    }

    public Dao<AppointmentMessage, Integer> getAppointmentMessageDao() {
        try {
            appointmentMessageDao = getDao(AppointmentMessage.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return appointmentMessageDao;
    }

    public Dao<EventAlarm, Integer> getEventAlarmDao() {
        try {
            eventAlarmDao = getDao(EventAlarm.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return eventAlarmDao;
    }

    public Dao<Beacon, Integer> getBeaconDao() {
        try {
            beaconDao = getDao(Beacon.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return beaconDao;
    }

    public Dao<UpdatableImage, String> getUpdatableImageDao() {
        try {
            updatableImageDao = getDao(UpdatableImage.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return updatableImageDao;
    }

    public Dao<BeaconGeo, Integer> getBeaconGeoDao() {
        try {
            beaconGeoDao = getDao(BeaconGeo.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return beaconGeoDao;
    }

    public Dao<Hotpoint, Integer> getHotpointDao() {
        try {
            hotpointDao = getDao(Hotpoint.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return hotpointDao;
    }

    public Dao<VCard, Integer> getVCardDao() {
        if (vCardDao == null) {
            try {
                vCardDao = getDao(VCard.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return vCardDao;
    }

    public Dao<Info, Integer> getInfoDao() {
        if (infoDoa == null) {
            try {
                infoDoa = getDao(Info.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return infoDoa;
    }

    /**
     * Unlike most getters, the result is not stored in a field, and null is returned on failure.
     */
    public Dao<AroundVicenzaInfo, Integer> getAroundVicenzaDao() {
        try {
            return getDao(AroundVicenzaInfo.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Also used in onUpgrade only to run raw SQL. A null return there would make the next
     * executeRaw call throw.
     */
    public Dao<Ticket, Integer> getTicketDao() {
        try {
            return getDao(Ticket.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Empties only the Event table. EventChampion and EventChampionAppointment rows stay in place.
     */
    public void deleteAllEvents() throws java.sql.SQLException {
        TableUtils.clearTable(getConnectionSource(), Event.class);
    }

    public void deleteAllPaths() throws java.sql.SQLException {
        TableUtils.clearTable(getConnectionSource(), PersonalPath.class);
    }

    public void deleteAllPathsExhibitorRelations() throws java.sql.SQLException {
        TableUtils.clearTable(getConnectionSource(), PersonalPathExhibitorRelation.class);
    }

    /**
     * Makes the stored events match the list. Example: with stored codes 1, 2 and 3 and a list
     * holding 2 and 4, events 1 and 3 are deleted, 2 is updated and 4 is inserted. The delete and
     * the inserts share one transaction, so a failure rolls back both.
     */
    public void addAllEvents(final List<Event> events) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                List<Integer> eventCodeList = new ArrayList<>();
                for (Event event: events)
                    eventCodeList.add(event.getCodiceEvento());

                //Elimino gli eventi che non sono nella lista corrente
                DeleteBuilder<Event, Integer> deleteBuilder = getEventDao().deleteBuilder();
                // The column name must match Event's code column, the same name that
                // getEventsWithChampion filters on.
                deleteBuilder.where().notIn("codiceEvento", eventCodeList);
                deleteBuilder.delete();

                for (Event event: events)
                    addEventInTransaction(event);

                return null;
            }
        });
    }

    /**
     * Only upserts. Events missing from the list stay stored.
     */
    public void addEvents(final List<Event> events) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Event event: events)
                    addEventInTransaction(event);

                return null;
            }
        });
    }

    public void addEvent(final Event event) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                addEventInTransaction(event);

                return null;
            }
        });
    }

    /**
     * Saves the event, then each champion together with the champion's own appointment events,
     * plus a relation row for each event-and-champion pair. The recursion stops where an event's
     * champion list or a champion's appointment list is null or empty.
     */
    private void addEventInTransaction(Event event) throws java.sql.SQLException {
        getEventDao().createOrUpdate(event);
        if (event.getChampions() != null && event.getChampions().size() > 0) {
            for (EventChampion championEvent: event.getChampions()) {
                addEventChampionInTransaction(championEvent);
                EventChampionAppointment relation = new EventChampionAppointment(event, championEvent);
                getDao(EventChampionAppointment.class).createOrUpdate(relation);
            }
        }
    }

    private void addEventChampionInTransaction(EventChampion eventChampion) throws java.sql.SQLException {
        getDao(EventChampion.class).createOrUpdate(eventChampion);
        // Each appointment is saved through addEvent, which calls callInTransaction again from
        // inside the transaction already running, and then through addEventInTransaction, which
        // can reach this method again.
        if (eventChampion.getListaAppuntamenti() != null && eventChampion.getListaAppuntamenti().size() > 0) {
            for (Event event: eventChampion.getListaAppuntamenti()) {
                addEvent(event);
                EventChampionAppointment relation = new EventChampionAppointment(event, eventChampion);
                getDao(EventChampionAppointment.class).createOrUpdate(relation);
            }
        }
    }

    public Event getEvent(int codiceEvento) {
        Event event = null;
        try {
            event = getEventDao().queryForId(codiceEvento);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return event;
    }

    /**
     * The subquery selects eventChampion_id from relation rows whose event_id equals the code, and
     * the outer query returns the champions with those ids. The result is empty when no relation
     * row exists, and null when the query fails.
     */
    public List<EventChampion> getChampionsInEvent(int codiceEvento) {
        QueryBuilder<EventChampionAppointment, ?> subQuery = null;
        try {
            subQuery = getDao(EventChampionAppointment.class).queryBuilder().selectColumns("eventChampion_id");
            subQuery.where().eq("event_id", codiceEvento);
            return getDao(EventChampion.class).queryBuilder().where().in("id", subQuery).query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This is the reverse of getChampionsInEvent: the subquery collects event_id values for the
     * champion, and the outer query matches them against codiceEvento.
     */
    public List<Event> getEventsWithChampion(int id) {
        QueryBuilder<EventChampionAppointment, ?> subQuery = null;
        try {
            subQuery = getDao(EventChampionAppointment.class).queryBuilder().selectColumns("event_id");
            subQuery.where().eq("eventChampion_id", id);
            return getDao(Event.class).queryBuilder().where().in("codiceEvento", subQuery).query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null both when no champion has this id and when the query fails.
     */
    public EventChampion getEventChampion(int id) {
        try {
            Dao<EventChampion, Integer> championDao = getDao(EventChampion.class);
            return championDao.queryForId(id);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves only the champion row. Unlike addEventInTransaction, it does not save appointments or
     * relation rows.
     */
    public void addEventChampion(final EventChampion championEvent) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                getDao(EventChampion.class).createOrUpdate(championEvent);

                return null;
            }
        });
    }

    /**
     * Replaces the exhibitor's stands, videos, pictures, texts and socials by deleting the rows
     * that point at it and reinserting the incoming ones, then upserts the exhibitor itself, all
     * in one transaction. Stand links are rewritten only when the stand list is not null. The
     * other child tables are emptied for this exhibitor even when their list is null.
     */
    public void addExhibitorFull(final ExhibitorFull exhibitor) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (exhibitor.getStandFullList() != null) {
                    DeleteBuilder<ExhibitorStandSmallRelation,Integer> deleteBuilder = getExhibitorStandSmallDao().deleteBuilder();
                    // The exhibitor object is passed to eq, and ORMLite compares its id with the
                    // foreign column.
                    deleteBuilder.where().eq("exhibitor_id", exhibitor);
                    deleteBuilder.delete();
                    for (Stand stand: exhibitor.getStandFullList()) {
                        getStandSmallDao().createOrUpdate(stand);

                        ExhibitorStandSmallRelation exhibitorStandSmallRelation = new ExhibitorStandSmallRelation();
                        exhibitorStandSmallRelation.setExhibitor(exhibitor);
                        exhibitorStandSmallRelation.setStand(stand);
                        // An exception from this relation write is dropped, so one failed stand
                        // link does not stop the rest of the exhibitor from being saved.
                        try {
                            getExhibitorStandSmallDao().createOrUpdate(exhibitorStandSmallRelation);
                        } catch (Exception ignored) {}
                    }
                }

                DeleteBuilder<ExhibitorVideo,Integer> videoDeleteBuilder = getVideoDao().deleteBuilder();
                videoDeleteBuilder.where().eq("mExhibitorFull_id", exhibitor);
                videoDeleteBuilder.delete();
                if (exhibitor.getExhibitorVideoList() != null) {
                    for(ExhibitorVideo video: exhibitor.getExhibitorVideoList()) {
                        // The back-reference is set before saving so that the row's
                        // mExhibitorFull_id matches this exhibitor, which the delete above relies
                        // on during the next save.
                        video.setExhibitorFull(exhibitor);
                        getVideoDao().createOrUpdate(video);
                    }
                }

                DeleteBuilder<ExhibitorPicture,Integer> pictureDeleteBuilder = getPictureDao().deleteBuilder();
                pictureDeleteBuilder.where().eq("mExhibitorFull_id", exhibitor);
                pictureDeleteBuilder.delete();
                if (exhibitor.getExhibitorPictureList() != null) {
                    for(ExhibitorPicture picture: exhibitor.getExhibitorPictureList()) {
                        picture.setExhibitorFull(exhibitor);
                        getPictureDao().createOrUpdate(picture);
                    }
                }

                DeleteBuilder<ExhibitorText,Integer> textDeleteBuilder = getExhibitorTextDao().deleteBuilder();
                textDeleteBuilder.where().eq("mExhibitorFull_id", exhibitor);
                textDeleteBuilder.delete();
                if (exhibitor.getText() != null) {
                    for(ExhibitorText text: exhibitor.getText()) {
                        text.setExhibitorFull(exhibitor);
                        getExhibitorTextDao().createOrUpdate(text);
                    }
                }

                // Merchandise is only upserted, never deleted first, so rows from earlier saves of
                // this exhibitor stay stored.
                if (exhibitor.getMerchandiseFullList() != null) {
                    for (Merchandise merchandise: exhibitor.getMerchandiseFullList()) {
                        merchandise.setExhibitorFull(exhibitor);
                        getMerchandiseDao().createOrUpdate(merchandise);
                    }
                }

                DeleteBuilder<ExhibitorSocial,Integer> socialsDeleteBuilder = getExhibitorSocialDao().deleteBuilder();
                socialsDeleteBuilder.where().eq("mExhibitorFull_id", exhibitor);
                socialsDeleteBuilder.delete();
                if (exhibitor.getSocials() != null) {
                    for(ExhibitorSocial exhibitorSocial: exhibitor.getSocials()) {
                        exhibitorSocial.setExhibitorFull(exhibitor);
                        getExhibitorSocialDao().createOrUpdate(exhibitorSocial);
                    }
                }

                // The exhibitor row is written last, in the same transaction as its children, so a
                // failure anywhere rolls back the whole save.
                getExhibitorFullDao().createOrUpdate(exhibitor);

                return null;
            }
        });
    }

    /**
     * Returns null when no row has this id or when the query fails.
     */
    public ExhibitorFull getExhibitorFull(int codiceEspositore) {
        ExhibitorFull exhibitor = null;
        try {
            exhibitor = getExhibitorFullDao().queryForId(codiceEspositore);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return exhibitor;
    }

    /**
     * Clears the whole table before inserting, in one transaction. Any value set only locally,
     * such as the preferito flag written by setExhibitorPreferred, is replaced by whatever the
     * incoming objects carry.
     */
    public void rewriteAllExhibitorSmall(final List<ExhibitorSmall> exhibitorSmallList) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                TableUtils.clearTable(connectionSource, ExhibitorSmall.class);
                for (ExhibitorSmall exhibitorSmall: exhibitorSmallList) {
                    // Each item's getCommunities value is passed to setCommunityList, and its
                    // merchandise list is set back, before the save. Both addExhibitorSmall
                    // overloads apply the same pairing.
                    String communities = exhibitorSmall.getCommunities();
                    String merchandiseList = exhibitorSmall.getMerchandiseList();
                    exhibitorSmall.setCommunityList(communities);
                    exhibitorSmall.setMerchandiseList(merchandiseList);

                    getExhibitorSmallDao().createOrUpdate(exhibitorSmall);
                }

                return null;
            }
        });
    }

    public void addAllNewProducts(final List<NewProducts> newProductsList) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The clear and the inserts share one transaction. A null list leaves the table
                // empty. Because create is used rather than createOrUpdate, a row that clashes on
                // its key throws, and the rollback brings the cleared rows back.
                TableUtils.clearTable(connectionSource, NewProducts.class);
                if (newProductsList != null) {
                    for (NewProducts newProducts : newProductsList)
                        getNewProductDao().create(newProducts);
                }
                return null;
            }
        });
    }

    public void addAllMerchandise(final List<Merchandise> merchandiseList) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Same clear-then-create pattern as addAllNewProducts, but the list has no null
                // check.
                TableUtils.clearTable(connectionSource, Merchandise.class);
                for (Merchandise merchandise: merchandiseList)
                getMerchandiseDao().create(merchandise);

                return null;
            }
        });
    }

    /**
     * Upserts without clearing, so exhibitors missing from the list stay stored.
     */
    public void addExhibitorSmall(final List<ExhibitorSmall> exhibitorSmallList) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (ExhibitorSmall exhibitorSmall: exhibitorSmallList) {
                    String communities = exhibitorSmall.getCommunities();
                    String merchandiseList = exhibitorSmall.getMerchandiseList();
                    exhibitorSmall.setCommunityList(communities);
                    exhibitorSmall.setMerchandiseList(merchandiseList);

                    getExhibitorSmallDao().createOrUpdate(exhibitorSmall);
                }

                return null;
            }
        });
    }

    public void addExhibitorSmall(final ExhibitorSmall exhibitor) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String communities = exhibitor.getCommunities();
                String merchandiseList = exhibitor.getMerchandiseList();
                exhibitor.setCommunityList(communities);
                exhibitor.setMerchandiseList(merchandiseList);
                getExhibitorSmallDao().createOrUpdate(exhibitor);

                return null;
            }
        });
    }

    public ExhibitorSmall getExhibitorSmall(int codiceEspositore) {
        ExhibitorSmall exhibitor = null;
        try {
            exhibitor = getExhibitorSmallDao().queryForId(codiceEspositore);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return exhibitor;
    }

    /**
     * Upserts each text as given. Unlike addExhibitorFull, it sets no exhibitor back-reference and
     * deletes nothing.
     */
    public void addExhibitorText(final List<ExhibitorText> exhibitorTexts) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (ExhibitorText exhibitorText: exhibitorTexts)
                    getExhibitorTextDao().createOrUpdate(exhibitorText);

                return null;
            }
        });
    }

    public void addExhibitorText(final ExhibitorText exhibitor) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                getExhibitorTextDao().createOrUpdate(exhibitor);

                return null;
            }
        });
    }

    /**
     * The number is used as the text row's own id, not as a filter on its exhibitor.
     */
    public ExhibitorText getExhibitorText(int codiceEspositore) {
        ExhibitorText exhibitor = null;
        try {
            exhibitor = getExhibitorTextDao().queryForId(codiceEspositore);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return exhibitor;
    }

    /**
     * Upserts without clearing, in contrast to addAllMerchandise.
     */
    public void addMerchandise(final List<Merchandise> merchandises) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Merchandise merchandise: merchandises)
                    getMerchandiseDao().createOrUpdate(merchandise);

                return null;
            }
        });
    }

    public void addMerchandise(final Merchandise merchandise) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                getMerchandiseDao().createOrUpdate(merchandise);

                return null;
            }
        });
    }

    public Merchandise getMerchandise(int id) {
        Merchandise merchandise = null;
        try {
            merchandise = getMerchandiseDao().queryForId(id);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return merchandise;
    }

    /**
     * Runs outside any transaction, so a failure part way leaves the earlier paths and exhibitors
     * saved. Each exhibitor in a path is also upserted into ExhibitorSmall, which can overwrite
     * the stored row for that exhibitor.
     */
    public void addPersonalPath(final List<PersonalPath> personalPaths) throws java.sql.SQLException {
        for (PersonalPath personalPath: personalPaths) {
                getPersonalPathDao().createOrUpdate(personalPath);

                if (personalPath.getExhibitors() != null) {
                    for (int i = 0; i < personalPath.getExhibitors().size(); i++) {
                        getExhibitorSmallDao().createOrUpdate(personalPath.getExhibitors().get(i));
                        PersonalPathExhibitorRelation personalPathExhibitorRelation = new PersonalPathExhibitorRelation();
                        personalPathExhibitorRelation.setExhibitor(personalPath.getExhibitors().get(i));
                        personalPathExhibitorRelation.setPath(personalPath);
                        // The position records list order. For exhibitors A, B and C, the relation
                        // rows get positions 0, 1 and 2.
                        personalPathExhibitorRelation.setPosition(i);
                        // A failed relation write is dropped, so the remaining exhibitors of the
                        // path are still linked.
                        try {
                            getPersonalPathExhibitorRelationDao().createOrUpdate(personalPathExhibitorRelation);
                        } catch (Exception ignored) {}
                    }
                }
        }
    }

    /**
     * This is the single-path form of the list overload above. It has the same per-exhibitor
     * upsert and position numbering, and it also runs outside any transaction.
     */
    public void addPersonalPath(final PersonalPath personalPath) throws java.sql.SQLException {
        getPersonalPathDao().createOrUpdate(personalPath);

        if (personalPath.getExhibitors() != null) {
            for (int i = 0; i < personalPath.getExhibitors().size(); i++) {
                getExhibitorSmallDao().createOrUpdate(personalPath.getExhibitors().get(i));
                PersonalPathExhibitorRelation personalPathExhibitorRelation = new PersonalPathExhibitorRelation();
                personalPathExhibitorRelation.setExhibitor(personalPath.getExhibitors().get(i));
                personalPathExhibitorRelation.setPath(personalPath);
                personalPathExhibitorRelation.setPosition(i);
                try {
                    getPersonalPathExhibitorRelationDao().createOrUpdate(personalPathExhibitorRelation);
                } catch (Exception ignored) {}
            }
        }
    }

    public PersonalPath getPersonalPath(int codicePercorso) {
        PersonalPath path = null;
        try {
            path = getPersonalPathDao().queryForId(codicePercorso);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Returns false both when the row is absent and when the query fails, so the two cases cannot
     * be told apart.
     */
    public boolean isExhibitorFullInDb(int codiceCatalogo) {
        try {
            return getExhibitorFullDao().idExists(codiceCatalogo);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The flag is updated in ExhibitorSmall and ExhibitorFull by two separate statements, each
     * with its own catch. A failure in the first still lets the second run. A code with no
     * matching row changes nothing and raises no error.
     */
    public void setExhibitorPreferred(boolean value, int codiceCatalogo) {
        UpdateBuilder<ExhibitorSmall, Integer> updateBuilder = null;
        try {
            updateBuilder = getExhibitorSmallDao().updateBuilder();
            updateBuilder.where().eq("codiceCatalogo", codiceCatalogo);
            updateBuilder.updateColumnValue("preferito", value);
            updateBuilder.update();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        UpdateBuilder<ExhibitorFull, Integer> updateFullBuilder = null;
        try {
            updateFullBuilder = getExhibitorFullDao().updateBuilder();
            updateFullBuilder.where().eq("codiceCatalogo", codiceCatalogo);
            updateFullBuilder.updateColumnValue("preferito", value);
            updateFullBuilder.update();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Messages are upserted next to any stored ones, not replaced. Calling
     * deleteMessagesForAppointment first leaves only the new set.
     */
    public void addAppointment(final Appointment appointment) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                getAppointmentDao().createOrUpdate(appointment);
                if (appointment.getMessaggi() != null)
                    addAppointmentMessages(appointment, appointment.getMessaggi());

                return null;
            }
        });
    }

    /**
     * Deletes by the appointment's id in the idAppuntamento column, outside any transaction.
     */
    public void deleteMessagesForAppointment(Appointment appointment) throws java.sql.SQLException {
        DeleteBuilder<AppointmentMessage, Integer> deleteQuery = getAppointmentMessageDao().deleteBuilder();
        deleteQuery.where().eq("idAppuntamento", appointment.getId());
        deleteQuery.delete();
    }

    public void addAppointmentMessage(Appointment appointment, AppointmentMessage appointmentMessage) throws java.sql.SQLException {
        appointmentMessage.setAppointment(appointment);
        getAppointmentMessageDao().createOrUpdate(appointmentMessage);
    }

    /**
     * Sets each message's back-reference before saving. An empty collection writes nothing.
     */
    public void addAppointmentMessages(Appointment appointment, Collection<AppointmentMessage> appointmentMessages) throws java.sql.SQLException {
        for (AppointmentMessage appointmentMessage: appointmentMessages) {
            appointmentMessage.setAppointment(appointment);
            getAppointmentMessageDao().createOrUpdate(appointmentMessage);
        }
    }

    /**
     * The two clears are not in one transaction. If the second one throws, the appointments are
     * already gone while their messages remain.
     */
    public void deleteAllAppointments() throws java.sql.SQLException {
        TableUtils.clearTable(getConnectionSource(), Appointment.class);
        TableUtils.clearTable(getConnectionSource(), AppointmentMessage.class);
    }

    /**
     * Changes only the stored column. The read field of the Appointment object passed in is left
     * as it was.
     */
    public void setAppointmentAsRead(Appointment appointment) throws java.sql.SQLException {
        UpdateBuilder<Appointment, Integer> appUpdate = getAppointmentDao().updateBuilder();
        appUpdate.where().eq("id", appointment.getId());
        appUpdate.updateColumnValue("read", true);
        appUpdate.update();
    }

    public void addUpdatableImage(final UpdatableImage updatableImage) throws java.sql.SQLException {
        TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                getUpdatableImageDao().createOrUpdate(updatableImage);
                return null;
            }
        });
    }

    /**
     * Looks up by the String key. Returns null when the row is absent or the query fails.
     */
    public UpdatableImage getUpdatableImage(String id) {
        UpdatableImage uImage = null;
        try {
            uImage = getUpdatableImageDao().queryForId(id);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return uImage;
    }

    /**
     * Returns the BeaconGeo with this major and minor, or null when none matches or the query
     * fails.
     */
    public BeaconGeo getBeaconGeo(String major, String minor) {
        BeaconGeo beaconGeo = null;
        try {
            // When several rows share this major and minor, queryForFirst returns only the first
            // row the query yields.
            beaconGeo = getBeaconGeoDao().queryBuilder().where().eq("major", major).and().eq("minor", minor).queryForFirst();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return beaconGeo;
    }

    /**
     * Upserts every card in one transaction, so a failure leaves none of this batch saved.
     */
    public void addVcard(final List<VCard> vCardList) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (VCard vCard: vCardList) {
                    getVCardDao().createOrUpdate(vCard);
                }

                return null;
            }
        });
    }

    public void addVcard(final VCard vCard) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                getVCardDao().createOrUpdate(vCard);

                return null;
            }
        });
    }

    /**
     * Deletes every card with this barcode. A barcode with no match deletes nothing and raises no
     * error.
     */
    public void removeVcard(final String barcode) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DeleteBuilder<VCard, Integer> deleteBuilder = getVCardDao().deleteBuilder();
                deleteBuilder.where().eq("barcode", barcode);
                deleteBuilder.delete();

                return null;
            }
        });
    }

    public void changePersonalPathExhibitorRelationPosition(int position) {

    }
}
