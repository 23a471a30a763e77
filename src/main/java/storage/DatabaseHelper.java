/*
 * Stores byte blobs in one SQLite table, one row per text id, and matches ids with LIKE so a key
 * can be a pattern such as loyevents%. Each operation gets the database from SQLiteOpenHelper and
 * runs inside a transaction opened and closed through the null-tolerant beginTransaction and
 * endTransaction. Any failure is wrapped in StorageException. save calls exists before choosing
 * insert or replace. deleteWith takes the database as a parameter so it can run during an upgrade.
 * Version changes are handed to an UpgradeListener reached through a weak reference.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import timber.log.Timber;

/**
 * Key-value store over the single table branovan: one row per id, with the payload in data.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	
	public static interface UpgradeListener {
		public void upgrade(SQLiteDatabase db, int oldVersion);
	}
	
	/**
	 * The spaces let it sit between the column name and the placeholder. With LIKE, % and _ in a
	 * key act as wildcards, and SQLite ignores ASCII case by default.
	 */
	public final String likeOperator = " LIKE ";

	/**
	 * Held weakly, so once the listener is collected onUpgrade finds null and no migration runs.
	 */
	public final WeakReference<UpgradeListener> storage;

	private static final Timber.Forest log = Timber.Forest;

	public DatabaseHelper(Context context, UpgradeListener storage) {
        // Schema version 3: opening a file created at a lower version calls onUpgrade with that
        // lower version.
        super(context, "branovan.db", null, 3);
    	this.storage = new WeakReference<>(storage);
	}

    /**
     * See if data exists at given key.
     *
     * @param key Data key
     * @throws StorageException
     */
    public boolean exists(String key) throws StorageException {
        boolean exists = false;
        SQLiteDatabase db = null;
		Cursor cur = null;
		try {
	        db = getReadableDatabase();
	        beginTransaction(db);
	        
	        // Only id is fetched because only the row count matters; one or more matching rows
	        // give true.
	        cur = db.query("branovan", new String[]{"id"}, "id" + likeOperator + "?", new String[]{key}, null, null, null);
	        
	        if (cur != null && cur.getCount() > 0) {
	            exists = true;
	        }
	        log.d("exists key:" + key  + " attrs:" + null + " : " + exists);
	    } catch (Exception e) {
	        throw new StorageException(e);
	    } finally {
	    	if (cur != null) { 
	    		cur.close();
	    	}
	    	if (db != null) {
	    		// Marked successful even though nothing changed, because save calls exists inside
	    		// its own transaction and an unmarked inner transaction makes the outer one roll
	    		// back.
	    		db.setTransactionSuccessful();
	    		endTransaction(db);
	    	}
	    }

        return exists;
    }

    /**
     * Get data by key
     *
     * @param key Data key
     * @return Data which seems to be json
     * @throws StorageException
     */
    public List<byte[]> queryBlobs(String key) {
        List<byte[]> list = new LinkedList<byte[]>();
		SQLiteDatabase db = null;
		Cursor cur = null;
        try {
	        db = getReadableDatabase();
	        beginTransaction(db);
	        
	        // A null column list fetches all columns, of which only data is read. A key of
	        // loyevents% returns every row whose id starts with that prefix.
	        cur = db.query("branovan", 
	        			   null, 
	        			   "id" + likeOperator + " ?", 
	        			   new String[]{key}, null, null, null);
	        log.d("Found number of rows:" + cur.getCount() + " for key:" + key  + " attrs:" + null);
	        
	        int blobIndex = cur.getColumnIndex("data");
	        byte[] blob = null;
	        while (cur.moveToNext()) {
	            blob = cur.getBlob(blobIndex);
	            list.add(blob);
	        }
        } catch (Exception e) {
        	throw new StorageException(e);
        } finally {
	        if (cur != null) {
	        	cur.close();
	        }
	        // No setTransactionSuccessful is called here, so this read-only transaction is simply
	        // rolled back when it ends.
	        endTransaction(db);
        }
        
        return list;
    }

    public ContentValues toValues(String key, byte[] blob) {
        ContentValues values = new ContentValues();
        values.put("id", key);
        values.put("data", blob);
        return values;
    }
    
    /**
     * Deletes data by key
     *
     * @param key Data key
     * @throws StorageException
     */
    public void delete(String key) throws StorageException {
        // A StorageException from deleteWith passes through unwrapped; other failures, such as
        // opening the database, are wrapped once.
        try {
            SQLiteDatabase writableDatabase = this.getWritableDatabase();
            deleteWith(key, writableDatabase);
        } catch (StorageException e) {
    		// Rethrow as is
    		throw e;
    	} catch (Exception e) {
    		throw new StorageException(e);
    	}
    }

	/**
	 * Deletes data by key using the given database, or all rows when key is null
	 * @param key
	 * @param db
	 * @throws StorageException
	 */
	public void deleteWith(String key, SQLiteDatabase db)
			throws StorageException {
		try {
        	beginTransaction(db);
			// A null key deletes every row, which clearAll relies on; affected counts the rows
			// removed.
			int affected = key != null ? db.delete("branovan", "id" + likeOperator + " ?", new String[]{key}) : db.delete("branovan", null, null);
			log.d("Deleted key:" + key  + " rows affected:" + affected);
        	db.setTransactionSuccessful();
        } catch (Exception e) {
        	throw new StorageException(e);
        } finally {
        	endTransaction(db);
        }
	}

    /**
     * Save data under key
     *
     * @param key Data key
     * @param blob Data to save
     * @throws StorageException
     */
    public void save(String key, byte[] blob) throws StorageException {
        SQLiteDatabase db = null;
        boolean exists = false;
        try {
	        db = this.getWritableDatabase();
	        beginTransaction(db);
            exists = this.exists(key);

            ContentValues values = toValues(key, blob);
            long resultCode = 1;

            // replaceOrThrow runs INSERT OR REPLACE, which removes the row with the same id before
            // inserting the new one, so an existing key is overwritten.
            if (!exists) {
                resultCode = db.insertOrThrow("branovan", null, values);
            } else {
                resultCode = db.replaceOrThrow("branovan", null, values);
            }
            

            // A -1 row id becomes a StorageException, which the catch below logs and wraps again.
            if (resultCode == -1) {
            	throw new StorageException("Error resultcode:" + resultCode);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        	log.e(e, "Failed saved with key:" + key  + " attrs:" + null);
        	throw new StorageException(e);
        } finally {
            endTransaction(db);
        }
    }

	@Override
	public void onCreate(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
		log.d("On create database");
        // Because id is both primary key and unique, two rows cannot share the exact same id.
        // toValues never sets attrs, so a replaced row's attrs becomes null.
        final String sql = "create table branovan (id TEXT PRIMARY KEY CONSTRAINT constraint_offer_id UNIQUE, attrs TEXT, data BLOB )";
		sqLiteDatabase.execSQL(sql);
		log.d("onCreated() sql: " + sql);
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {
		UpgradeListener store = storage.get();
		if (store != null) {
			store.upgrade(sqLiteDatabase, oldVersion);
		}
	}
	
	/**
	 * Both methods accept null so finally blocks can call them when opening the database threw
	 * before db was assigned.
	 */
	public void beginTransaction(SQLiteDatabase db) {
		if (db != null) {
			db.beginTransaction();
		}
	}

	public void endTransaction(SQLiteDatabase db) {
		if (db != null) {
			db.endTransaction();
		}
	}
}
