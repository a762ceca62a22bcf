// A small stand-in for the library istat.android.data.access.sqlite, which no registry serves.
// Creates one table per class, named after the class, with a column per declared field.
package istat.android.data.access.sqlite.utils;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class TableUtils {

    public static void create(SQLiteDatabase db, Class<?>... classes) throws InstantiationException, IllegalAccessException {
        for (Class<?> clazz : classes) {
            StringBuilder columns = new StringBuilder();
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                Class<?> type = field.getType();
                String column;
                if (field.getName().equals("id")) {
                    column = "INTEGER PRIMARY KEY AUTOINCREMENT";
                } else if (type == boolean.class || type == int.class || type == long.class) {
                    column = "INTEGER";
                } else {
                    column = "TEXT"; // String, or any other object stored as gson JSON
                }
                columns.append(columns.length() > 0 ? ", " : "").append(field.getName()).append(' ').append(column);
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName() + " (" + columns + ")");
        }
    }
}
