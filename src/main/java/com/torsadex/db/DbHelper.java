/*
 * A lazily created singleton around FinalDb that opens one database on the application context
 * under a fixed name. Most methods pass straight through to FinalDb on the caller's thread.
 * saveAllWithTask and getAllWithTask run their work in an AsyncTask instead; the loaded rows reach
 * an AsyncTaskCallBack on the UI thread, after onStart has run.
 */
package com.torsadex.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.torsadex.db.sqlite.FinalDb;
import com.meldatro.andr.app.KApplication;

import java.util.List;

/**
 * sqlite数据库
 */
public class DbHelper {
	
	private static DbHelper helper;
	
	private static FinalDb db;
	
	static String dbName = "driverdb_" + "huanzhe201506" + "userID+000322";
	
	private DbHelper(){
		// db is static but set only here, so every method needs getInstance() to have run first.
		// Field initializers run before this body, so DB_VERSION is already 1.
		db = FinalDb.create(KApplication.context, dbName, DB_VERSION, null);
	}
	
	/**
	 * Synchronized so that two threads cannot each build an instance and open the database twice.
	 */
	public synchronized static DbHelper getInstance(){
		if(helper==null)
			helper = new DbHelper();
		return helper;
	}
	
	/**
	 * 数据库版本号
	 */
	final int DB_VERSION = 1;
	
	/**
	 * @Description 保存一个数据对象
	 * @param entity
	 */
	public void save(Object entity){
		db.save(entity);
	}
	
	public void saveAllWithTask(final List<?> entity){
		// A null or empty list starts no task.
		if(entity!=null && !entity.isEmpty()){
			new MyAsyncTask(null, new Executer() {
				@Override
				public List<?> doInBack() {
					for(Object o : entity){
						db.save(o);
					}
					return null;
				}
			}).execute();
		}
	}
	
	/**
	 * @Description 修改数据对象
	 * @param object
	 */
	public void update(Object object){
		db.update(object);
	}
	
	public void update(Object object , String where){
		db.update(object, where);
	}
	
	/**
	 * @Description 获取所有数据对象
	 * @param c
	 * @return
	 */
	public  List<?> getAll(Class<?> c){
		return db.findAll(c);
	}
	
	public  List<?> findList(Class<?> c , String strWhere , String orderBy){
		return db.findAllByWhere(c, strWhere, orderBy);
	}
	
	public void getAllWithTask(final Class<?> clazz , AsyncTaskCallBack callback){
		new MyAsyncTask(callback, new Executer() {
			@Override
			public List<?> doInBack() {
				return db.findAll(clazz);
			}
		}).execute();
	}
	
	/**
	 * @Description 删除当前数据对象
	 * @param entity
	 */
	public void delete(Object entity){
		db.delete(entity);
	}
	
	/**
	 * Drops the whole table rather than deleting its rows.
	 */
	public void deleteAll(Class<?> obj){
		db.dropTable(obj);
	}
	/**
	 * @Description 删除数据库
	 * @param sqLiteDatabase
	 * @param oldVersion
	 * @param newVersion
	 */
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion){
		// The version arguments are ignored; the whole database is dropped whatever they are.
		db.dropDb();
	}
	
	interface Executer {
		List<?> doInBack();
	}

	/**
	 * The work comes from the Executer, so no execute() arguments are needed.
	 */
	class MyAsyncTask extends AsyncTask<Class<?>, Void, List<?>> {

		Executer mExecuter;
		AsyncTaskCallBack mCallBack;

		public MyAsyncTask(AsyncTaskCallBack callBack, Executer executer) {
			mExecuter = executer;
			mCallBack = callBack;
		}

		@Override
		protected List<?> doInBackground(Class<?>... params) {
			return mExecuter.doInBack();
		}

		@Override
		protected void onPostExecute(List<?> result) {
			super.onPostExecute(result);
			// The callback is null for background saves, which report nothing.
			if (mCallBack != null)
				mCallBack.onResult(result);
		}

		@Override
		protected void onPreExecute() {
			if (mCallBack != null)
				mCallBack.onStart();
			super.onPreExecute();
		}

	}
	/**
	 * @Description 异步任务外部实现接口
	 */
	public static abstract class AsyncTaskCallBack<T> {

		protected void onStart() {

		}

		protected abstract void onResult(List<T> results);
	}
}
