/*
 * Makes adding a column safe to repeat by reading the table's column list first and running ALTER
 * TABLE only when the name is absent.
 */
package util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {
    /**
     * Adds the column to the table only when PRAGMA table_info does not list it yet. Any error
     * (a missing table, for one) is printed and swallowed, so migrations can call it outside a
     * try block and call it again safely.
     */
    public static void addColumn(SQLiteDatabase db, String table, String column, String type) {
        try {
            boolean exists = false;
            // table, column and type are joined into the SQL unquoted, so they must be plain
            // identifiers and a type clause such as "TEXT" or "INTEGER DEFAULT 0".
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    // SQLite column names ignore case, so "Status" counts as an existing "status"
                    // and nothing is added.
                    if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
                        exists = true;
                        break;
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws.
                cursor.close();
            }
            if (!exists) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
