/*
 * Keeps byte records under string keys by pairing a data record store with a second store, named
 * with an "idx" suffix, whose row 1 holds the key-to-row-id map. The constructor loads that map.
 * write and remove change the data rows and the in-memory map and then rewrite the index row
 * through saveIndex. read looks the row id up in the map. close closes both stores.
 */
package com.dranoto.sg.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import support.strings.format.log.DebugLog;

public class IndexedRecordStore
{
  private RecordStore dataStore;
  private RecordStore indexStore;
  private Hashtable index;
  private boolean deferSave = false;
  /**
   * Set at construction and by touch only; read and write do not update it.
   */
  private long lastAccessTime;

  /**
   * The deferSave argument sets the field. If the index row cannot be read, the store starts with
   * an empty index.
   */
  public IndexedRecordStore(String name, boolean deferSave)
  {
    this.dataStore = RecordStore.open(name, true);
    this.indexStore = RecordStore.open(name + "idx", true);
    Hashtable loaded = new Hashtable();
    try {
      if (this.indexStore.count() > 0)
      {
        byte[] row = this.indexStore.readRow(1);
        if (row != null)
        {
          ByteArrayInputStream bytes = new ByteArrayInputStream(row);
          DataInputStream in = new DataInputStream(bytes);
          // Row layout: a short entry count, then for each entry a UTF key and a short row id,
          // matching what saveIndex writes. Both values are 16-bit, so counts and ids round-trip
          // only up to 32767.
          short count = in.readShort();
          for (int i = 0; i < count; i++)
          {
            String key = in.readUTF();
            int id = in.readShort();
            loaded.put(key, new Integer(id));
          }

          in.close();
          bytes.close();
        }
      }
    }
    catch (Exception e)
    {
    }

    this.index = loaded;
    this.deferSave = deferSave;
    this.lastAccessTime = System.currentTimeMillis();
  }

  /**
   * Errors are swallowed, so a failed save leaves the stored index older than the in-memory map.
   * An empty index store gets a new row; otherwise row 1 is overwritten.
   */
  private final void saveIndex()
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeShort(this.index.size());
      Enumeration keys = this.index.keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        Integer id = (Integer)this.index.get(key);
        out.writeUTF(key);
        out.writeShort(id.intValue());
      }
      out.flush();
      byte[] row = bytes.toByteArray();
      if (this.indexStore.count() == 0)
        this.indexStore.insertValue(row, 0, row.length);
      else
        this.indexStore.updateRow(1, row, 0, row.length);
    }
    catch (Exception e) {
    }
  }

  public final void close() {
    try {
      this.dataStore.close();
      this.indexStore.close();
    }
    catch (Exception e) {
    }
  }

  public final void remove(String key) throws Exception {
    if (this.deferSave) this.deferSave = false;
    if (this.index.containsKey(key)) {
      int id = ((Integer)this.index.get(key)).intValue();
      this.dataStore.deleteRow(id);
      this.index.remove(key);
      saveIndex();
    }
    else {
      // Removing an unknown key throws instead of doing nothing.
      throw new IllegalArgumentException(DebugLog.concat(key, " Record not exists!"));
    }
  }

  public final byte[] read(String key) {
    if (this.index.containsKey(key)) {
      int id = ((Integer)this.index.get(key)).intValue();
      try {
        return this.dataStore.readRow(id);
      }
      catch (Exception e)
      {
      }
    }
    // Null means either an unknown key or a failed row read, and callers cannot tell which.
    return null;
  }

  public long getLastAccessTime() {
    return this.lastAccessTime;
  }

  public final int write(String key, byte[] data) throws Exception {
    // Because deferSave is cleared on entry, the !deferSave checks below always pass and each
    // write saves the index.
    if (this.deferSave) this.deferSave = false;
    int id = 0;
    if (this.index.containsKey(key)) {
      try {
        id = ((Integer)this.index.get(key)).intValue();
        this.dataStore.updateRow(id, data, 0, data.length);
      }
      catch (Exception e) {
        // The stored row could not be updated: drop it and insert a fresh one
        this.index.remove(key);
        saveIndex();
        id = this.dataStore.insertValue(data, 0, data.length);
        this.index.put(key, new Integer(id));
        if (!this.deferSave) {
          saveIndex();
        }
      }
    } else {
      id = this.dataStore.insertValue(data, 0, data.length);
      this.index.put(key, new Integer(id));
      if (!this.deferSave) {
        saveIndex();
      }
    }
    // Returns the data row id now holding the bytes. It changes when the update failed and a new
    // row was inserted.
    return id;
  }

  public void touch() {
    this.lastAccessTime = System.currentTimeMillis();
  }
}
