// Small stand-in for the xUtils 2 library (com.lidroid.xutils), written from its callers.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An object-relational mapper over android.database.sqlite. A class is a table (@Table names it,
 * else the class name); every field that is not static or @Transient and has a storable type is a
 * column (@Column names it, else the field name). The key is the @Id field, else a field named "id"
 * or "_id"; a numeric key is AUTOINCREMENT and is set on the entity after save. Reads, updates and
 * deletes on a table that was never created find nothing and change nothing.
 */
public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens (or creates) the database; an existing one of another version goes through the upgrade listener first. */
    public static DbUtils create(DaoConfig config) {
        // xUtils keeps one DbUtils per database name and hands it back on later calls; this stub
        // opens a new connection and returns a new instance on every call.
        SQLiteDatabase database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        DbUtils db = new DbUtils(database);
        int oldVersion = database.getVersion();
        if (oldVersion != config.dbVersion) {
            // With no upgrade listener, xUtils drops every table of an older database before
            // setting the new version; this stub keeps the tables and only changes the version
            // number.
            if (oldVersion != 0 && config.dbUpgradeListener != null) {
                config.dbUpgradeListener.onUpgrade(db, oldVersion, config.dbVersion);
            }
            database.setVersion(config.dbVersion);
        }
        return db;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void close() {
        database.close();
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e.getMessage());
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo table = table(entityType);
        // Only column names, types and the key go into the statement; xUtils also adds UNIQUE, NOT
        // NULL and CHECK clauses from its column annotations, which this stub never reads.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table.name + "\" (");
        for (int i = 0; i < table.columns.size(); i++) {
            ColumnInfo column = table.columns.get(i);
            sql.append(i == 0 ? "" : ", ").append('"').append(column.name).append("\" ").append(column.sqlType);
            if (column == table.id) {
                sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        execNonQuery(sql.append(')').toString());
    }

    public void save(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        createTableIfNotExist(entity.getClass());
        try {
            // Unlike xUtils, whose save leaves the key field alone and fills it only in
            // saveBindingId, this stub writes the new row id into an auto-increment key.
            long rowId = database.insertOrThrow(table.name, null, values(table, entity, !table.autoIncrement));
            if (table.autoIncrement) {
                table.setId(entity, rowId);
            }
        } catch (SQLException e) {
            throw new DbException(e.getMessage());
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            save(entity);
        }
    }

    /** Inserts an entity whose auto-increment key is not set yet; otherwise inserts or replaces the row with its key. */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        if (table.autoIncrement && table.idIsUnset(entity)) {
            save(entity);
            return;
        }
        createTableIfNotExist(entity.getClass());
        try {
            database.replaceOrThrow(table.name, null, values(table, entity, true));
        } catch (SQLException e) {
            throw new DbException(e.getMessage());
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            saveOrUpdate(entity);
        }
    }

    /**
     * Writes the entity's values into the rows the condition matches: only the named columns, or
     * every column but the key when none is named. Names that are not columns are left out.
     */
    public void update(Object entity, WhereBuilder where, String... columnNames) throws DbException {
        TableInfo table = table(entity.getClass());
        if (!tableExists(table)) {
            return;
        }
        ContentValues values = values(table, entity, false);
        if (columnNames != null && columnNames.length > 0) {
            List<String> wanted = Arrays.asList(columnNames);
            for (String key : new ArrayList<String>(values.keySet())) {
                if (!wanted.contains(key)) {
                    values.remove(key);
                }
            }
        }
        if (values.size() == 0) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE \"" + table.name + "\" SET ");
        List<Object> args = new ArrayList<Object>();
        for (String key : values.keySet()) {
            sql.append(args.isEmpty() ? "" : ", ").append('"').append(key).append("\" = ?");
            args.add(values.get(key));
        }
        // A null where throws NullPointerException here, while xUtils treats a null WhereBuilder
        // as no condition and updates every row.
        String condition = where.toSql();
        if (condition.length() > 0) {
            sql.append(" WHERE ").append(condition);
            args.addAll(Arrays.asList(where.getArgs()));
        }
        exec(sql.toString(), args.toArray());
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        if (!tableExists(table(entityType))) {
            return;
        }
        // As in update, a null where throws NullPointerException here, where xUtils would delete
        // every row of the table.
        String condition = where.toSql();
        exec("DELETE FROM \"" + table(entityType).name + "\"" + (condition.length() > 0 ? " WHERE " + condition : ""),
                where.getArgs());
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableInfo table = table(entityType);
        if (!tableExists(table)) {
            return;
        }
        exec("DELETE FROM \"" + table.name + "\" WHERE \"" + table.id.name + "\" = ?", new Object[]{idValue});
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        if (!tableExists(table(entityType))) {
            return;
        }
        exec("DELETE FROM \"" + table(entityType).name + "\"", new Object[0]);
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        return findFirst(Selector.from(entityType).where(table(entityType).id.name, "=", idValue));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> rows = query(selector.limit(1));
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public long count(Class<?> entityType) throws DbException {
        if (!tableExists(table(entityType))) {
            return 0;
        }
        Cursor cursor = rawQuery("SELECT COUNT(*) FROM \"" + table(entityType).name + "\"", new Object[0]);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private List<Object> query(Selector selector) throws DbException {
        TableInfo table = table(selector.getEntityType());
        List<Object> result = new ArrayList<Object>();
        // When the table does not exist, xUtils returns null from findAll; this stub gives findAll
        // an empty list (findFirst gives null in both).
        if (!tableExists(table)) {
            return result;
        }
        WhereBuilder where = selector.getWhere();
        String condition = where.toSql();
        String sql = "SELECT * FROM \"" + table.name + "\"" + (condition.length() > 0 ? " WHERE " + condition : "")
                + selector.getTail();
        Cursor cursor = rawQuery(sql, where.getArgs());
        try {
            while (cursor.moveToNext()) {
                result.add(table.read(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private boolean tableExists(TableInfo table) throws DbException {
        Cursor cursor = rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new Object[]{table.name});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private Cursor rawQuery(String sql, Object[] args) throws DbException {
        String[] textArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            textArgs[i] = String.valueOf(args[i]);
        }
        try {
            return database.rawQuery(sql, textArgs);
        } catch (SQLException e) {
            throw new DbException(e.getMessage());
        }
    }

    private void exec(String sql, Object[] args) throws DbException {
        try {
            database.execSQL(sql, args);
        } catch (SQLException e) {
            throw new DbException(e.getMessage());
        }
    }

    private static ContentValues values(TableInfo table, Object entity, boolean withId) throws DbException {
        ContentValues values = new ContentValues();
        for (ColumnInfo column : table.columns) {
            if (column == table.id && !withId) {
                continue;
            }
            Object value;
            try {
                value = column.field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e.getMessage());
            }
            if (value == null) {
                values.putNull(column.name);
            } else if (value instanceof Boolean) {
                values.put(column.name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(column.name, ((Date) value).getTime());
            } else if (value instanceof byte[]) {
                values.put(column.name, (byte[]) value);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column.name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column.name, ((Number) value).longValue());
            } else {
                values.put(column.name, value.toString());
            }
        }
        return values;
    }

    private static synchronized TableInfo table(Class<?> entityType) throws DbException {
        TableInfo table = TABLES.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    private static class ColumnInfo {
        final Field field;
        final String name;
        final String sqlType;

        ColumnInfo(Field field, String name, String sqlType) {
            this.field = field;
            this.name = name;
            this.sqlType = sqlType;
        }
    }

    private static class TableInfo {
        final Class<?> type;
        final String name;
        final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        ColumnInfo id;
        boolean autoIncrement;

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            Table tableAnnotation = type.getAnnotation(Table.class);
            // An empty @Table name is used as it is here, while xUtils falls back to the class
            // name with dots replaced by underscores.
            name = tableAnnotation != null ? tableAnnotation.name() : type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    String sqlType = sqlType(field.getType());
                    if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
                            || sqlType == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    Id idAnnotation = field.getAnnotation(Id.class);
                    Column columnAnnotation = field.getAnnotation(Column.class);
                    String columnName = idAnnotation != null ? idAnnotation.column()
                            : columnAnnotation != null ? columnAnnotation.column() : field.getName();
                    if (columnName.length() == 0) {
                        columnName = field.getName();
                    }
                    ColumnInfo column = new ColumnInfo(field, columnName, sqlType);
                    columns.add(column);
                    if (idAnnotation != null || (id == null && ("id".equals(field.getName()) || "_id".equals(field.getName())))) {
                        id = column;
                    }
                }
            }
            if (id == null) {
                throw new DbException(type.getName() + " has no id column");
            }
            Class<?> idType = id.field.getType();
            autoIncrement = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
        }

        boolean idIsUnset(Object entity) throws DbException {
            try {
                Object value = id.field.get(entity);
                return value == null || ((Number) value).longValue() <= 0;
            } catch (IllegalAccessException e) {
                throw new DbException(e.getMessage());
            }
        }

        void setId(Object entity, long rowId) throws DbException {
            try {
                Class<?> idType = id.field.getType();
                if (idType == int.class || idType == Integer.class) {
                    id.field.set(entity, (int) rowId);
                } else {
                    id.field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e.getMessage());
            }
        }

        Object read(Cursor cursor) throws DbException {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (ColumnInfo column : columns) {
                    int index = cursor.getColumnIndex(column.name);
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    column.field.set(entity, readValue(cursor, index, column.field.getType()));
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new DbException(e.toString());
            }
        }

        private static Object readValue(Cursor cursor, int index, Class<?> t) {
            if (t == String.class) {
                return cursor.getString(index);
            } else if (t == int.class || t == Integer.class) {
                return cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                return cursor.getLong(index);
            } else if (t == boolean.class || t == Boolean.class) {
                return cursor.getInt(index) == 1;
            } else if (t == short.class || t == Short.class) {
                return cursor.getShort(index);
            } else if (t == double.class || t == Double.class) {
                return cursor.getDouble(index);
            } else if (t == float.class || t == Float.class) {
                return cursor.getFloat(index);
            } else if (t == Date.class) {
                return new Date(cursor.getLong(index));
            }
            return cursor.getBlob(index);
        }

        /**
         * char, byte, their wrappers and java.sql.Date get no type here, so such fields are left
         * out of the table, while xUtils stores them through its column converters; the check is
         * for Date itself, so subclasses of Date are left out too.
         */
        private static String sqlType(Class<?> t) {
            if (t == String.class) {
                return "TEXT";
            } else if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == boolean.class || t == Boolean.class || t == short.class || t == Short.class
                    || t == Date.class) {
                return "INTEGER";
            } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                return "REAL";
            } else if (t == byte[].class) {
                return "BLOB";
            }
            return null;
        }
    }
}
