package app.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import bookmark.RecordDatabase;

/**
 * Runs the DAOs' queries on RecordDatabase, with their values bound as parameters: the "?" of a
 * query take args in order; an int[] gives one value per element (see marks), a boolean 1 or 0.
 */
final class RecordSql {
    interface Mapper<T> {
        T map(Cursor cursor);
    }

    private RecordSql() {
    }

    /** The values of a query's parameters, in the order its "?" stand. */
    static Object[] args(Object... values) {
        List<Object> out = new ArrayList<>();
        for (Object value : values) {
            if (value instanceof int[]) {
                for (int v : (int[]) value) {
                    out.add(v);
                }
            } else {
                out.add(value);
            }
        }
        return out.toArray();
    }

    /** "?, ?, ?" for an IN list of count values (an empty list matches nothing). */
    static String marks(int count) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) {
            b.append(i == 0 ? "?" : ", ?");
        }
        return b.toString();
    }

    private static String[] strings(Object[] args) {
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            out[i] = v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : String.valueOf(v);
        }
        return out;
    }

    static <T> List<T> list(String sql, Object[] args, Mapper<T> mapper) {
        List<T> out = new ArrayList<>();
        Cursor c = RecordDatabase.db().rawQuery(sql, strings(args));
        try {
            while (c.moveToNext()) {
                out.add(mapper.map(c));
            }
        } finally {
            c.close();
        }
        return out;
    }

    static <T> T first(String sql, Object[] args, Mapper<T> mapper) {
        List<T> all = list(sql, args, mapper);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The first column of the first row; 0 where there is none. */
    static long number(String sql, Object[] args) {
        Cursor c = RecordDatabase.db().rawQuery(sql, strings(args));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    static List<String> strings(String sql, Object[] args) {
        List<String> out = new ArrayList<>();
        Cursor c = RecordDatabase.db().rawQuery(sql, strings(args));
        try {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return out;
    }

    /** Runs an UPDATE or DELETE; the number of rows it changed. */
    static int change(String sql, Object[] args) {
        SQLiteStatement statement = RecordDatabase.db().compileStatement(sql);
        try {
            statement.bindAllArgsAsStrings(strings(args));
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    static String text(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    static long integer(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
    }
}
