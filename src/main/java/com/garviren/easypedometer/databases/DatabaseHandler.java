/*
 * Stores walking history records and a list of songs in a local SQLite database and reads them
 * back. History rows keep the formatted date as text plus the year, month, day, hour, minute and
 * seconds as separate integers. updateHistory and the two distance sums select rows by those
 * integers, while getHistory and deleteHistory use the row id. getHistory returns one full record
 * and getAllHistory a list of records without speed, graph or map values. Each method opens the
 * database itself through the helper, so no call has to come first.
 */
package com.garviren.easypedometer.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garviren.easypedometer.gettersetters.DateModel;
import com.garviren.easypedometer.gettersetters.HistoryGetterSetters;
import com.garviren.easypedometer.gettersetters.Song;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper creates the database under this name on first use and compares this version
     * with the stored one to decide whether onUpgrade runs.
     */
    private static String DATABASE_NAME = "database_pedometer";

    private static int DATABASE_VERSION = 1;

    private static final String TABLE_SONGS = "songs";
    private static final String TABLE_HISTORY = "history";

    /**
     * Column names of the history table, where id is the primary key. KEY_GOAL is not part of the
     * CREATE statement; onCreate adds it afterwards with a separate ALTER TABLE.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_STEPS = "steps";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME_IN_MOTION = "time_in_motion";
    private static final String KEY_CALORIES_BURNED = "calories_burned";
    private static final String KEY_GOAL = "goal";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_SPEED = "speed";
    private static final String KEY_DATE_YEAR = "date_year";
    private static final String KEY_DATE_MONTH = "date_month";
    private static final String KEY_DATE_DAY = "date_day";
    private static final String KEY_DATE_HOUR = "date_hour";
    private static final String KEY_DATE_MINUTE = "date_minute";
    private static final String KEY_DATE_SECONDS = "date_seconds";
    private static final String KEY_DISTANCE_UNIT = "distance_unit";
    private static final String KEY_GRAPH_VALUES="graph_values";
    private static final String KEY_MAP_VALUES="map_values";

    /**
     * Column names of the songs table, whose song_id is assigned by AUTOINCREMENT.
     */
    private static final String KEY_SONG_PATH = "song_path";
    private static final String KEY_SONG_NAME = "song_name";
    private static final String KEY_SONG_ID = "song_id";

    public DatabaseHandler(Context context) {
        // The null cursor factory makes queries return the default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds a new helper on every call rather than returning a shared one.
     */
    public static DatabaseHandler getInstance(Context context) {
        return new DatabaseHandler(context);
    }



    /**
     * Runs only when the database does not exist yet. Because id is declared INTEGER PRIMARY KEY,
     * inserts that omit it get the next rowid. Steps, distance and the other measures are stored
     * as TEXT, and only the date parts are INTEGER.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATE + " TEXT,"
                + KEY_STEPS + " TEXT," + KEY_DISTANCE + " TEXT,"
                + KEY_DISTANCE_UNIT + " TEXT," + KEY_SPEED + " TEXT,"
                + KEY_TIME_IN_MOTION + " TEXT," + KEY_CALORIES_BURNED
                + " TEXT," + KEY_GRAPH_VALUES + " TEXT," + KEY_MAP_VALUES + " TEXT," + KEY_DATE_YEAR
                + " INTEGER," + KEY_DATE_MONTH + " INTEGER," + KEY_DATE_DAY
                + " INTEGER," + KEY_DATE_HOUR + " INTEGER," + KEY_DATE_MINUTE
                + " INTEGER," + KEY_DATE_SECONDS + " INTEGER" + ")";
        String CREATE_SONG_TABLE = "CREATE TABLE " + TABLE_SONGS + "("
                + KEY_SONG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_SONG_NAME + " TEXT," + KEY_SONG_PATH + " TEXT" + ")";
        String ALTER_HISTORY_TABLE = "ALTER TABLE " + TABLE_HISTORY + " ADD "
                + KEY_GOAL + " INTEGER";

        db.execSQL(CREATE_HISTORY_TABLE);
        // The ALTER must run after the history table exists; it appends the goal column as the
        // last column.
        db.execSQL(ALTER_HISTORY_TABLE);
        db.execSQL(CREATE_SONG_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Inserts one new row and leaves out the id so SQLite assigns it. The record's DateModel must
     * be set, because its parts are read without a null check and fill the integer date columns
     * that the update and distance queries match on.
     */
    public void addHistory(HistoryGetterSetters historyGetterSetters) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_DATE, historyGetterSetters.getDate());
        values.put(KEY_STEPS, historyGetterSetters.getSteps());
        values.put(KEY_DISTANCE, historyGetterSetters.getDistance());
        values.put(KEY_TIME_IN_MOTION, historyGetterSetters.getTimeInMotions());
        values.put(KEY_CALORIES_BURNED, historyGetterSetters.getCalories());
        values.put(KEY_GRAPH_VALUES, historyGetterSetters.getGraphValues());
        values.put(KEY_MAP_VALUES, historyGetterSetters.getMapValues());
        values.put(KEY_SPEED, historyGetterSetters.getSpeed());
        values.put(KEY_DISTANCE_UNIT, historyGetterSetters.getDistanceUnit());
        values.put(KEY_GOAL, historyGetterSetters.getGoal());

        DateModel dateModel = historyGetterSetters.getDateModel();
        values.put(KEY_DATE_YEAR, dateModel.getYear());
        values.put(KEY_DATE_MONTH, dateModel.getMonth());
        values.put(KEY_DATE_DAY, dateModel.getDay());
        values.put(KEY_DATE_HOUR, dateModel.getHour());
        values.put(KEY_DATE_MINUTE, dateModel.getMinute());
        values.put(KEY_DATE_SECONDS, dateModel.getSeconds());

        db.insert(TABLE_HISTORY, null, values);
        db.close();
    }

    /**
     * Rows are matched on the record's year, month and day. Every column of each matching row is
     * overwritten with this record's values.
     */
    public void updateHistory(HistoryGetterSetters historyGetterSetters) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_DATE, historyGetterSetters.getDate());
        values.put(KEY_STEPS, historyGetterSetters.getSteps());
        values.put(KEY_DISTANCE, historyGetterSetters.getDistance());
        values.put(KEY_TIME_IN_MOTION, historyGetterSetters.getTimeInMotions());
        values.put(KEY_CALORIES_BURNED, historyGetterSetters.getCalories());
        values.put(KEY_GRAPH_VALUES, historyGetterSetters.getGraphValues());
        values.put(KEY_MAP_VALUES, historyGetterSetters.getMapValues());
        values.put(KEY_SPEED, historyGetterSetters.getSpeed());
        values.put(KEY_DISTANCE_UNIT, historyGetterSetters.getDistanceUnit());
        values.put(KEY_GOAL, historyGetterSetters.getGoal());

        // The year, month and day put here are the same values bound as the WHERE arguments below,
        // so matched rows keep their day while hour, minute and seconds are replaced. When no row
        // has that day, nothing changes and no row is inserted.
        DateModel dateModel = historyGetterSetters.getDateModel();
        values.put(KEY_DATE_YEAR, dateModel.getYear());
        values.put(KEY_DATE_MONTH, dateModel.getMonth());
        values.put(KEY_DATE_DAY, dateModel.getDay());
        values.put(KEY_DATE_HOUR, dateModel.getHour());
        values.put(KEY_DATE_MINUTE, dateModel.getMinute());
        values.put(KEY_DATE_SECONDS, dateModel.getSeconds());

        // updating row
        db.update(TABLE_HISTORY, values, KEY_DATE_YEAR + "=? AND " + KEY_DATE_MONTH + "=? AND "
                + KEY_DATE_DAY + "=?", new String[]{String.valueOf(dateModel.getYear()),
                String.valueOf(dateModel.getMonth()), String.valueOf(dateModel.getDay())});

        db.close();
    }

    /**
     * Adds a song row with its name and path; song_id comes from AUTOINCREMENT, so ids of deleted
     * songs are not handed out again.
     */
    public void addSong(Song song) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SONG_NAME, song.getSongName());
        values.put(KEY_SONG_PATH, song.getSongPath());

        db.insert(TABLE_SONGS, null, values);
        db.close();
    }

    /**
     * Looks up one row by its id given as a string and returns null when no row matches. Unlike
     * the records from getAllHistory, the result also carries speed, graph values and map values.
     */
    public HistoryGetterSetters getHistory(String historyGetterSettersId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_HISTORY,
                null, KEY_ID + "=?",
                new String[]{historyGetterSettersId}, null, null, null, null);
        HistoryGetterSetters historyGetterSetters = null;
        // A null cursor or a failed moveToFirst on an empty result leaves the null return value in
        // place.
        if (cursor != null && cursor.moveToFirst()) {

            String id = cursor.getString(cursor.getColumnIndex(KEY_ID));
            String date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
            String steps = cursor.getString(cursor.getColumnIndex(KEY_STEPS));
            String distance = cursor.getString(cursor
                    .getColumnIndex(KEY_DISTANCE));
            String time_in_motion = cursor.getString(cursor
                    .getColumnIndex(KEY_TIME_IN_MOTION));
            String calories = cursor.getString(cursor
                    .getColumnIndex(KEY_CALORIES_BURNED));
            String graphValues=cursor.getString(cursor.getColumnIndex(KEY_GRAPH_VALUES));
            String mapValues=cursor.getString(cursor.getColumnIndex(KEY_MAP_VALUES));

            String distanceUnit = cursor.getString(cursor
                    .getColumnIndex(KEY_DISTANCE_UNIT));
            String speed = cursor.getString(cursor.getColumnIndex(KEY_SPEED));

            int goal = cursor.getInt(cursor.getColumnIndex(KEY_GOAL));

            // Arguments follow the constructor's order: id, date, steps, distance, speed, time in
            // motion, calories, graph values, map values, goal.
            historyGetterSetters = new HistoryGetterSetters(id, date, steps,
                    distance, speed, time_in_motion, calories, graphValues, mapValues, goal);
            historyGetterSetters.setDistanceUnit(distanceUnit);

            // Create date model from these data...
            int year = cursor.getInt(cursor.getColumnIndex(KEY_DATE_YEAR));
            int month = cursor.getInt(cursor.getColumnIndex(KEY_DATE_MONTH));
            int day = cursor.getInt(cursor.getColumnIndex(KEY_DATE_DAY));
            int hour = cursor.getInt(cursor.getColumnIndex(KEY_DATE_HOUR));
            int minute = cursor.getInt(cursor.getColumnIndex(KEY_DATE_MINUTE));
            int seconds = cursor.getInt(cursor
                    .getColumnIndex(KEY_DATE_SECONDS));

            // The DateModel is rebuilt from the integer columns, not parsed from the date text.
            DateModel dateModel = new DateModel(year, month, day, hour, minute,
                    seconds);

            historyGetterSetters.setDateModel(dateModel);

        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }

        return historyGetterSetters;
    }

    /**
     * Reads every song row into a new list, which is empty when the table has no rows. The query
     * has no ORDER BY, so the songs come in whatever order SQLite returns.
     */
    public List<Song> getAllSongs() {
        List<Song> songList = new ArrayList<Song>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SONGS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                int songId = cursor.getInt(cursor.getColumnIndex(KEY_SONG_ID));
                String songName = cursor.getString(cursor
                        .getColumnIndex(KEY_SONG_NAME));
                String songPath = cursor.getString(cursor
                        .getColumnIndex(KEY_SONG_PATH));

                Song song = new Song(songId, songName, songPath);

                songList.add(song);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return songList;
    }

    /**
     * Reads every history row into a new list, which is empty when the table has no rows; like
     * getAllSongs, it sets no ORDER BY.
     */
    public List<HistoryGetterSetters> getAllHistory() {
        List<HistoryGetterSetters> historyList = new ArrayList<HistoryGetterSetters>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_HISTORY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(KEY_ID));
                String date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
                String steps = cursor
                        .getString(cursor.getColumnIndex(KEY_STEPS));
                String distance = cursor.getString(cursor
                        .getColumnIndex(KEY_DISTANCE));
                String time_in_motion = cursor.getString(cursor
                        .getColumnIndex(KEY_TIME_IN_MOTION));
                String calories = cursor.getString(cursor
                        .getColumnIndex(KEY_CALORIES_BURNED));
                String distanceUnit = cursor.getString(cursor
                        .getColumnIndex(KEY_DISTANCE_UNIT));

                int goal = cursor.getInt(cursor.getColumnIndex(KEY_GOAL));

                // Speed, graph values and map values are passed as null, so records in this list
                // lack them; getHistory with the record's id returns them.
                HistoryGetterSetters historyGetterSetters = new HistoryGetterSetters(id, date, steps,
                        distance, null, time_in_motion, calories,null,null,goal);
                historyGetterSetters.setDistanceUnit(distanceUnit);

                // Create date model from these data...
                int year = cursor.getInt(cursor.getColumnIndex(KEY_DATE_YEAR));
                int month = cursor.getInt(cursor.getColumnIndex(KEY_DATE_MONTH));
                int day = cursor.getInt(cursor.getColumnIndex(KEY_DATE_DAY));
                int hour = cursor.getInt(cursor.getColumnIndex(KEY_DATE_HOUR));
                int minute = cursor
                        .getInt(cursor.getColumnIndex(KEY_DATE_MINUTE));
                int seconds = cursor.getInt(cursor
                        .getColumnIndex(KEY_DATE_SECONDS));

                DateModel dateModel = new DateModel(year, month, day, hour,
                        minute, seconds);

                historyGetterSetters.setDateModel(dateModel);

                // Adding history to list
                historyList.add(historyGetterSetters);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        db.close();

        return historyList;
    }

    /**
     * Deletes the row with this id and returns how many rows were removed, 0 when none matched.
     */
    public int deleteHistory(String historyGetterSettersId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int status = db.delete(TABLE_HISTORY, KEY_ID + "=?",
                new String[]{historyGetterSettersId});
        return status;
    }

    /**
     * A null WHERE clause removes every row, and the return value is the number of rows deleted.
     */
    public int deleteAllHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        int status = db.delete(TABLE_HISTORY, null, null);
        return status;
    }

    /**
     * Returns the number of song rows removed, 0 when no row has this id.
     */
    public int deleteSong(int songId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int status = db.delete(TABLE_SONGS, KEY_SONG_ID + "=?",
                new String[]{String.valueOf(songId)});
        return status;
    }

    /**
     * Removes every song row and returns how many were deleted.
     */
    public int deleteAllSongs() {
        SQLiteDatabase db = this.getWritableDatabase();
        int status = db.delete(TABLE_SONGS, null, null);
        return status;
    }

    /**
     * Adds up the distance of all history rows in the given year, month, day and hour and returns
     * the total as a string. The DateModel's integers are written straight into the SQL text.
     * SQLite's SUM reads the TEXT distances as numbers, so rows holding "120" and "80" give "200".
     */
    public String getDistanceInHour(DateModel dateModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT SUM(distance) FROM " + TABLE_HISTORY
                + " where " + KEY_DATE_YEAR + "=" + dateModel.getYear()
                + " and " + KEY_DATE_MONTH + "=" + dateModel.getMonth()
                + " and " + KEY_DATE_DAY + "=" + dateModel.getDay() + " and "
                + KEY_DATE_HOUR + "=" + dateModel.getHour();
        // Stays "0" when the cursor is null or has no row.
        String sum = "0";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            sum = cursor.getString(0);
            // SUM returns NULL when no row matches, and getString hands that back as null; it is
            // reported as "0".
            if (sum == null) {
                sum = "0";
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return sum;
    }

    /**
     * Same as getDistanceInHour but over the whole day, ignoring the hour, so rows at 09:00 and
     * 18:00 on one day both count.
     */
    public String getDistanceInDay(DateModel dateModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT SUM(distance) FROM " + TABLE_HISTORY
                + " where " + KEY_DATE_YEAR + "=" + dateModel.getYear()
                + " and " + KEY_DATE_MONTH + "=" + dateModel.getMonth()
                + " and " + KEY_DATE_DAY + "=" + dateModel.getDay();

        String sum = "0";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // A day with no rows gives a NULL sum, which is turned into "0" below.
        if (cursor != null && cursor.moveToFirst()) {
            sum = cursor.getString(0);
            if (sum == null) {
                sum = "0";
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return sum;
    }

}
