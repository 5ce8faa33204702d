/*
 * Holds one process-wide helper, created by the first init call; later init calls are ignored, and
 * getInstance and getDBHelper both return null until init runs.
 */
package com.zennonex.memento.db;

import android.content.Context;

/**
 * application db helper
 *
 */

public class AppDBHelper extends DBHelper {
	private static AppDBHelper instance;

	private AppDBHelper(Context context) {
		super(context);
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new AppDBHelper(context);
		}
	}

	public static AppDBHelper getInstance() {
		return instance;
	}

	public static AppDBHelper getDBHelper() {
		return instance;
	}

	/**
	 * 开启事务
	 */
	public void startTransaction() {
		getWritableDatabase().beginTransaction();
	}

	/**
	 * 提交事务
	 */
	public void commitTransaction() {
		// Must pair with startTransaction on the same thread; marking success first makes
		// endTransaction commit.
		getWritableDatabase().setTransactionSuccessful();
		getWritableDatabase().endTransaction();
	}
}
