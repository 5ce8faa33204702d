/*
 * Opens the private shared-preferences file named by key and starts an editor on it; only the
 * preferences object is exposed, so reads go through getPreferences.
 */
package com.zennonex.memento.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
    // 配置
    private SharedPreferences preferences;
    // 编辑
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public PrefStore(Context ctx, String key) {
        preferences = ctx.getSharedPreferences(
                key, Context.MODE_PRIVATE);
        //Context.MODE_PRIVATE:默认的操作模式，代表该文件是私有数据，只能被应用本身访问，在该模式下，写入的内容会覆盖原文件的内容
        //Context.MODE_APPEND：模式会检查文件是否存在，存在就往文件追加内容，否则就创建新文件
        editor = preferences.edit();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
