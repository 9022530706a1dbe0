/*
 * Static wrappers over xUtils DbUtils. getDb returns a handle with debug output and transactions
 * turned on, and every other method takes that handle and runs one operation on it. A DbException
 * is printed and turned into false, or into null for findAll, instead of propagating. The
 * search-history helpers work on SearchHistoryEntity rows.
 */
package com.telvolia.android.ihealth.util;

import android.content.Context;

import com.telvolia.android.ihealth.entity.SearchHistoryEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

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
	public static DbUtils getDb(Context context) {
		DbUtils db = DbUtils.create(context);
		// Both settings are applied before the handle is returned, so every helper below runs with
		// them.
		db.configDebug(true);
		db.configAllowTransaction(true);
		return db;
	}

	/**
	 * 创建表
	 * @param db
	 * @param context
	 * @param clz
	 * @return
	 */
	public static boolean createTable(DbUtils db, Context context, Class<?> clz) {
		try {
			// Returns true both when the table is created and when it already existed.
			db.createTableIfNotExist(clz);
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
	public static boolean saveSearchHistory(DbUtils db, Context context, String content) {
		SearchHistoryEntity history = new SearchHistoryEntity();
		// Only the search text is set before saving.
		history.setSearchContent(content);
		try {
			db.save(history);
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
	public static boolean deleteById(DbUtils db, Class<?> clz, int id) {
		try {
			// true means no exception was thrown, not that a row with that id existed.
			db.deleteById(clz, id);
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
	public static boolean dropTable(DbUtils db, Context context, Class<?> clz) {
		try {
			db.dropTable(clz);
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
	public static List<SearchHistoryEntity> findAll(DbUtils db, Context context, Class<?> clz) {
		List<SearchHistoryEntity> searchHistoryList = null;
		try {
			// The result is typed as a search-history list whatever clz is, so callers should pass
			// the search-history entity class. On a DbException the method returns null, not an
			// empty list.
			searchHistoryList = db.findAll(Selector.from(clz));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return searchHistoryList;
	}

}
