// A small stand-in for the library istat.android.data.access.sqlite, which no registry serves.
// A select on one class's table: an optional "column LIKE ?" filter and descending order.
package istat.android.data.access.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLiteSelect {

    private final SQLiteDatabase db;
    private final Class<?> clazz;
    private String selection;
    private String[] selectionArgs;
    private String orderBy;

    SQLiteSelect(SQLiteDatabase db, Class<?> clazz) {
        this.db = db;
        this.clazz = clazz;
    }

    public Where where(String column) {
        return new Where(column);
    }

    public SQLiteSelect orderByDesc(String column) {
        orderBy = column + " DESC";
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> execute() {
        List<T> rows = new ArrayList<T>();
        Cursor cursor = db.query(clazz.getSimpleName(), null, selection, selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) SQLite.read(cursor, clazz));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    public class Where {

        private final String column;

        Where(String column) {
            this.column = column;
        }

        public SQLiteSelect like(String value) {
            selection = column + " LIKE ?";
            selectionArgs = new String[]{value};
            return SQLiteSelect.this;
        }
    }
}
