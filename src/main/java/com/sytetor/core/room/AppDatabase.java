/*
 * Declares the Room database that holds the Notice table at schema version 1 and hands out its
 * Notice data-access object.
 */
package com.sytetor.core.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.sytetor.core.room.doas.NoticeDoa;
import com.sytetor.core.room.entities.Notice;

@Database(entities = {Notice.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {

    public static final String DB_NAME = "kjrn_db";

    public abstract NoticeDoa noticesDao();
}
