/*
 * Opens "SoundController.db" at schema version 1. The database holds the Sound_modes table: an
 * autoincrement id, a mode name, and six integer volume columns.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SoundDatabaseHelper extends SQLiteOpenHelper {

    public SoundDatabaseHelper(Context context){
        super(context, "SoundController.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Sound_modes (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "mode_name TEXT, "
                + "multimedia INTEGER, "
                + "call INTEGER, "
                + "phone INTEGER, "
                + "alarm INTEGER, "
                + "notify INTEGER, "
                + "system INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops the table and recreates it empty, so stored modes are lost.
        db.execSQL("DROP TABLE IF EXISTS Sound_modes");
        onCreate(db);
    }
}
