/*
 * Stand-in for xUtils 2 com.lidroid.xutils.DbUtils: stores beans in SQLite, one table per class (its
 * full name with '.' replaced by '_') and one column per non-static, non-transient field of a
 * String, number or boolean type, superclass fields first. A field named "id" or "_id" of an integer
 * type is the INTEGER PRIMARY KEY AUTOINCREMENT and is set on the bean after save. Values are always
 * bound as parameters. One instance is kept per database file.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();
    private boolean debug;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (or creates) the database dbName. When its stored version differs from dbVersion, the
     * listener is told of the upgrade (not for a new database) and the version is stored.
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
            DbUpgradeListener dbUpgradeListener) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils dbUtils = INSTANCES.get(path);
        if (dbUtils == null) {
            dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, dbUtils);
        }
        int oldVersion = dbUtils.database.getVersion();
        if (oldVersion != dbVersion) {
            // With no listener, xUtils drops every table of an existing database whose version
            // changed, whereas this stub only stores the new version and keeps the old tables and
            // rows.
            if (oldVersion != 0 && dbUpgradeListener != null) {
                dbUpgradeListener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            dbUtils.database.setVersion(dbVersion);
        }
        return dbUtils;
    }

    /** When on, each SQL statement is logged through LogUtils. */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void save(Object entity) throws DbException {
        try {
            Table table = table(entity.getClass());
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<Object> args = new ArrayList<Object>();
            for (Field field : table.columns) {
                if (field == table.id) {
                    continue;
                }
                if (!args.isEmpty()) {
                    names.append(", ");
                    marks.append(", ");
                }
                names.append('"').append(field.getName()).append('"');
                marks.append('?');
                args.add(field.get(entity));
            }
            SQLiteStatement statement = statement("INSERT INTO \"" + table.name + "\" (" + names + ") VALUES ("
                    + marks + ")", args);
            long rowId;
            try {
                rowId = statement.executeInsert();
            } finally {
                statement.close();
            }
            // Writing the generated row id back into the bean is done here by save itself, whereas
            // in xUtils save leaves the id field as it was and only saveBindingId sets it.
            if (table.id != null) {
                Class<?> type = table.id.getType();
                table.id.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : rowId);
            }
        } catch (ReflectiveOperationException | SQLException e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, selector.getLimit());
    }

    /** Writes the named columns (all but the id when none is named) of entity to the rows matched. */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        try {
            Table table = table(entity.getClass());
            List<String> only = Arrays.asList(updateColumnNames);
            StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
            List<Object> args = new ArrayList<Object>();
            for (Field field : table.columns) {
                if (field == table.id || (!only.isEmpty() && !only.contains(field.getName()))) {
                    continue;
                }
                if (!args.isEmpty()) {
                    sql.append(", ");
                }
                sql.append('"').append(field.getName()).append("\" = ?");
                args.add(field.get(entity));
            }
            sql.append(where(whereBuilder, args));
            execute(sql.toString(), args);
        } catch (ReflectiveOperationException | SQLException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            List<Object> args = new ArrayList<Object>();
            execute("DELETE FROM \"" + table(entityType).name + "\"" + where(whereBuilder, args), args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    /** limit 0 reads all matching rows. */
    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, int limit) throws DbException {
        try {
            // Reading a type that was never saved creates its empty table here and gives an empty
            // list (findFirst gives null), whereas xUtils' findAll and findFirst return null when
            // the table does not exist.
            Table table = table(selector.getEntityType());
            List<Object> args = new ArrayList<Object>();
            String sql = "SELECT * FROM \"" + table.name + "\"" + where(selector.getWhereBuilder(), args)
                    + (selector.getOrderBy() != null ? " ORDER BY " + selector.getOrderBy() : "")
                    + (limit > 0 ? " LIMIT " + limit : "");
            String[] selectionArgs = new String[args.size()];
            for (int i = 0; i < selectionArgs.length; i++) {
                Object arg = args.get(i);
                selectionArgs[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
            }
            log(sql);
            Cursor cursor = database.rawQuery(sql, selectionArgs);
            try {
                List<T> list = new ArrayList<T>();
                Constructor<?> constructor = table.type.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    Object entity = constructor.newInstance();
                    for (Field field : table.columns) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index < 0) {
                            continue;
                        }
                        if (!cursor.isNull(index)) {
                            field.set(entity, read(cursor, index, field.getType()));
                        } else if (!field.getType().isPrimitive()) {
                            field.set(entity, null);
                        }
                    }
                    list.add((T) entity);
                }
                return list;
            } finally {
                cursor.close();
            }
        } catch (ReflectiveOperationException | SQLException e) {
            throw new DbException(e);
        }
    }

    private static String where(WhereBuilder whereBuilder, List<Object> args) {
        if (whereBuilder == null) {
            return "";
        }
        args.addAll(Arrays.asList(whereBuilder.getBindArgs()));
        return " WHERE " + whereBuilder;
    }

    private void execute(String sql, List<Object> args) {
        SQLiteStatement statement = statement(sql, args);
        try {
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private SQLiteStatement statement(String sql, List<Object> args) {
        log(sql);
        SQLiteStatement statement = database.compileStatement(sql);
        for (int i = 0; i < args.size(); i++) {
            DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
        }
        return statement;
    }

    private void log(String sql) {
        if (debug) {
            LogUtils.d(sql);
        }
    }

    /** The table of type, created on first use. */
    private synchronized Table table(Class<?> type) {
        Table table = tables.get(type);
        if (table == null) {
            table = new Table(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
            for (int i = 0; i < table.columns.size(); i++) {
                Field field = table.columns.get(i);
                sql.append(i == 0 ? "" : ", ").append('"').append(field.getName()).append("\" ")
                        .append(field == table.id ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
            }
            sql.append(')');
            log(sql.toString());
            database.execSQL(sql.toString());
            tables.put(type, table);
        }
        return table;
    }

    /** The SQLite type of a field type, or null when fields of that type are not stored. */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        // Fields of types such as Date, char or byte[], which xUtils stores through its column
        // converters, get no column here and are neither saved nor read.
        return null;
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private static class Table {
        final Class<?> type;
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        Field id;

        Table(Class<?> type) {
            this.type = type;
            this.name = type.getName().replace('.', '_');
            List<Class<?>> chain = new ArrayList<Class<?>>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    Class<?> t = field.getType();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || sqlType(t) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(field);
                    boolean integer = t == int.class || t == Integer.class || t == long.class || t == Long.class;
                    if (id == null && integer && (field.getName().equals("id") || field.getName().equals("_id"))) {
                        id = field;
                    }
                }
            }
        }
    }
}
