// Stand-in for xUtils 2's DbUtils, on Android's SQLite: one table per entity class, a column per
// instance field, the field marked @Id as the primary key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	private static final String DB_NAME = "xUtils.db";
	private static DbUtils instance;

	private final Context context;
	private final SQLiteDatabase db;
	private boolean debug;
	private boolean allowTransaction;

	private DbUtils(Context context) {
		this.context = context;
		this.db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/** Opens (creating it when missing) the app's database; one instance per application. */
	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app || !instance.db.isOpen()) {
			instance = new DbUtils(app);
		}
		return instance;
	}

	/** Logs each statement when on. */
	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/** Runs each change in a transaction when on. */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	/** Creates the entity's table unless it exists. */
	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(quote(tableName(entityType))).append(" (");
		Field id = idField(entityType);
		boolean first = true;
		for (Field field : columns(entityType)) {
			sql.append(first ? "" : ", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
			if (field.equals(id)) {
				sql.append(isInteger(field.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			first = false;
		}
		execute(sql.append(')').toString());
	}

	/** Inserts the entity as a new row; an integer id is left for the database to assign. */
	public void save(Object entity) throws DbException {
		Class<?> entityType = entity.getClass();
		createTableIfNotExist(entityType);
		Field id = idField(entityType);
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(entityType)) {
				if (field.equals(id) && isInteger(field.getType())) {
					continue;
				}
				put(values, field.getName(), field.get(entity));
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		String table = tableName(entityType);
		log("INSERT INTO " + table + " " + values);
		begin();
		try {
			db.insertOrThrow(quote(table), id == null ? null : quote(id.getName()), values);
			succeed();
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	/** Deletes the row whose id is the given one. */
	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		Field id = idField(entityType);
		if (id == null) {
			throw new DbException("no id field in " + entityType.getName());
		}
		execute("DELETE FROM " + quote(tableName(entityType)) + " WHERE " + quote(id.getName()) + " = ?", idValue);
	}

	/** Drops the entity's table. */
	public void dropTable(Class<?> entityType) throws DbException {
		execute("DROP TABLE IF EXISTS " + quote(tableName(entityType)));
	}

	/** Reads every row of the selector's table into new instances of its class. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> entityType = selector.getEntityType();
		String sql = "SELECT * FROM " + quote(tableName(entityType));
		log(sql);
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			List<Field> fields = columns(entityType);
			while (cursor.moveToNext()) {
				java.lang.reflect.Constructor<?> constructor = entityType.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object entity = constructor.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0) {
						read(cursor, index, field, entity);
					}
				}
				result.add((T) entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private void execute(String sql, Object... args) throws DbException {
		log(sql);
		begin();
		try {
			db.execSQL(sql, args);
			succeed();
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	private void begin() {
		if (allowTransaction) {
			db.beginTransaction();
		}
	}

	private void succeed() {
		if (allowTransaction) {
			db.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			db.endTransaction();
		}
	}

	private void log(String sql) {
		if (debug) {
			Log.d("DbUtils", sql);
		}
	}

	private static String tableName(Class<?> entityType) {
		return entityType.getSimpleName();
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	/** The instance fields that map to a column, the class's own and its superclasses'. */
	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Only Java's transient modifier or an unmapped type keeps a field out of the
				// table here; xUtils's DbUtils also leaves out fields marked with its own
				// @Transient annotation.
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
						&& sqlType(field.getType()) != null) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> entityType) {
		for (Field field : columns(entityType)) {
			if (field.isAnnotationPresent(Id.class)) {
				return field;
			}
		}
		return null;
	}

	private static boolean isInteger(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	/**
	 * Only int, long, boolean, float, double, their boxed forms and String get a column; any other
	 * type gives null and its field is skipped, while xUtils's column converters also store types
	 * such as java.util.Date and byte[].
	 */
	private static String sqlType(Class<?> type) {
		if (isInteger(type) || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return type == String.class ? "TEXT" : null;
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, (Boolean) value ? 1 : 0);
		} else if (value instanceof Float || value instanceof Double) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).longValue());
		} else {
			values.put(column, (String) value);
		}
	}

	/** The column's value as the field's type; a NULL leaves a primitive field at its default. */
	private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				field.set(entity, null);
			}
		} else if (type == int.class || type == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(entity, cursor.getLong(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(entity, cursor.getInt(index) != 0);
		} else if (type == float.class || type == Float.class) {
			field.set(entity, cursor.getFloat(index));
		} else if (type == double.class || type == Double.class) {
			field.set(entity, cursor.getDouble(index));
		} else {
			field.set(entity, cursor.getString(index));
		}
	}
}
