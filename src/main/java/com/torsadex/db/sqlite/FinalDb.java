/*
 * Maps plain objects to SQLite through reflection. Each class gets a table named after its full
 * class name, created on first use by checkTable, with one column for each non-static,
 * non-transient declared field. Writes go through values, which turns fields into ContentValues,
 * and reads go through read, which turns columns back into field values; the id field, an INTEGER
 * PRIMARY KEY, links the two. The tables set only records which tables this instance has already
 * created, so dropTable and dropDb must clear entries for a table to be made again.
 */
package com.torsadex.db.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Set;

/**
 * 对象数据库：每个类一张表（表名为类名），每个字段一列（列名为字段名），Long 型的 id 字段为主键。
 * id 由调用者给出时按给出的值保存，为空时由数据库生成并写回对象。日期存为毫秒数，可按列排序。
 */
public class FinalDb {

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase db;
	// 已建好的表；删表时移出，下次使用重新建表
	private final Set<String> tables = ConcurrentHashMap.newKeySet();

	private FinalDb(Context context, String dbName, int dbVersion, final DbUpdateListener listener) {
		// getWritableDatabase opens the file at once and runs onUpgrade here if dbVersion has
		// risen. onCreate does nothing because checkTable creates tables as classes are first
		// used.
		db = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// With no listener, an upgrade drops every table, so stored rows are lost and the
				// tables are rebuilt on next use.
				if (listener != null)
					listener.onUpgrade(db, oldVersion, newVersion);
				else
					dropTables(db);
			}
		}.getWritableDatabase();
	}

	public static FinalDb create(Context context, String dbName, int dbVersion, DbUpdateListener listener) {
		return new FinalDb(context, dbName, dbVersion, listener);
	}

	public void save(Object entity) {
		// The insert throws on a constraint error, for example when saving twice with the same
		// non-null id.
		checkTable(entity.getClass());
		long rowId = db.insertOrThrow(table(entity.getClass()), null, values(entity));
		try {
			// For an INTEGER PRIMARY KEY the row id is the id, so a null id is filled with the
			// generated value, for example 1 for the first row of an empty table.
			if (idOf(entity) == null)
				idField(entity.getClass()).set(entity, rowId);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void update(Object entity) {
		// A null id yields "id=null", which matches no row in SQL, so nothing is updated.
		update(entity, "id=" + idOf(entity));
	}

	public void update(Object entity, String strWhere) {
		checkTable(entity.getClass());
		ContentValues values = values(entity);
		// Removed so an update never rewrites the key. Null fields were already left out by
		// values, so their columns keep their stored values.
		values.remove("id");
		// strWhere is raw SQL with no bound arguments, and a null strWhere updates every row.
		db.update(table(entity.getClass()), values, strWhere, null);
	}

	public void delete(Object entity) {
		checkTable(entity.getClass());
		// As with update, a null id deletes nothing.
		db.delete(table(entity.getClass()), "id=" + idOf(entity), null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		// A null strWhere and a null orderBy give all rows in SQLite's own order.
		Cursor cursor = db.query(table(clazz), null, strWhere, null, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				// The class needs a no-argument constructor that reflection can call. Any failure
				// here or below is rethrown unchecked after the cursor is closed.
				T entity = clazz.newInstance();
				for (Field f : fields(clazz)) {
					int i = cursor.getColumnIndex(f.getName());
					// Columns with no matching field are ignored, and NULL columns leave the field
					// at its constructor value.
					if (i >= 0 && !cursor.isNull(i))
						f.set(entity, read(cursor, i, f.getType()));
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void dropTable(Class<?> clazz) {
		db.execSQL("DROP TABLE IF EXISTS " + table(clazz));
		// Forgetting the name makes the next checkTable create the table again.
		tables.remove(table(clazz));
	}

	public void dropDb() {
		dropTables(db);
		tables.clear();
	}

	private static void dropTables(SQLiteDatabase db) {
		// Lists user tables, skipping SQLite's own tables and android_metadata, which Android's
		// helper keeps.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
		List<String> names = new ArrayList<String>();
		// The names are collected and the cursor is closed before any DROP runs, so the schema is
		// not changed while it is still being read.
		while (cursor.moveToNext())
			names.add(cursor.getString(0));
		cursor.close();
		for (String name : names)
			db.execSQL("DROP TABLE IF EXISTS " + name);
	}

	// 表不存在时按类的字段建表
	private void checkTable(Class<?> clazz) {
		// add returns false when the name is already known, so each table is created at most once
		// per instance. CREATE TABLE IF NOT EXISTS leaves an existing table with older columns as
		// it is.
		if (!tables.add(table(clazz)))
			return;
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(clazz) + " (");
		String sep = "";
		for (Field f : fields(clazz)) {
			sql.append(sep).append(f.getName()).append(" ").append(columnType(f));
			sep = ", ";
		}
		db.execSQL(sql.append(")").toString());
	}

	private static String table(Class<?> clazz) {
		// Example: com.a.Doctor becomes table com_a_Doctor, so classes with the same simple name
		// in different packages get separate tables.
		return clazz.getName().replace('.', '_');
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		// Only fields declared on the class itself are used; inherited fields get no column.
		for (Field f : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()))
				continue;
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}

	private static String columnType(Field f) {
		Class<?> t = f.getType();
		// Only a field named id becomes the key, and every type other than String, Dates and
		// numbers alike, is stored as INTEGER.
		if (f.getName().equals("id"))
			return "INTEGER PRIMARY KEY";
		return t == String.class ? "TEXT" : "INTEGER";
	}

	private static Field idField(Class<?> clazz) {
		try {
			Field id = clazz.getDeclaredField("id");
			id.setAccessible(true);
			return id;
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object idOf(Object entity) {
		try {
			return idField(entity.getClass()).get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static ContentValues values(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(entity.getClass())) {
				Object v = f.get(entity);
				if (v == null)
					continue;
				if (v instanceof Date)
					values.put(f.getName(), ((Date) v).getTime());
				else if (v instanceof Number)
					values.put(f.getName(), ((Number) v).longValue());
				else
					values.put(f.getName(), v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static Object read(Cursor cursor, int i, Class<?> t) {
		if (t == String.class)
			return cursor.getString(i);
		if (t == Long.class || t == long.class)
			return cursor.getLong(i);
		if (t == Integer.class || t == int.class)
			return cursor.getInt(i);
		if (t == Date.class)
			return new Date(cursor.getLong(i));
		// Field types not listed here give null.
		return null;
	}
}
