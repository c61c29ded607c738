/*
 * Wraps a Context so that SQLiteOpenHelper opens databases at a path built here under the app's
 * data directory. The name gets .db appended when it lacks that ending, and the databases folder
 * is created on demand.
 */
package com.galrerio.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Context that places the database under the app's data directory.
 */
class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {

        Environment.getExternalStorageDirectory();

        // Example: the name "tgn" gives <dataDir>/databases/tgn.db, while "tgn.db" is used
        // unchanged.
        String dbfile = getApplicationInfo().dataDir + "/databases/" + name;
        if (!dbfile.endsWith(".db")) {
            dbfile += ".db";
        }

        File result = new File(dbfile);
        // Creating the folder on first use keeps the later open from failing on a missing
        // directory.
        if (!result.getParentFile().exists()) {
            result.getParentFile().mkdirs();
        }

        // Logs the resolved path only when the tag is loggable at WARN level.
        if (Log.isLoggable("DatabaseContext", Log.WARN)) {
            Log.w("DatabaseContext",
                    "getDatabasePath(" + name + ") = " + result.getAbsolutePath());
        }

        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        // Opens the file at getDatabasePath directly with no cursor factory; the mode argument
        // plays no part.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(
                getDatabasePath(name), null);
        if (Log.isLoggable("DatabaseContext", Log.WARN)) {
            Log.w("DatabaseContext", "openOrCreateDatabase(" + name + ",,) = "
                    + result.getPath());
        }
        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(
            String name,
            int mode,
            SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler
    ) {
        // Routes the error-handler overload through the three-argument version, so both overloads
        // open the same file.
        return openOrCreateDatabase(name, mode, factory);
    }
}
