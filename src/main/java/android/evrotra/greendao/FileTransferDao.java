/*
 * greenDAO access object for the FILE_TRANSFER table, storing CacheRecord entities keyed by a Long
 * row id. createTable defines 21 columns. bindValues, readEntityValue and readEntityInto address
 * them by position, from index 0 for _id to 20 for EXTRA_DATA. The column order, the bind indices
 * (shifted up by one) and the Properties ordinals must therefore change together. Six overridden
 * greenDAO hooks delegate to the public or protected *Value methods that do the work.
 */
package android.evrotra.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class FileTransferDao extends AbstractDao<CacheRecord, Long> {
    /**
     * Must match the literal table name written in createTable and in the upgrade's ALTER in
     * TransferDaoMaster.
     */
    public static final String TABLENAME = "FILE_TRANSFER";

    /**
     * Returns null both for a null entity and for one whose record key is unset.
     */
    @Override
    public Long getKey(CacheRecord entity) {
        return getKeyValue(entity);
    }

    @Override
    protected boolean hasKey(CacheRecord entity) {
        return hasKeyValue(entity);
    }

    /**
     * Builds a new CacheRecord from the cursor row, reading columns starting at offset.
     */
    @Override
    public CacheRecord readEntity(Cursor cursor, int offset) {
        return readEntityValue(cursor, offset);
    }

    /**
     * Refreshes an existing entity in place from the same column layout.
     */
    @Override
    public void readEntity(Cursor cursor, CacheRecord entity, int offset) {
        readEntityInto(cursor, entity, offset);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readKeyValue(cursor, offset);
    }

    /**
     * greenDAO calls this after an insert so the entity receives the new SQLite row id.
     */
    @Override
    protected Long updateKeyAfterInsert(CacheRecord entity, long rowId) {
        return updateKeyAfterInsertValue(entity, rowId);
    }

    /**
     * The session passes a config cloned for that session, so each DAO instance carries its own
     * identity scope.
     */
    public FileTransferDao(DaoConfig config, TransferDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
     * against an existing table does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an INTEGER PRIMARY KEY, so SQLite fills it with a new row id when an insert
        // leaves it NULL; PATH is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_TRANSFER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"PATH\" TEXT NOT NULL ," +
                "\"ROUTE\" TEXT," +
                "\"FILETYPE\" INTEGER," +
                "\"STATE\" INTEGER," +
                "\"TIME\" TEXT," +
                "\"TRANSFERTYPE\" INTEGER," +
                "\"VERSION\" TEXT," +
                "\"FILE_NAME\" TEXT," +
                "\"KEY\" TEXT," +
                "\"USER\" TEXT," +
                "\"FOLDER_TYPE\" TEXT," +
                "\"SIZE\" TEXT," +
                "\"FILE_MD5\" TEXT," +
                "\"ERR_CODE\" INTEGER," +
                "\"TAG\" TEXT," +
                "\"NO_WIFI_TRANSFER\" INTEGER," +
                "\"ITEM_ID\" TEXT," +
                "\"PARENT_ID\" TEXT," +
                "\"THREAD_ID\" INTEGER," + "\"EXTRA_DATA\" TEXT" +
                ");");
    }

    /**
     * Binds the entity's getters to parameters 1 to 21 in column order, e.g. getTitle goes to 2
     * (PATH) and getNote to 21 (EXTRA_DATA). A null value leaves its parameter unbound, which
     * SQLite treats as NULL.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CacheRecord entity) {
        // greenDAO reuses compiled statements, so earlier bindings are cleared first; otherwise a
        // null field would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getRecordKey();
        if (id != null) {
            // A null record key leaves _id NULL so SQLite assigns the row id on insert.
            stmt.bindLong(1, id);
        }

        // Bound without a null check because PATH is NOT NULL; a null title makes bindString throw
        // IllegalArgumentException.
        stmt.bindString(2, entity.getTitle());
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        Integer size = entity.getSize();
        if (size != null) {
            // Integer fields are widened to long for binding, the same as at indices 5, 7, 15 and
            // 20.
            stmt.bindLong(4, (long) size);
        }

        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(5, (long) height);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, (long) status);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(8, mimeType);
        }

        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(9, etag);
        }

        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(10, lastModified);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(11, localPath);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(12, author);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(13, description);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(14, category);
        }

        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(15, (long) priority);
        }

        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(16, tags);
        }

        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            // Stored as integer 1 for true and 0 for false, the form read back with getShort != 0.
            stmt.bindLong(17, favorite ? 1L : 0L);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(18, extra);
        }

        String checksum = entity.getChecksum();
        if (checksum != null) {
            stmt.bindString(19, checksum);
        }

        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(20, (long) version);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(21, note);
        }

    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CacheRecord entity) {
    }

    public Long readKeyValue(Cursor cursor, int offset) {
        // Column offset+0 is _id; a NULL there reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public CacheRecord readEntityValue(Cursor cursor, int offset) {
        // Arguments follow column order. Only offset+1 (PATH) is read without a NULL check, as the
        // schema forbids NULL there, and offset+16 becomes true for any non-zero value.
        CacheRecord entity = new CacheRecord(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0,
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19),
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        return entity;
    }

    public void readEntityInto(Cursor cursor, CacheRecord entity, int offset) {
        // Sets the same 21 fields as readEntityValue from the same positions, so both methods must
        // change together.
        entity.setRecordKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSize(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setHeight(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMimeType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEtag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastModified(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocalPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAuthor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDescription(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCategory(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPriority(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setTags(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFavorite(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setExtra(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setChecksum(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setVersion(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setNote(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
    }

    protected Long updateKeyAfterInsertValue(CacheRecord entity, long rowId) {
        // Copies the SQLite row id into the entity so later updates and deletes find the row.
        entity.setRecordKey(rowId);
        return rowId;
    }

    public Long getKeyValue(CacheRecord entity) {
        return entity != null ? entity.getRecordKey() : null;
    }

    protected boolean hasKeyValue(CacheRecord entity) {
        return false;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Column metadata for query building: each Property holds its ordinal, Java type, property
     * name, primary-key flag and column name, and the ordinals match the read and bind positions.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, mapped to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalUrl = new Property(1, String.class, "path", false, "PATH");
        public final static Property route = new Property(2, String.class, "route", false, "ROUTE");
        public final static Property FileType = new Property(3, Integer.class, "filetype", false, "FILETYPE");
        public final static Property TaskStatus = new Property(4, Integer.class, "state", false, "STATE");
        public final static Property time = new Property(5, String.class, "time", false, "TIME");
        public final static Property TransferType = new Property(6, Integer.class, "transfertype", false, "TRANSFERTYPE");
        public final static Property version = new Property(7, String.class, "version", false, "VERSION");
        public final static Property fileName = new Property(8, String.class, "fileName", false, "FILE_NAME");
        public final static Property key = new Property(9, String.class, "key", false, "KEY");
        public final static Property UserId = new Property(10, String.class, "user", false, "USER");
        public final static Property folderType = new Property(11, String.class, "folderType", false, "FOLDER_TYPE");
        public final static Property size = new Property(12, String.class, "size", false, "SIZE");
        public final static Property ETag = new Property(13, String.class, "fileMD5", false, "FILE_MD5");
        public final static Property errCode = new Property(14, Integer.class, "errCode", false, "ERR_CODE");
        public final static Property tag = new Property(15, String.class, "tag", false, "TAG");
        /**
         * Declared Boolean to match the 0/1 integer kept in NO_WIFI_TRANSFER.
         */
        public final static Property noWifiTransfer = new Property(16, Boolean.class, "noWifiTransfer", false, "NO_WIFI_TRANSFER");
        public final static Property Books = new Property(17, String.class, "itemId", false, "ITEM_ID");
        public final static Property DetiId = new Property(18, String.class, "parentId", false, "PARENT_ID");
        public final static Property IsPublic = new Property(19, Integer.class, "threadId", false, "THREAD_ID");
        public final static Property extraData = new Property(20, String.class, "extraData", false, "EXTRA_DATA");
    }
}
