/*
 * Declares the Room operations on the Notice table: two live lists, a bulk insert, an update and a
 * purge of rows older than a given datestamp.
 */
package com.sytetor.core.room.doas;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.sytetor.core.room.entities.Notice;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface NoticeDoa {

    @Query("SELECT * FROM Notice ORDER BY datestamp DESC")
    Flowable<List<Notice>> getAll();

    @Query("SELECT * FROM Notice WHERE hasUserSeen=0")
    Flowable<List<Notice>> getUnseen();

    /**
     * A notice whose id already exists replaces that row rather than adding a second one; the
     * array holds one row id per notice passed in.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertAll(Notice... notices);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(Notice notice);

    @Query("DELETE FROM Notice WHERE datestamp < :datestamp")
    void deleteOldNotices(long datestamp);
}
