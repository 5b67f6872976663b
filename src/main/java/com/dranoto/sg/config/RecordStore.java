/*
 * Stores numbered binary records in SQLite tables inside one database file at
 * GameConfig.cachePath. Each store is a table with an integer id and a value column. A shared rms
 * table records the name of each table this class creates, and dropTable removes both the table
 * and that entry. open builds an instance over an open connection; after close nulls the
 * connection, every record method throws. On channel 2024 the name sg_user is remapped to bd_user
 * by both open and dropTable, so both reach the same table.
 */
package com.dranoto.sg.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dranoto.sg.logic.LogicConstants;

import java.io.File;

public class RecordStore {
	private String tableName = null;
	private SQLiteDatabase database = null;
	
	/**
	 * Creates the parent folder of the database file if it is missing, because opening the
	 * database would fail without it; errors are only printed.
	 */
	private static void createDirectory() {
		try {
			File dir = new File(GameConfig.cachePath).getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses its own connection and closes it in finally; a failure in either statement is printed
	 * and not rethrown.
	 */
	public static void dropTable(String tableName) {
		RecordStore.createDirectory();
		if (LogicConstants.channel == 2024 && tableName.equals("sg_user")) {
			tableName = "bd_user";
		}
		
		SQLiteDatabase database = null;
		try {
			database= SQLiteDatabase.openOrCreateDatabase(GameConfig.cachePath + "", null);
			database.execSQL("DROP TABLE "+ tableName);
			database.execSQL("DELETE FROM rms WHERE name=?", new Object[]{tableName});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	/**
	 * Any failure in the constructor, such as an empty name or a missing table with mayCreate
	 * false, is printed and returned as null, so callers must check the result.
	 */
	public static RecordStore open(String tableName, boolean mayCreate) {
		RecordStore ret = null;
		try {
			if (LogicConstants.channel == 2024 && tableName.equals("sg_user")) {
				tableName = "bd_user";
			}
			ret = new RecordStore(tableName, mayCreate);
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * @param tableName  name of the record table
	 * @param mayCreate  whether a missing table is created
	 */
	private RecordStore(String tableName, boolean mayCreate) throws Exception {
		// Throws on a null or empty name before any database work.
		if (tableName==null || tableName.length()<=0)  throw new Exception();
		
		RecordStore.createDirectory();
		
		database= SQLiteDatabase.openOrCreateDatabase(GameConfig.cachePath + "", null);
		this.tableName = tableName;
		
		try {
			// The query is used only as an existence probe: if it throws, the rms table is taken
			// to be missing and is created.
			database.rawQuery("SELECT * FROM rms", null);
		} catch (Exception e1) {
			database.execSQL("CREATE TABLE rms (name TEXT)");
		}
		
		try {
			// A missing table is created and recorded in rms only when mayCreate is true;
			// otherwise the exception makes open return null.
			database.rawQuery("SELECT * FROM " + this.tableName, null);
		} catch (Exception e1) {
			if (mayCreate) {
				database.execSQL("CREATE TABLE " + this.tableName +" (id INTEGER PRIMARY KEY,value COLLATE BINARY)");
				database.execSQL("INSERT INTO rms(name) VALUES(?)", new Object[]{this.tableName});
			} else {
				throw new Exception();
			}
		}
	}

	/**
	 * returns -1 if offset or length is invalid;
	 */
	public int insertValue(byte[] value, int offset, int length) throws Exception {
		if (database == null) throw new Exception();
		
		int nRet = -1;
		// When offset is negative or length is not positive, nothing is inserted and -1 is
		// returned.
		if (offset>=0 && length>0) {
			// A slice is copied only when it is not the whole array, e.g. offset 2 and length 3
			// copy value[2..4].
			if (offset!=0 || length!=value.length) {
				byte[] tmp = new byte[length];
				for (int i=0; i<length; i++) tmp[i] = value[offset+i];
				value = tmp;
			}
			ContentValues values = new ContentValues();
			values.put("value", value);
			
			Cursor cursor = null;
			try {
				database.insert(tableName, null, values);
				//Query Lastest Data
				cursor = database.rawQuery("SELECT * FROM "+ tableName , null);
				cursor.moveToLast();
				nRet = cursor.getInt(cursor.getColumnIndex("id"));
			} catch (Exception e) {
				throw new Exception();
			} finally {
				// cursor can still be null if insert threw; the catch stops close from raising an
				// exception in that case.
				try {cursor.close();} catch(Exception e) {}
			}
		}
		
		return nRet;
	}

	/**
	 * closes the registered SQLiteDatabase;
	 */
	public void close() {
		// Sets database to null so later calls on this instance throw instead of using a closed
		// connection.
		if (database != null) {
			database.close();
			database = null;
		}
	}
	
	/**
	 * deletes the row with the given id
	 * @param nID
	 * @throws Exception
	 */
	public void deleteRow(int nID) throws Exception {
		if (database == null) throw new Exception();
		try {
			// nID is concatenated into the SQL text; deleting an id that does not exist removes
			// nothing.
			database.execSQL("DELETE FROM "+ tableName +" WHERE id="+ nID);
		} catch (Exception e) {
			throw new Exception();
		}
	}

	/**
	 * return how many rows in this table ;
	 */
	public int count() throws Exception {
		if (database == null) throw new Exception();
		int nCount = 0;
		Cursor cursor = null;
		try {
			// Counts by loading every row through a cursor and reading its row count.
			cursor = database.rawQuery("SELECT * FROM "+ tableName , null);
			nCount = cursor.getCount();
		} catch (Exception e) {
			throw new Exception();
		} finally {
			try {cursor.close();} catch(Exception e) {}
		}
		return nCount;
	}

	/**
	 * return value associated with the given id;
	 */
	public byte[] readRow(int nId) throws Exception {
		if (database == null) throw new Exception();
		// Ids are at least 1, so zero and negative values are rejected before querying.
		if (nId <= 0) throw new Exception();
		byte[] data = null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM "+ tableName +" WHERE id="+ nId , null);
			// Returns null when no row has this id.
			if (cursor.moveToFirst()){
				data = cursor.getBlob(cursor.getColumnIndex("value"));
			}
		} catch (Exception e) {
			throw new Exception();
		} finally {
			try {cursor.close();} catch(Exception e) {}
		}
		return data;
	}

	/**
	 * set value for the given id;
	 */
	public void updateRow(int nId, byte[] value, int offset, int length) throws Exception {
		if (database == null) throw new Exception();
		// When offset is non-negative and length is positive, the value column of row nId is
		// replaced; otherwise nothing happens.
		if (offset>=0 && length>0) {
			ContentValues values = new ContentValues();
			values.put("value", value);
			database.update(tableName, values, "id="+ nId, null);
		}
	}
	
}
