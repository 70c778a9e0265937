/*
 * Entry point to the FILE_TRANSFER schema at version 2. The master registers FileTransferDao and
 * creates sessions. The nested helpers create the table on a fresh database and add the EXTRA_DATA
 * column on upgrade.
 */
package android.evrotra.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class TransferDaoMaster extends AbstractDaoMaster {
    public static void createAllTables(Database db, boolean ifNotExists) {
        FileTransferDao.createTable(db, ifNotExists);
    }

    public TransferDaoMaster(Database db) {
        // Schema version 2 must match the version the open helper passes below.
        super(db, 2);
        this.registerDaoClass(FileTransferDao.class);
    }

    public TransferDaoSession newSession() {
        // Default sessions use IdentityScopeType.Session, so each session caches the entities it
        // has loaded.
        return new TransferDaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public TransferDaoSession newSession(IdentityScopeType type) {
        return new TransferDaoSession(this.db, type, this.daoConfigMap);
    }

    public static abstract class TransferOpenHelper extends DatabaseOpenHelper {
        public TransferOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 2);
        }

        /**
         * Passing true makes creation skip an existing table instead of failing.
         */
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 2");
            TransferDaoMaster.createAllTables(db, true);
        }
    }

    public static class UpgradeHelper extends TransferOpenHelper {
        public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Runs the single ALTER whenever the two versions differ, whatever their values; existing
         * rows get NULL in the new column.
         */
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            if (oldVersion != newVersion) {
                // Adds the column that schema version 2 maps to extraData
                db.execSQL("ALTER TABLE FILE_TRANSFER ADD \"EXTRA_DATA\" STRING" );
            }
        }
    }
}
