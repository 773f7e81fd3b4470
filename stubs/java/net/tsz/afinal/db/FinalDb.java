/*
 * Stand-in for the afinal library's FinalDb, which no package registry serves: a small working
 * replacement over Android's SQLite with only the members this app calls. One table per class,
 * named after it, a column per field; "_id" (an int, given by SQLite) or "id" is the key.
 */
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every public call resolves its table through table(), which runs CREATE TABLE IF NOT EXISTS once
 * per class name per instance. That schema types int, long and boolean fields as INTEGER, double
 * and float as REAL, and everything else as TEXT. Fields are written as strings, with booleans as
 * 1 or 0, and read back by field type. A field named _id wins over id as the key. An int key gets
 * AUTOINCREMENT, is left out on insert, and then receives the new row id.
 */
public class FinalDb {
    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<>();

    private FinalDb(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static FinalDb create(Context context, String dbName) {
        return new FinalDb(context, dbName);
    }

    public void save(Object entity) {
        Class<?> clazz = entity.getClass();
        ContentValues values = values(entity);
        Field key = key(clazz);
        if (key.getType() == int.class) {
            values.remove(key.getName());
        }
        long rowId = db.insert(table(clazz), null, values);
        try {
            if (key.getType() == int.class) {
                key.setInt(entity, (int) rowId);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(Object entity) {
        Class<?> clazz = entity.getClass();
        Field key = key(clazz);
        ContentValues values = values(entity);
        db.update(table(clazz), values, key.getName() + "=?", new String[]{values.getAsString(key.getName())});
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(table(clazz), null, where, null, null, null, null)) {
            while (cursor.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fields(clazz)) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == int.class) f.setInt(entity, cursor.getInt(i));
                    else if (t == long.class) f.setLong(entity, cursor.getLong(i));
                    else if (t == boolean.class) f.setBoolean(entity, cursor.getInt(i) != 0);
                    else if (t == double.class) f.setDouble(entity, cursor.getDouble(i));
                    else if (t == float.class) f.setFloat(entity, cursor.getFloat(i));
                    else f.set(entity, cursor.getString(i));
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        db.delete(table(clazz), where, null);
    }

    private String table(Class<?> clazz) {
        String name = clazz.getSimpleName();
        if (tables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            Field key = key(clazz);
            for (Field f : fields(clazz)) {
                Class<?> t = f.getType();
                String type = t == int.class || t == long.class || t == boolean.class ? "INTEGER"
                        : t == double.class || t == float.class ? "REAL" : "TEXT";
                sql.append(f.getName()).append(' ').append(type);
                if (f.getName().equals(key.getName())) sql.append(t == int.class ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                sql.append(',');
            }
            sql.setCharAt(sql.length() - 1, ')');
            db.execSQL(sql.toString());
        }
        return name;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field key(Class<?> clazz) {
        Field id = null;
        for (Field f : fields(clazz)) {
            if (f.getName().equals("_id")) return f;
            if (f.getName().equals("id")) id = f;
        }
        if (id == null) throw new IllegalArgumentException(clazz + " has no _id or id field");
        return id;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else values.put(f.getName(), v == null ? null : String.valueOf(v));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }
}
