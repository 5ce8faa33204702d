/*
 * Screen for picking a note background, either a preset color from a three-column grid or a
 * cropped image from the picker. Entry requires a logged-in user. The presenter is created during
 * view setup and asked to fetch fresh colors once listeners are set. Each pick returns a
 * BackgroundColor under the "background" extra with RESULT_OK and finishes; image picks go through
 * the presenter, which copies the file and then calls onColorSelected. Users who may not add more
 * images are offered the VIP screen instead of the picker.
 */
package com.zennonex.memento.view.background;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.widget.media.ImagePickerActivity;
import com.zennonex.memento.widget.video.SpaceItemDecoration;

import java.util.List;

public class BackgroundActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, BackgroundContract.BackgroundView {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private BackgroundPresenterImpl presenter;
    private BackgroundColorAdapter adapter;

    /**
     * Ignores rapid repeat taps and refuses entry with a toast when nobody is logged in. The
     * caller gets the result through onActivityResult with request code 8.
     */
    public static void start(Activity activity) {
        if (ClickThrottle.isFastClick()) return;
        if(!VipHelper.isLoggedIn()) {
            ToastUtils.showShort(MementoApplication.getInstance(), R.string.login_message_tip);
            return;
        }
        activity.startActivityForResult(new Intent(activity, BackgroundActivity.class), 8);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_background;
    }

    @Override
    protected void initViews() {
        setStatusBarDark(true);
        setSwipeBackEnabled(false);
        adapter = new BackgroundColorAdapter(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dp2px(this, 6.0F)));

        // The adapter must already be set, because the presenter's constructor immediately shows
        // cached colors through showColors. The "url" extra is passed in as the currently selected
        // color, which marks the matching entry once the server list arrives.
        presenter = new BackgroundPresenterImpl(this, getIntent().getStringExtra("url"));
    }

    @Override
    protected void initListeners() {
        // Starts the server fetch; when it succeeds, the server list replaces the cached list in
        // the grid.
        presenter.loadBackgrounds();
    }

    @Override
    @OnClick(R.id.iv_add)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // When canAddImage refuses, a confirm dialog offering VIP is shown instead of the
                // image picker.
                if (!presenter.canAddImage()) {
                    new ConfirmDialog(this)
                            .setTitleText(R.string.open_vip_tip)
                            .setMessage(R.string.image_count_not_more_tip)
                            .setSureText(R.string.open_vip_text)
                            .setOnSureClickListener(v1 -> openVip(v1))
                            .show();
                    return;
                }
                ImagePickerActivity.launchSingleCrop(this, r -> onImagePicked(r));
                break;
        }
    }

    private void openVip(View v) {
        VIPActivity.start(this);
    }

    private void onImagePicked(String[] results) {
        // Only the first path returned by the single-crop picker is used.
        presenter.saveImage(results[0]);
    }

    @Override
    public void onItemClick(View itemView, int position, long id) {
        BackgroundColor color = adapter.getItem(position);
        if (color != null) {
            // Tapping the entry that is already selected returns it with its color set to an empty
            // string rather than the color itself. This changes the adapter's own item.
            if (color.isSelect()) color.setColor("");
            Intent intent = new Intent();
            intent.putExtra("background", color);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void showColors(List<BackgroundColor> colors) {
        // Results from background work can arrive after the screen is destroyed, so updates are
        // skipped then.
        if(!isDestroyed()) adapter.replaceAll2(colors);
    }

    @Override
    public void showError(int errorRes) {
        if(!isDestroyed()) ToastUtils.showShort(this, errorRes);
    }

    @Override
    public void onColorSelected(BackgroundColor color) {
        if (!isDestroyed()) {
            Intent intent = new Intent();
            intent.putExtra("background", color);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The screen keeps the presenter it creates itself, so this callback from the presenter's
     * constructor does nothing.
     */
    @Override
    public void attachPresenter(BackgroundContract.BackgroundPresenter presenter) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }
}
