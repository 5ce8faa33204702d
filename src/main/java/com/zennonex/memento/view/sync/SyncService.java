/*
 * Declares the remote sync API as a Retrofit interface. Each method maps to one POST endpoint for
 * memento, past_file, debris or story records, plus one that fetches a media token. Every request
 * is form-encoded with a single key field and sends a ParamSign header alongside it. Methods
 * return an unexecuted Call that the caller runs with execute or enqueue. Add, update and sync
 * calls yield a typed bean inside ResultBean, while trash, restore and clean calls yield only a
 * String payload.
 */
package com.zennonex.memento.view.sync;

import com.zennonex.memento.model.MediaToken;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.view.sync.bean.SyncDebrisBean;
import com.zennonex.memento.view.sync.bean.SyncMementoBean;
import com.zennonex.memento.view.sync.bean.SyncPastFileBean;
import com.zennonex.memento.view.sync.bean.SyncStoryBean;

import retrofit2.Call;

/**
 * Retrofit builds the implementation at runtime from these annotations. The paths have no leading
 * slash, so they resolve beneath the base URL's path instead of replacing it.
 */
public interface SyncService {

    // Get qiniu token.
    @retrofit2.http.POST("qiniu/token")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<MediaToken>> getQiniuToken(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    // Memento sync, clean, add and update.
    @retrofit2.http.POST("memento/sync")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<SyncMementoBean>> syncMemento(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Mementos have only sync, clean, add and update here, with no trash or restore endpoint, and
     * clean returns a String result.
     */
    @retrofit2.http.POST("memento/clean")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<String>> cleanMemento(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Add yields the same SyncMementoBean result type as sync.
     */
    @retrofit2.http.POST("memento/add")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<SyncMementoBean>> addMemento(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Update takes the same two inputs as add; only the endpoint path differs.
     */
    @retrofit2.http.POST("memento/update")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<SyncMementoBean>> updateMemento(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    // PastFile sync, trash, add, restore, update and clean.
    @retrofit2.http.POST("past_file/sync")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<SyncPastFileBean>> syncPastFile(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Trash and its matching restore both return a String payload rather than a bean.
     */
    @retrofit2.http.POST("past_file/trash")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<String>> trashPastFile(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Add yields the same SyncPastFileBean type as sync and update.
     */
    @retrofit2.http.POST("past_file/add")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<SyncPastFileBean>> addPastFile(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Restore reverses trash and, like it, returns only a String payload.
     */
    @retrofit2.http.POST("past_file/restore")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<String>> restorePastFile(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Update returns a SyncPastFileBean, matching add and sync.
     */
    @retrofit2.http.POST("past_file/update")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<SyncPastFileBean>> updatePastFile(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Clean returns a String payload, like trash and restore.
     */
    @retrofit2.http.POST("past_file/clean")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<String>> cleanPastFile(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    // Debris sync, trash, add, restore, update and clean.
    @retrofit2.http.POST("debris/sync")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<SyncDebrisBean>> syncDebris(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Debris follows the past_file pattern: trash, restore and clean return String, while add,
     * update and sync return SyncDebrisBean.
     */
    @retrofit2.http.POST("debris/trash")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<String>> trashDebris(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Add yields a SyncDebrisBean.
     */
    @retrofit2.http.POST("debris/add")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<SyncDebrisBean>> addDebris(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Restore is the counterpart of trash and returns a String payload.
     */
    @retrofit2.http.POST("debris/restore")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<String>> restoreDebris(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Update returns a SyncDebrisBean, the same type as add.
     */
    @retrofit2.http.POST("debris/update")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<SyncDebrisBean>> updateDebris(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Clean returns only a String payload.
     */
    @retrofit2.http.POST("debris/clean")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<String>> cleanDebris(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    // Story sync, trash, restore, add, update and clean.
    @retrofit2.http.POST("story/sync")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<SyncStoryBean>> syncStory(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Story repeats the trash, restore and clean trio, each returning a String payload.
     */
    @retrofit2.http.POST("story/trash")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<String>> trashStory(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Restore reverses trash with the same key and ParamSign inputs.
     */
    @retrofit2.http.POST("story/restore")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<String>> restoreStory(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Add returns a SyncStoryBean, the same type as sync and update.
     */
    @retrofit2.http.POST("story/add")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<SyncStoryBean>> addStory(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * Update returns a SyncStoryBean as well.
     */
    @retrofit2.http.POST("story/update")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<SyncStoryBean>> updateStory(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

    /**
     * A returned Call can be executed only once, so retrying a request needs a clone or a fresh
     * call to this method.
     */
    @retrofit2.http.POST("story/clean")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<String>> cleanStory(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);

}
