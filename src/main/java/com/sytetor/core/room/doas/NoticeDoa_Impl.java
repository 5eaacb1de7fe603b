/*
 * Implements the Notice data-access interface with Room's adapters over SQLite. The constructor
 * builds three write statements once: an insert-or-replace adapter, an update-or-abort adapter
 * keyed on id, and a shared delete statement. Each write runs inside its own database transaction.
 * Reads return Flowables that run their query again whenever Room reports a change to the Notice
 * table, and rebuild Notice objects column by column from the cursor. The order in which each
 * write binds its values must match the column list in its SQL text.
 */
package com.sytetor.core.room.doas;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sytetor.core.room.entities.Notice;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class NoticeDoa_Impl implements NoticeDoa {
  /**
   * Every statement and transaction goes through this database, and it is also the invalidation
   * source that re-triggers the Flowable queries.
   */
  private final RoomDatabase __db;

  /**
   * Binds a Notice into the seven-column INSERT OR REPLACE statement, and is reused for every
   * insertAll call.
   */
  private final EntityInsertionAdapter<Notice> __insertionAdapterOfNotice;

  /**
   * Binds a Notice into the update statement, where the id appears twice: once as a new value and
   * once in the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<Notice> __updateAdapterOfNotice;

  /**
   * A single reusable DELETE statement: deleteOldNotices acquires it before binding and releases
   * it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldNotices;

  public NoticeDoa_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotice = new EntityInsertionAdapter<Notice>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Notice` (`id`,`title`,`body`,`extraMsg`,`extraActionable`,`hasUserSeen`,`datestamp`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notice value) {
        // Placeholders are 1-based and follow the column list in the query text; a null string
        // binds SQL NULL instead of being passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBody());
        }
        if (value.getExtraMsg() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtraMsg());
        }
        if (value.getExtraActionable() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExtraActionable());
        }
        // The int seen flag widens to long for binding; the datestamp is bound as epoch
        // milliseconds.
        stmt.bindLong(6, value.hasUserSeen);
        stmt.bindLong(7, value.datestamp);
      }
    };
    this.__updateAdapterOfNotice = new EntityDeletionOrUpdateAdapter<Notice>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Notice` SET `id` = ?,`title` = ?,`body` = ?,`extraMsg` = ?,`extraActionable` = ?,`hasUserSeen` = ?,`datestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notice value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBody());
        }
        if (value.getExtraMsg() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtraMsg());
        }
        if (value.getExtraActionable() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExtraActionable());
        }
        stmt.bindLong(6, value.hasUserSeen);
        stmt.bindLong(7, value.datestamp);
        // Placeholder 8 is the WHERE id, so the row is matched by the notice's own id. A null id
        // binds NULL, which equals nothing in SQL, so no row is touched.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteOldNotices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Notice WHERE datestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public long[] insertAll(final Notice... notices) {
    __db.assertNotSuspendingTransaction();
    // All notices go in one transaction, so either every row is written or, if an insert throws,
    // endTransaction runs without a success mark and rolls back the whole batch.
    __db.beginTransaction();
    try {
      // The returned row ids are in the same order as the notices argument.
      long[] _result = __insertionAdapterOfNotice.insertAndReturnIdsArray(notices);
      // Marking success before endTransaction is what commits the batch; an exception skips this
      // line, and the finally block then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Notice notice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once for this notice. If ABORT is hit on a constraint failure, it throws
      // and the transaction is rolled back by the finally block.
      __updateAdapterOfNotice.handle(notice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOldNotices(final long datestamp) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction opens. The finally block ends the
    // transaction first and then releases the statement, so it goes back for reuse even when the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldNotices.acquire();
    int _argIndex = 1;
    // The comparison is strict less-than: with datestamp 1000, a row stamped 999 is deleted and
    // one stamped 1000 is kept.
    _stmt.bindLong(_argIndex, datestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldNotices.release(_stmt);
    }
  }

  @Override
  public Flowable<List<Notice>> getAll() {
    final String _sql = "SELECT * FROM Notice ORDER BY datestamp DESC";
    // The query takes no arguments, hence 0 parameters; the same query object is reused every time
    // the callable below runs again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read is not wrapped in a transaction. Listing Notice makes the Flowable
    // query again after any write to that table, including the writes in this class.
    return RxRoom.createFlowable(__db, false, new String[]{"Notice"}, new Callable<List<Notice>>() {
      @Override
      public List<Notice> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run, so the column order of SELECT * does
          // not matter; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfExtraMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMsg");
          final int _cursorIndexOfExtraActionable = CursorUtil.getColumnIndexOrThrow(_cursor, "extraActionable");
          final int _cursorIndexOfHasUserSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "hasUserSeen");
          final int _cursorIndexOfDatestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "datestamp");
          // The list is presized to the row count; an empty table yields an empty list, never
          // null.
          final List<Notice> _result = new ArrayList<Notice>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Notice _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final String _tmpExtraMsg;
            _tmpExtraMsg = _cursor.getString(_cursorIndexOfExtraMsg);
            final String _tmpExtraActionable;
            _tmpExtraActionable = _cursor.getString(_cursorIndexOfExtraActionable);
            // The constructor recomputes hasUserSeen from extraMsg and stamps the current time, so
            // the next two lines must overwrite both with the stored values. Without them every
            // loaded notice would look freshly created.
            _item = new Notice(_tmpId,_tmpTitle,_tmpBody,_tmpExtraMsg,_tmpExtraActionable);
            _item.hasUserSeen = _cursor.getInt(_cursorIndexOfHasUserSeen);
            _item.datestamp = _cursor.getLong(_cursorIndexOfDatestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when mapping a row throws, so each run frees its cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object once the callable itself is garbage-collected, not after
        // each run, because every new query reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<Notice>> getUnseen() {
    // There is no ORDER BY here, so unseen notices come in whatever order SQLite returns, unlike
    // the newest-first order of getAll.
    final String _sql = "SELECT * FROM Notice WHERE hasUserSeen=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This re-queries the same way getAll does: any Notice write, such as Notice.setAsSeen
    // persisting a flag, produces a new list without that notice.
    return RxRoom.createFlowable(__db, false, new String[]{"Notice"}, new Callable<List<Notice>>() {
      @Override
      public List<Notice> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfExtraMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMsg");
          final int _cursorIndexOfExtraActionable = CursorUtil.getColumnIndexOrThrow(_cursor, "extraActionable");
          final int _cursorIndexOfHasUserSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "hasUserSeen");
          final int _cursorIndexOfDatestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "datestamp");
          final List<Notice> _result = new ArrayList<Notice>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Notice _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final String _tmpExtraMsg;
            _tmpExtraMsg = _cursor.getString(_cursorIndexOfExtraMsg);
            final String _tmpExtraActionable;
            _tmpExtraActionable = _cursor.getString(_cursorIndexOfExtraActionable);
            // As in getAll, the flag computed by the constructor and its fresh timestamp are
            // replaced by the stored values.
            _item = new Notice(_tmpId,_tmpTitle,_tmpBody,_tmpExtraMsg,_tmpExtraActionable);
            _item.hasUserSeen = _cursor.getInt(_cursorIndexOfHasUserSeen);
            _item.datestamp = _cursor.getLong(_cursorIndexOfDatestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
