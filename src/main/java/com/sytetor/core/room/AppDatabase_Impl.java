/*
 * Backs AppDatabase with one SQLite table, Notice, at schema version 1. createOpenHelper wires a
 * RoomOpenHelper delegate that creates or drops the table. On open, the delegate checks the live
 * table against the expected columns and starts the invalidation tracker, which watches Notice.
 * clearAllTables empties the table in a transaction and then compacts the file. noticesDao hands
 * out one shared NoticeDoa_Impl, built on first use.
 */
package com.sytetor.core.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sytetor.core.room.doas.NoticeDoa;
import com.sytetor.core.room.doas.NoticeDoa_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The Room implementation of AppDatabase: one Notice table, version 1.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that a thread taking the fast path in noticesDao sees a fully built DAO that
  // another thread set.
  private volatile NoticeDoa _noticeDoa;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // id is the text primary key, so inserting an existing id conflicts. hasUserSeen and
        // datestamp are NOT NULL integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Notice` (`id` TEXT NOT NULL, `title` TEXT, `body` TEXT, `extraMsg` TEXT, `extraActionable` TEXT, `hasUserSeen` INTEGER NOT NULL, `datestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Notice`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        internalInitInvalidationTracker(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each Column gives the name, SQL type, whether it is NOT NULL, its position in the
        // primary key (1 for id, 0 for the rest) and its default. These must match what
        // createAllTables declares, or validation fails for every database that method created.
        final HashMap<String, TableInfo.Column> _columnsNotice = new HashMap<>(7);
        _columnsNotice.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotice.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotice.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotice.put("extraMsg", new TableInfo.Column("extraMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotice.put("extraActionable", new TableInfo.Column("extraActionable", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotice.put("hasUserSeen", new TableInfo.Column("hasUserSeen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotice.put("datestamp", new TableInfo.Column("datestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoNotice = new TableInfo("Notice", _columnsNotice, new HashSet<>(0), new HashSet<>(0));
        final TableInfo _existingNotice = TableInfo.read(db, "Notice");
        // Any difference in columns, types, nullability or keys gives an invalid result whose
        // message shows both schemas.
        if (!_infoNotice.equals(_existingNotice)) {
          return new RoomOpenHelper.ValidationResult(false, "Notice(com.sytetor.core.room.entities.Notice).\n"
                  + " Expected:\n" + _infoNotice + "\n"
                  + " Found:\n" + _existingNotice);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4d1d3c1c0f1a4a8e8a4e9d1a2b3c4d5e", "8a1f0e2d3c4b5a69788796a5b4c3d2e1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "Notice");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Notice`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction has ended, so the deleted rows are checkpointed out of the
      // write-ahead log. The cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses to VACUUM inside a transaction, so the step is skipped while the connection
      // is still in one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NoticeDoa noticesDao() {
    if (_noticeDoa != null) {
      return _noticeDoa;
    }
    synchronized (this) {
      if (_noticeDoa == null) {
        _noticeDoa = new NoticeDoa_Impl(this);
      }
      return _noticeDoa;
    }
  }
}
