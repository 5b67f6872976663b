package com.dranoto.sg.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import support.strings.format.log.DebugLog;

/**
 * Maps string keys to row ids in a data store. The key-to-row table is kept as row 1 of a second
 * store whose name has "idx" appended.
 */
public class IndexedRecordStore
{
  private RecordStore dataStore;
  private RecordStore indexStore;
  private Hashtable index;
  private boolean deferSave = false;
  private long lastAccessTime;

  /**
   * paramBoolean sets deferSave. If the index row cannot be read, the store starts with an empty
   * index.
   */
  public IndexedRecordStore(String paramString, boolean paramBoolean)
  {
    this.dataStore = RecordStore.open(paramString, true);
    this.indexStore = RecordStore.open(paramString + "idx", true);
    Hashtable localHashtable = new Hashtable();
    try {
      if (this.indexStore.count() > 0)
      {
        byte[] arrayOfByte = this.indexStore.readRow(1);
        if (arrayOfByte != null)
        {
          ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
          DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
          // Index row layout: a short entry count, then for each entry a UTF key and a short row
          // id. For example, key "a" at row 3 is stored as 00 01, 00 01 61, 00 03.
          short s = localDataInputStream.readShort();
          for (int i = 0; i < s; i++)
          {
            String str = localDataInputStream.readUTF();
            // Row ids and the entry count pass through shorts, so they only round-trip up to
            // 32767.
            int j = localDataInputStream.readShort();
            localHashtable.put(str, new Integer(j));
          }

          localDataInputStream.close();
          localByteArrayInputStream.close();
        }
      }
    }
    catch (Exception localException)
    {
    }

    this.index = localHashtable;
    this.deferSave = paramBoolean;
    this.lastAccessTime = System.currentTimeMillis();
  }

  /**
   * Rewrites the whole index into one row: it inserts when the store is empty and otherwise
   * overwrites row 1. Errors are swallowed, so the stored index can lag the in-memory one.
   */
  private final void saveIndex()
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
    try {
      localDataOutputStream.writeShort(this.index.size());
      Enumeration localEnumeration = this.index.keys();
      while (localEnumeration.hasMoreElements()) {
        String str = (String)localEnumeration.nextElement();
        Integer localInteger = (Integer)this.index.get(str);
        localDataOutputStream.writeUTF(str);
        localDataOutputStream.writeShort(localInteger.intValue());
      }
      localDataOutputStream.flush();
      byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
      if (this.indexStore.count() == 0)
        this.indexStore.insertValue(arrayOfByte, 0, arrayOfByte.length);
      else
        this.indexStore.updateRow(1, arrayOfByte, 0, arrayOfByte.length);
    }
    catch (Exception localException) {
    }
  }

  public final void close() {
    try {
      this.dataStore.close();
      this.indexStore.close();
    }
    catch (Exception localException) {
    }
  }

  public final void remove(String paramString) throws Exception {
    // The first change ends deferral for good.
    if (this.deferSave) this.deferSave = false;
    if (this.index.containsKey(paramString)) {
      int i = ((Integer)this.index.get(paramString)).intValue();
      this.dataStore.deleteRow(i);
      this.index.remove(paramString);
      saveIndex();
    }
    else {
      throw new IllegalArgumentException(DebugLog.concat(paramString, " Record not exists!"));
    }
  }

  /**
   * Returns null for an unknown key or a failed read.
   */
  public final byte[] read(String paramString) {
    if (this.index.containsKey(paramString)) {
      int i = ((Integer)this.index.get(paramString)).intValue();
      try {
        return this.dataStore.readRow(i);
      }
      catch (Exception localException)
      {
      }
    }
    return null;
  }

  /**
   * Set at construction and by touch only. Reads and writes do not update it.
   */
  public long getLastAccessTime() {
    return this.lastAccessTime;
  }

  /**
   * Returns the row id now holding the key. An existing key is updated in place, and a new key is
   * inserted.
   */
  public final int write(String paramString, byte[] paramArrayOfByte) throws Exception {
    if (this.deferSave) this.deferSave = false;
    int i = 0;
    if (this.index.containsKey(paramString)) {
      try {
        i = ((Integer)this.index.get(paramString)).intValue();
        this.dataStore.updateRow(i, paramArrayOfByte, 0, paramArrayOfByte.length);
      }
      catch (Exception localException) {
        // The stored row could not be updated: drop it and insert a fresh one
        this.index.remove(paramString);
        // This persists the removal first, so if the insert below throws, the saved index has no
        // entry for the key.
        saveIndex();
        i = this.dataStore.insertValue(paramArrayOfByte, 0, paramArrayOfByte.length);
        this.index.put(paramString, new Integer(i));
        if (!this.deferSave) {
          saveIndex();
        }
      }
    } else {
      i = this.dataStore.insertValue(paramArrayOfByte, 0, paramArrayOfByte.length);
      this.index.put(paramString, new Integer(i));
      if (!this.deferSave) {
        saveIndex();
      }
    }
    return i;
  }

  public void touch() {
    this.lastAccessTime = System.currentTimeMillis();
  }
}
