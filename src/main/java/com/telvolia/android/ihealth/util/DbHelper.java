package com.telvolia.android.ihealth.util;

import android.content.Context;

import com.telvolia.android.ihealth.entity.SearchHistoryEntity;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * DB储存工具类
 */
public class DbHelper {

	/**
	 * 获取DB配置
	 * @param context
	 * @return
	 */
	public static com.lidroid.xutils.b getDb(Context context) {
		com.lidroid.xutils.b db = com.lidroid.xutils.b.a(context);
		db.b(true);
		db.a(true);
		return db;
	}

	/**
	 * 创建表
	 * @param db
	 * @param context
	 * @param clz
	 * @return
	 */
	public static boolean createTable(com.lidroid.xutils.b db, Context context, Class<?> clz) {
		try {
			db.b(clz);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 保存搜索记录
	 * @param db
	 * @param context
	 * @param content
	 * @return
	 */
	public static boolean saveSearchHistory(com.lidroid.xutils.b db, Context context, String content) {
		SearchHistoryEntity history = new SearchHistoryEntity();
		history.setSearchContent(content);
		try {
			db.b(history);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 根据ID删除记录
	 * @param db
	 * @param clz
	 * @param id
	 * @return
	 */
	public static boolean deleteById(com.lidroid.xutils.b db, Class<?> clz, int id) {
		try {
			db.a(clz, id);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除表
	 * @param db
	 * @param context
	 * @param clz
	 * @return
	 */
	public static boolean dropTable(com.lidroid.xutils.b db, Context context, Class<?> clz) {
		try {
			db.a(clz);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 查询所有记录
	 * @param db
	 * @param context
	 * @param clz
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List<SearchHistoryEntity> findAll(com.lidroid.xutils.b db, Context context, Class<?> clz) {
		new ArrayList<SearchHistoryEntity>();
		List<SearchHistoryEntity> searchHistoryList = null;
		try {
			List<?> list = db.b(com.lidroid.xutils.db.sqlite.e.a(clz));
			searchHistoryList = (List<SearchHistoryEntity>) list;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return searchHistoryList;
	}

}
