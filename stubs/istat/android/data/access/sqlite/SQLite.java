// A small stand-in for the library istat.android.data.access.sqlite, which no registry serves.
// Written from the app's calls only: named connections, select / insert / deleteById on tables
// made by utils.TableUtils (one column per declared field, other objects stored as gson JSON).
package istat.android.data.access.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SQLite {

    private static final Gson GSON = new Gson();
    private static final Map<String, SQLiteConnection> connections = new HashMap<String, SQLiteConnection>();

    public static void addConnection(SQLiteConnection connection) {
        connections.put(connection.getDatabaseName(), connection);
    }

    public static SQL fromConnection(String name) {
        SQLiteConnection connection = connections.get(name);
        if (connection == null) {
            throw new IllegalStateException("No connection named " + name);
        }
        return new SQL(connection.getWritableDatabase());
    }

    public abstract static class SQLiteConnection extends SQLiteOpenHelper {

        public SQLiteConnection(Context context, String name, int version) {
            super(context, name, null, version);
        }

        public abstract void onCreateDb(SQLiteDatabase db);

        public abstract void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion);

        @Override
        public final void onCreate(SQLiteDatabase db) {
            onCreateDb(db);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgradeDb(db, oldVersion, newVersion);
        }
    }

    public static class SQL {

        private final SQLiteDatabase db;

        SQL(SQLiteDatabase db) {
            this.db = db;
        }

        public SQLiteSelect select(Class<?> clazz) {
            return new SQLiteSelect(db, clazz);
        }

        public Insert insert(Object item) {
            return new Insert(db, item);
        }

        public int deleteById(Class<?> clazz, Object id) {
            return db.delete(clazz.getSimpleName(), "id = ?", new String[]{String.valueOf(id)});
        }
    }

    public static class Insert {

        private final SQLiteDatabase db;
        private final Object item;

        Insert(SQLiteDatabase db, Object item) {
            this.db = db;
            this.item = item;
        }

        // The id and null fields are left out; SQLite assigns the id. Returns the new row id.
        public long execute() {
            ContentValues values = new ContentValues();
            try {
                for (Field field : columns(item.getClass())) {
                    Object value = field.get(item);
                    Class<?> type = field.getType();
                    if (field.getName().equals("id") || value == null) {
                        continue;
                    } else if (type == boolean.class) {
                        values.put(field.getName(), (Boolean) value ? 1 : 0);
                    } else if (type == int.class || type == long.class) {
                        values.put(field.getName(), ((Number) value).longValue());
                    } else {
                        values.put(field.getName(), type == String.class ? (String) value : GSON.toJson(value, field.getGenericType()));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return db.insertOrThrow(item.getClass().getSimpleName(), null, values);
        }
    }

    static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Object read(Cursor cursor, Class<?> clazz) throws ReflectiveOperationException {
        Object item = clazz.getDeclaredConstructor().newInstance();
        for (Field field : columns(clazz)) {
            int index = cursor.getColumnIndexOrThrow(field.getName());
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                continue;
            } else if (type == boolean.class) {
                field.setBoolean(item, cursor.getInt(index) != 0);
            } else if (type == int.class) {
                field.setInt(item, cursor.getInt(index));
            } else if (type == long.class) {
                field.setLong(item, cursor.getLong(index));
            } else {
                String text = cursor.getString(index);
                field.set(item, type == String.class ? text : GSON.fromJson(text, field.getGenericType()));
            }
        }
        return item;
    }
}
