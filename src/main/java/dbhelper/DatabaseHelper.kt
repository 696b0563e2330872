/*
 * An SQLiteOpenHelper at schema version 1 that also counts as an OpenHelper; the path is chosen
 * once, in the constructor. A null name stays null, which SQLiteOpenHelper opens as an in-memory
 * database, even when the no-backup flag is set.
 */
package dbhelper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import holders.Holder
import java.io.File
import sqlite.OpenHelper

/**
 * An open helper on the named database, kept in the no-backup files directory when
 * useNoBackupDirectory is set. The schema is the caller's, so creating and upgrading add nothing.
 */
class DatabaseHelper(context: Context, name: String?, @JvmField val callback: Holder, useNoBackupDirectory: Boolean) :
    SQLiteOpenHelper(
        context,
        if (useNoBackupDirectory && name != null) File(context.noBackupFilesDir, name).path else name,
        null,
        1
    ),
    OpenHelper {
    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
