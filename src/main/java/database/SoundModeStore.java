/*
 * Data access for the Sound_modes table. Each public method builds its own helper, opens the
 * database, runs one insert, delete or query, and closes it again, so no connection is held
 * between calls. getAll turns rows into SoundMode objects through readModes; getModeNamesList
 * returns only the names. Both come back sorted by name in descending order. The column strings
 * here must match the schema in SoundDatabaseHelper.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import objects.SoundMode;

public class SoundModeStore {

    /**
     * Used only to construct a fresh helper on each call.
     */
    private Context context;

    public SoundModeStore(Context context)
    {
        this.context = context;
    }

    // Add new Sound Mode
    public void add(String name_mode,
                    int multimedia_volume,
                    int call_volume,
                    int phone_volume,
                    int alarm_volume,
                    int notification_volume,
                    int system_volume)
    {
        // Keys are table column names. Each value is stored exactly as passed, with no range
        // check.
        ContentValues contentValues = new ContentValues();
        contentValues.put("mode_name", name_mode);
        contentValues.put("multimedia", multimedia_volume);
        contentValues.put("call", call_volume);
        contentValues.put("phone", phone_volume);
        contentValues.put("alarm", alarm_volume);
        contentValues.put("notify", notification_volume);
        contentValues.put("system", system_volume);

        SoundDatabaseHelper db = new SoundDatabaseHelper(context);
        SQLiteDatabase database = db.getWritableDatabase();

        // Every column is supplied, so the null-column argument is never needed.
        database.insert("Sound_modes", null, contentValues);
        database.close();
    }

    // Delete Sound Mode
    public void delete(int id)
    {
        // The id is bound as a parameter. An id with no matching row deletes nothing.
        String[] args = {String.valueOf(id)};
        SoundDatabaseHelper db = new SoundDatabaseHelper(context);
        SQLiteDatabase database = db.getWritableDatabase();

        database.delete("Sound_modes", "id= ?", args);
        database.close();
    }

    // get all Sound Modes
    public ArrayList<SoundMode> getAll()
    {
        ArrayList<SoundMode> soundModes = new ArrayList<>( );
        // Any failure is swallowed. If it happens before readModes returns, the caller gets an
        // empty list.
        try {
            String[] columns = {
                    "id",
                    "mode_name",
                    "multimedia",
                    "call",
                    "phone",
                    "alarm",
                    "notify",
                    "system"};

            SoundDatabaseHelper db = new SoundDatabaseHelper( context );
            SQLiteDatabase database = db.getReadableDatabase( );

            // All rows, ordered by mode_name descending in SQL.
            Cursor cursor = database.query(
                    "Sound_modes",
                    columns,
                    null,
                    null,
                    null,
                    null,
                    "mode_name DESC" );

            soundModes = readModes( cursor );
            database.close( );
        }catch (Throwable ignored){ }
        return soundModes;
    }

    // Read modes ordering DESC
    private ArrayList<SoundMode> readModes(Cursor cursor)
    {
        ArrayList<SoundMode> soundModes = new ArrayList<>();

        // An empty result skips both the loop and the sort, giving an empty list.
        if((cursor.getCount() > 0) && (cursor.moveToFirst()))
        {
            do{
                // Column indexes are looked up again for every row.
                int id                  = cursor.getInt(cursor.getColumnIndex("id"));
                String mode_name        = cursor.getString(cursor.getColumnIndex("mode_name"));
                int multimedia          = cursor.getInt(cursor.getColumnIndex("multimedia"));
                int call                = cursor.getInt(cursor.getColumnIndex("call"));
                int phone               = cursor.getInt(cursor.getColumnIndex("phone"));
                int alarm               = cursor.getInt(cursor.getColumnIndex("alarm"));
                int notify              = cursor.getInt(cursor.getColumnIndex("notify"));
                int system              = cursor.getInt(cursor.getColumnIndex("system"));
                soundModes.add(new SoundMode(id, mode_name, multimedia, call, phone, alarm, notify, system));

            }while(cursor.moveToNext());
            // Sort Data
            Collections.sort(soundModes, new Comparator<SoundMode>() {
                @Override
                public int compare(SoundMode lhs, SoundMode rhs) {
                    // Comparing rhs to lhs reverses the natural String order, so "b" comes before
                    // "a". Because compareTo uses character codes, "zeta" comes before "Alpha". A
                    // null name makes compareTo throw, which getAll turns into an empty result.
                    return rhs.getNameMode().compareTo(lhs.getNameMode());
                }
            });
        }
        // Only the cursor is closed here; the database is closed by getAll.
        cursor.close();
        return soundModes;
    }

    // get all mode names
    public ArrayList<String> getModeNamesList()
    {
        // Unlike getAll, this method has no catch, so database errors reach the caller.
        String[] columns = {
                "mode_name" };

        SoundDatabaseHelper db = new SoundDatabaseHelper(context);
        SQLiteDatabase database = db.getReadableDatabase();

        Cursor cursor = database.query(
                "Sound_modes",
                columns,
                null,
                null,
                null,
                null,
                "mode_name DESC");

        ArrayList<String> list = new ArrayList<>();
        if ((cursor.getCount() > 0) && (cursor.moveToFirst()))
        {
            do
            {
                String mode_name = cursor.getString(cursor.getColumnIndex("mode_name"));
                list.add(mode_name);
            } while (cursor.moveToNext());
            Collections.sort(list, new Comparator<String>()
            {
                @Override
                public int compare(String o1, String o2)
                {
                    // Same descending order as getAll uses for SoundMode names.
                    return o2.compareTo(o1);
                }
            });
        }
        cursor.close();
        database.close();
        return list;
    }
}
