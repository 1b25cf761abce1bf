/*
 * Opens a SQLite database that SQLiteAssetHelper copies from the app's assets and keeps in it two
 * tables of text values: response rows grouped by a tab value and task rows keyed by task and grid
 * item. One writable handle is opened in the constructor and held in a field. The insert, delete
 * and list methods use that field, while the count, lookup and update methods fetch a handle from
 * the helper on each call. The code does not convert any values; numbers are cast only inside the
 * uncompleted-task query.
 */
package com.velvivan.gun.weaphonesapp.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvivan.gun.weaphonesapp.Model.ModelResponseTable;
import com.velvivan.gun.weaphonesapp.Model.ModelTaskTable;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class DbHelper extends SQLiteAssetHelper {

    //here is your db name
    private static final String DATABASE_NAME = "database";
    private static final int DATABASE_VERSION = 1;

    /**
     * Several queries below spell tbl_Response and tbl_Task literally instead of using these
     * constants, so renaming a table means editing both places.
     */
    private static final String TABLE_RESPONSE = "tbl_Response";
    private static final String TABLE_TASK = "tbl_Task";

    /**
     * These column names are public and not final, so any class can read them or reassign them,
     * and a reassignment changes every query built from them afterwards.
     */
    public static String id = "id";
    public static String impression_sec = "impression_sec";
    public static String g_max_click = "g_max_click";
    public static String f_max_click = "f_max_click";
    public static String type = "type";
    public static String total_impression = "total_impression";
    public static String total_count = "total_count";
    public static String impression = "impression";
    public static String count = "count";
    /**
     * This holds the same string as id, so both tables read their row key from a column named id.
     */
    public static String task_id = "id";
    public static String task = "task";
    public static String status = "status";
    public static String grid_item = "grid_item";
    public static String tab = "tab";
    public static String complet = "complet";

    /**
     * Set once in the constructor and never closed here, so every call on this helper shares the
     * same open connection.
     */
    private SQLiteDatabase db;
    private Context context;


    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opening the database here means the asset copy and any open failure happen when the
        // helper is built, not on the first query.
        db = getWritableDatabase();
    }


    /**
     * Every argument is stored as text under its column, and id is not set here.
     * SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
     */
    public long insertInResponse(String imp_sec, String g_maxClick, String f_maxClick, String Type, String totalImp, String totalCount, String imp, String Count, String Tab, String Complet) {

        ContentValues cv = new ContentValues();

        cv.put(impression_sec, imp_sec);
        cv.put(g_max_click, g_maxClick);
        cv.put(f_max_click, f_maxClick);
        cv.put(type, Type);
        cv.put(total_impression, totalImp);
        cv.put(total_count, totalCount);
        cv.put(impression, imp);
        cv.put(count, Count);
        cv.put(tab, Tab);
        cv.put(complet, Complet);
        return db.insert(TABLE_RESPONSE, null, cv);
    }


    public long insertInTask(String Task, String Status, String item) {

        ContentValues cv = new ContentValues();

        cv.put(task, Task);
        cv.put(status, Status);
        cv.put(grid_item, item);

        return db.insert(TABLE_TASK, null, cv);
    }

    /**
     * Removes all rows from both tables but keeps the schema. The two deletes are separate
     * statements, so if the second throws, the first has already taken effect.
     */
    public void deleteTableData() {
        db.execSQL("delete from tbl_Response");
        db.execSQL("delete from tbl_Task");
    }

    public ArrayList<ModelResponseTable> getResponseData(String TAB) {
        // The tab value is bound as a parameter rather than concatenated, and a tab with no rows
        // gives an empty list.
        Cursor cursor = db.rawQuery(("select * from " + TABLE_RESPONSE + " where " + tab + " = ?"), new String[]{String.valueOf(TAB)});
        ModelResponseTable response;
        ArrayList<ModelResponseTable> responseList = new ArrayList<>();

        while (cursor.moveToNext()) {
            response = new ModelResponseTable();

            response.id = cursor.getString(cursor.getColumnIndex(id));
            response.imp_sec = cursor.getString(cursor.getColumnIndex(impression_sec));
            response.g_maxClick = cursor.getString(cursor.getColumnIndex(g_max_click));
            response.f_maxClick = cursor.getString(cursor.getColumnIndex(f_max_click));
            response.Type = cursor.getString(cursor.getColumnIndex(type));
            response.totalImp = cursor.getString(cursor.getColumnIndex(total_impression));
            response.totalCount = cursor.getString(cursor.getColumnIndex(total_count));
            response.imp = cursor.getString(cursor.getColumnIndex(impression));
            response.Count = cursor.getString(cursor.getColumnIndex(count));
            response.Tab = cursor.getString(cursor.getColumnIndex(tab));
            response.completImp = cursor.getString(cursor.getColumnIndex(complet));

            responseList.add(response);
        }
        cursor.close();
        return responseList;
    }

    public ArrayList<ModelTaskTable> getTaskData(String tab) {
        // The argument is matched against the task column, the same column getID matches its tab
        // argument against.
        Cursor cursor = db.rawQuery(("select * from " + TABLE_TASK + " where " + task + " = ?"), new String[]{String.valueOf(tab)});
        ModelTaskTable taskRow;
        ArrayList<ModelTaskTable> taskList = new ArrayList<>();

        while (cursor.moveToNext()) {
            taskRow = new ModelTaskTable();
            taskRow.taskId = cursor.getString(cursor.getColumnIndex(task_id));
            taskRow.gridTask = cursor.getString(cursor.getColumnIndex(task));
            taskRow.stauts = cursor.getString(cursor.getColumnIndex(status));
            taskRow.gv_item = cursor.getString(cursor.getColumnIndex(grid_item));

            taskList.add(taskRow);
        }
        cursor.close();
        return taskList;
    }

    /**
     * Returns the number of response rows for the tab as text, for example "3". The empty string
     * is returned only if the cursor has no first row.
     */
    public String getTabTask(String TAB) {
        String rowCount = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) as t FROM tbl_Response where " + tab + " = ?", new String[]{String.valueOf(TAB)});
        if (null != cursor && cursor.moveToFirst()) {
            rowCount = cursor.getString(cursor.getColumnIndex("t"));
        }
        cursor.close();
        return rowCount;
    }

    /**
     * Returns the tab's complet value plus one as text, or "" when no row in the tab has
     * total_impression above complet. For example, with total_impression "10" and complet "4", the
     * count is 1 and the result is "5".
     */
    public String getUncompletTask(String tabId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String updateCount = "";
        Cursor cur = db.rawQuery(
                "select count(*) as count from " + TABLE_RESPONSE + " where cast("
                        + total_impression + " as int) > cast("
                        + complet + " as int) and "
                        + tab + " = ?", new String[]{String.valueOf(tabId)}
        );
        if (null != cur && cur.moveToFirst()) {
            String count = cur.getString(cur.getColumnIndex("count"));
            // A count of "0" means every row in the tab is finished, and the method then returns
            // "".
            if (!count.equalsIgnoreCase("") && !count.equalsIgnoreCase("0")) {
                // Only the first row's complet is read. updateStatus writes the same value to
                // every row of a tab, so that row stands for the whole tab.
                Cursor curr = db.rawQuery("select " + complet + "  from " + TABLE_RESPONSE + " where " + tab + " = ?", new String[]{String.valueOf(tabId)});
                if (null != curr && curr.moveToFirst()) {
                    // Integer.parseInt throws NumberFormatException if complet is empty or not a
                    // whole number. Nothing here catches it.
                    int i = Integer.parseInt(curr.getString(curr.getColumnIndex(complet)));
                    updateCount = String.valueOf(i + 1);
                }
                curr.close();
            }
        }
        cur.close();
        return updateCount;
    }

    /**
     * Sets complet on every row of the tab. Any exception is swallowed, so the caller cannot tell
     * whether it failed. The handle is the shared one, so it stays open for later calls.
     */
    public void updateStatus(String tabId, String completTask) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put(complet, completTask);
            db.update(TABLE_RESPONSE, contentValues, tab + "= ?", new String[]{tabId});
        } catch (Exception e) {
        }
    }

    /**
     * Looks up a task id by matching both grid_item and task. If several rows match, the first one
     * is used; if none match, "" is returned.
     */
    public String getID(String tab, String item) {
        String taskId = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("Select " + task_id + " From " + TABLE_TASK + " where " + grid_item + " = ? and " + task + " = ?", new String[]{String.valueOf(item), String.valueOf(tab)});
        if (null != cursor && cursor.moveToFirst()) {
            taskId = cursor.getString(cursor.getColumnIndex(task_id));
        }
        cursor.close();
        return taskId;
    }


}
