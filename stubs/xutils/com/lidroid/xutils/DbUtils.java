// Stands in for xUtils 2 (com.lidroid.xutils): stores beans in SQLite, a table per bean class with a column
// per non-static field; the field id (int/long) is the INTEGER PRIMARY KEY AUTOINCREMENT.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {

	private static DbUtils instance;

	private final Context app;
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(Context app) {
		this.app = app;
		db = app.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
	}

	/** The application's database "xUtils.db". */
	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app)
			instance = new DbUtils(app);
		return instance;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * When the class has no table yet, table() creates one and an empty list comes back, unlike
	 * xUtils, whose findAll returns null in that case.
	 */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, "");
	}

	/** Inserts the bean and sets the new row's id on it. */
	public void saveBindingId(Object entity) throws DbException {
		try {
			ContentValues values = values(entity);
			Field id = idField(entity.getClass());
			if (id != null && ((Number) id.get(entity)).longValue() == 0)
				values.remove("id");
			long rowId = db.insertOrThrow(table(entity.getClass()), null, values);
			if (id != null) {
				if (id.getType() == int.class || id.getType() == Integer.class)
					id.set(entity, (int) rowId);
				else
					id.set(entity, rowId);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Writes all the bean's fields to the row of its id. */
	public void update(Object entity) throws DbException {
		try {
			db.update(table(entity.getClass()), values(entity), "id = ?", new String[] { idOf(entity) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Deletes the row of the bean's id. */
	public void delete(Object entity) throws DbException {
		try {
			db.delete(table(entity.getClass()), "id = ?", new String[] { idOf(entity) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			db.delete(table(entityType), null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		Class<?> type = selector.getEntityType();
		List<T> list = new ArrayList<T>();
		try {
			Cursor c = db.rawQuery("SELECT * FROM " + table(type) + selector.getClauses() + limit,
					selector.getArgs());
			try {
				while (c.moveToNext()) {
					Object entity = type.getDeclaredConstructor().newInstance();
					for (Field f : columns(type)) {
						int i = c.getColumnIndex(f.getName());
						if (i >= 0 && !c.isNull(i))
							f.set(entity, read(c, i, f.getType()));
					}
					list.add((T) entity);
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	/** The table of the class, created on first use. */
	private String table(Class<?> type) {
		String name = type.getName().replace('.', '_');
		if (tables.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
			String sep = "";
			for (Field f : columns(type)) {
				sql.append(sep).append(f.getName()).append(' ');
				if (f.getName().equals("id") && isInteger(f.getType()))
					sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
				else
					sql.append(f.getType() == String.class ? "TEXT" : isInteger(f.getType()) ? "INTEGER" : "REAL");
				sep = ", ";
			}
			db.execSQL(sql.append(')').toString());
		}
		return name;
	}

	/** The stored fields: non-static, non-transient, of a type a column holds. */
	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				Class<?> t = f.getType();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
						|| !(t == String.class || isInteger(t) || t == double.class || t == Double.class
								|| t == float.class || t == Float.class))
					continue;
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static boolean isInteger(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == boolean.class || t == Boolean.class;
	}

	private static Field idField(Class<?> type) {
		for (Field f : columns(type))
			if (f.getName().equals("id"))
				return f;
		return null;
	}

	private static String idOf(Object entity) throws Exception {
		return String.valueOf(idField(entity.getClass()).get(entity));
	}

	private static ContentValues values(Object entity) throws Exception {
		ContentValues v = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			Object o = f.get(entity);
			if (o == null)
				v.putNull(f.getName());
			else if (o instanceof Boolean)
				v.put(f.getName(), (Boolean) o ? 1 : 0);
			else if (o instanceof Double || o instanceof Float)
				v.put(f.getName(), ((Number) o).doubleValue());
			else if (o instanceof Number)
				v.put(f.getName(), ((Number) o).longValue());
			else
				v.put(f.getName(), (String) o);
		}
		return v;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class)
			return c.getString(i);
		if (t == int.class || t == Integer.class)
			return c.getInt(i);
		if (t == long.class || t == Long.class)
			return c.getLong(i);
		if (t == short.class || t == Short.class)
			return c.getShort(i);
		if (t == boolean.class || t == Boolean.class)
			return c.getInt(i) != 0;
		if (t == float.class || t == Float.class)
			return c.getFloat(i);
		return c.getDouble(i);
	}
}
