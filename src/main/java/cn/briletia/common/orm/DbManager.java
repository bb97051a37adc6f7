/*
 * Loads the entity classes named in the manifest once, in the constructor, then issues one CREATE
 * TABLE IF NOT EXISTS per class in createDatabase. doUpgrade drops every listed table and calls
 * createDatabase again, so each upgrade discards all stored rows. Column lists come from
 * reflection over each class's own declared fields.
 */
package cn.briletia.common.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.briletia.common.orm.annotations.Ignore;
import cn.briletia.common.orm.annotations.Table;
import cn.briletia.common.orm.utils.ManifestUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates one table per entity class that the manifest names: a column per field, except static
 * fields and those marked @Ignore; the table's name is @Table's, or the class's simple name.
 */
public class DbManager {
    private final List<Class<?>> mTables = new ArrayList<>();

    /**
     * A class name that cannot be loaded fails construction with IllegalArgumentException,
     * carrying the cause.
     */
    public DbManager(Context context) {
        for (String name : ManifestUtil.getTableClasses(context)) {
            try {
                mTables.add(Class.forName(name));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("no entity class " + name, e);
            }
        }
    }

    public void createDatabase(SQLiteDatabase db) {
        for (Class<?> table : mTables) {
            db.execSQL(createSql(table));
        }
    }

    /** Entities have no migrations: their tables are made anew. */
    public void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> table : mTables) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName(table));
        }
        createDatabase(db);
    }

    public static String tableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        // An empty @Table name falls back to the class name; for example @Table(name = "") on
        // class User gives "User".
        return table != null && !table.name().isEmpty() ? table.name() : clazz.getSimpleName();
    }

    static String createSql(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
        boolean first = true;
        // getDeclaredFields covers only this class, not its superclasses; synthetic fields such as
        // an inner class's outer reference are skipped.
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Ignore.class) || field.isSynthetic()) {
                continue;
            }
            // For example, a class User with int id and String name gives "CREATE TABLE IF NOT
            // EXISTS User (id INTEGER, name TEXT)", with no primary key or constraints.
            sql.append(first ? "" : ", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            first = false;
        }
        return sql.append(')').toString();
    }

    /**
     * Integral and boolean types map to INTEGER, float and double to REAL, and byte[] to BLOB;
     * everything else, including char and String, maps to TEXT.
     */
    private static String columnType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == byte.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }
}
