/* Stand-in for AndBase's ORM data access: insert, update and query the annotated fields. */
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AbDBDaoImpl<T> {

	private final SQLiteOpenHelper helper;
	private final Class<T> clazz;
	private final String table;
	private final List<Field> columns = new ArrayList<Field>();
	private Field idField;
	private SQLiteDatabase db;

	public AbDBDaoImpl(SQLiteOpenHelper helper, Class<T> clazz) {
		this.helper = helper;
		this.clazz = clazz;
		this.table = clazz.getAnnotation(Table.class).name();
		for (Field f : clazz.getDeclaredFields()) {
			if (f.getAnnotation(Column.class) != null) {
				f.setAccessible(true);
				columns.add(f);
				if (f.getAnnotation(Id.class) != null) {
					idField = f;
				}
			}
		}
	}

	public void startWritableDatabase(boolean transaction) {
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		if (transaction) {
			db.beginTransaction();
		}
	}

	public void startReadableDatabase() {
		if (db == null || !db.isOpen()) {
			db = helper.getReadableDatabase();
		}
	}

	public void closeDatabase() {
		if (db != null && db.isOpen()) {
			if (db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			db.close();
		}
		db = null;
	}

	public long insert(T entity) {
		return insert(entity, true);
	}

	public long insert(T entity, boolean autoIncrement) {
		return open().insert(table, null, values(entity, !autoIncrement));
	}

	public int update(T entity) {
		try {
			return open().update(table, values(entity, false), column(idField) + " = ?",
					new String[] { String.valueOf(idField.get(entity)) });
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public T queryOne(int id) {
		List<T> list = query(column(idField) + " = ?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> queryList() {
		return query(null, null);
	}

	private SQLiteDatabase open() {
		if (db == null || !db.isOpen()) {
			throw new RuntimeException("database not open");
		}
		return db;
	}

	private List<T> query(String where, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor c = open().query(table, null, where, args, null, null, null);
		try {
			while (c.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field f : columns) {
					int i = c.getColumnIndex(column(f));
					if (i >= 0 && !c.isNull(i)) {
						f.set(entity, read(c, i, f.getType()));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private ContentValues values(T entity, boolean withId) {
		ContentValues v = new ContentValues();
		try {
			for (Field f : columns) {
				Object value = f.get(entity);
				if (value == null || (f == idField && !withId)) {
					continue;
				}
				if (value instanceof Date) {
					value = ((Date) value).getTime();
				} else if (value instanceof Boolean) {
					value = ((Boolean) value) ? 1 : 0;
				}
				if (value instanceof byte[]) {
					v.put(column(f), (byte[]) value);
				} else {
					v.put(column(f), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return v;
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(i);
		} else if (type == short.class || type == Short.class) {
			return c.getShort(i);
		} else if (type == float.class || type == Float.class) {
			return c.getFloat(i);
		} else if (type == double.class || type == Double.class) {
			return c.getDouble(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (type == Date.class) {
			return new Date(c.getLong(i));
		} else if (type == byte[].class) {
			return c.getBlob(i);
		}
		return c.getString(i);
	}

	private static String column(Field f) {
		return f.getAnnotation(Column.class).name();
	}
}
