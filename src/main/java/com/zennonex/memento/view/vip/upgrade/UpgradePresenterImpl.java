/*
 * Drives the upgrade screen by sending two requests for the current user and reporting the results
 * to the view. Each request body is encrypted with AesCipher and signed with RequestSigner.
 * loadPrice fetches a Price and sets priceLoaded once it succeeds. migrate asks the server to
 * confirm the migration; on success it marks the user FOREVER, saves it and tells the view. The
 * activity's click handler reads priceLoaded and migrated to choose between reloading the price
 * and offering migration.
 */
package com.zennonex.memento.view.vip.upgrade;

import com.google.gson.JsonObject;
import com.zennonex.memento.R;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.vip.Price;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 升级
 */
final class UpgradePresenterImpl implements UpgradeContract.UpgradePresenter {

    private final UpgradeContract.UpgradeView view;
    private boolean priceLoaded;
    private boolean migrated;
    private boolean migrating;
    /**
     * Loaded from SettingsStore at construction and replaced through setUser when the activity
     * refreshes its user; its uid keys both requests.
     */
    private User user;

    UpgradePresenterImpl(UpgradeContract.UpgradeView view) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        // Registers with the view at once, although the activity keeps its own reference instead.
        this.view.attachPresenter(this);
    }

    public void start() {
    }

    public void loadPrice() {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.getUid());
        json.addProperty("platform", 1);
        json.addProperty("versionNum", ApiService.VERSION);
        // The body is the encrypted JSON of uid, platform and versionNum, and the signature covers
        // uid and version.
        ApiService.syncDebris(AesCipher.encrypt(json.toString()), RequestSigner.sign(user.getUid(), ApiService.VERSION), new Callback<ResultBean<Price>>() {
            @Override
            public void onResponse(Call<ResultBean<Price>> call, Response<ResultBean<Price>> response) {
                ResultBean<Price> bean = response.body();
                try {
                    if (bean != null) {
                        if (bean.isSuccess()) {
                            // Set only on success, so a failed or empty reply makes the next click
                            // retry loadPrice.
                            priceLoaded = true;
                            view.showPrice(bean.getData());
                        } else {
                            view.showError(bean.getMessage());
                        }
                    } else {
                        view.showMessage(R.string.get_price_failure);
                    }
                } catch (Exception e) {
                    view.showMessage(R.string.get_price_failure);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultBean<Price>> call, Throwable throwable) {
                view.showMessage(R.string.get_price_failure);
            }
        });
    }

    public boolean isPriceLoaded() {
        return priceLoaded;
    }

    public boolean isMigrated() {
        return migrated;
    }

    public void migrate() {
        // Stops duplicate requests: a call made while one is in flight, or after a success,
        // returns without sending anything.
        if (migrating || isMigrated()) {
            return;
        }
        migrating = true;
        JsonObject confirmJson = new JsonObject();
        confirmJson.addProperty("uid", user.getUid());
        confirmJson.addProperty("platform", 1);
        confirmJson.addProperty("versionNum", ApiService.VERSION);
        ApiService.confirmDebris(AesCipher.encrypt(confirmJson.toString()), RequestSigner.sign(user.getUid(), ApiService.VERSION), new Callback<ResultBean<Integer>>() {

            @Override
            public void onResponse(Call<ResultBean<Integer>> call, Response<ResultBean<Integer>> response) {
                ResultBean<Integer> bean = response.body();
                // Cleared before the body is checked, so any reply, successful or not, allows
                // another attempt.
                migrating = false;
                try {
                    if (bean != null) {
                        // Success needs both the success flag and data equal to 1; any other reply
                        // shows the server's message.
                        if (bean.isSuccess() && bean.getData() == 1) {
                            migrated = true;
                            // Updates and saves the cached user before the view is told, so the
                            // view's refreshUser sees the FOREVER type.
                            user.setVipType("FOREVER");
                            SettingsStore.getInstance().saveUser(user);
                            view.setTransparentStatusBar();
                        } else {
                            view.showMessage(bean.getMessage());
                        }
                    } else {
                        view.showMessage("迁移失败");
                    }
                } catch (Exception e) {
                    view.showMessage("迁移失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultBean<Integer>> call, Throwable throwable) {
                view.showMessage("网络异常");
                // A network failure also resets the flag, so the user can retry.
                migrating = false;
            }
        });
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
