package cn.ipalfish.im.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The old note-draft table of the IM database (ipalfish_im.db): one row per draft, its id in lid
 * and the draft as JSON (lid, title, text, ct, ut, pictures) in content.
 */
public class TableNoteDraft {

    private static final String kTable = "note_draft";
    private static final String kColumnId = "lid";
    private static final String kColumnContent = "content";

    private static class Helper extends SQLiteOpenHelper {
        private static Helper instance;

        private Helper(Context context) {
            super(context, "ipalfish_im.db", null, 1);
        }

        static synchronized Helper get(Context context) {
            if (null == instance) {
                instance = new Helper(context.getApplicationContext());
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + kTable + " (" + kColumnId
                    + " INTEGER PRIMARY KEY, " + kColumnContent + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** All drafts, oldest first; rows that are not JSON are left out. */
    public static JSONArray queryAll(Context context) {
        JSONArray drafts = new JSONArray();
        SQLiteDatabase db = Helper.get(context).getReadableDatabase();
        try (Cursor cursor = db.query(kTable, new String[]{kColumnContent}, null, null,
                null, null, kColumnId)) {
            while (cursor.moveToNext()) {
                try {
                    drafts.put(new JSONObject(cursor.getString(0)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return drafts;
    }

    public static void delete(Context context, long lid) {
        Helper.get(context).getWritableDatabase().delete(kTable, kColumnId + " = ?",
                new String[]{String.valueOf(lid)});
    }
}
