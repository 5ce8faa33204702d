/*
 * A screen where stickers are arranged on a canvas inside a scroll view. The toolbar's clicks all
 * arrive at onClick, which saves, undoes, restores or grows the canvas, or opens the image picker.
 * A picked image returns through ImagePickCallback and deliverPickedImages and becomes an image
 * sticker. EventBus registration in initViews is paired with unregister in onDestroy.
 */
package com.zennonex.memento.view.write.pastfile.v2;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.sticker.ArtImageSticker;
import com.zennonex.memento.widget.sticker.ArtSticker;
import com.zennonex.memento.widget.sticker.StickerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WritePastFileActivity extends com.zennonex.memento.base.activity.BaseActivity implements View.OnClickListener,
        com.zennonex.memento.view.write.pastfile.v2.PastFileContract.PastFilePresenter {
    /**
     * This field is static, so the snapshot is shared by every instance of this screen in the
     * process. It is null until iv_save is first clicked, and iv_recover then passes null to
     * restore.
     */
    private static List<ArtSticker> savedStickers;
    @Bind(R.id.stickerView)
    StickerView        mStickerView;
    @Bind(R.id.fl_content)
    FrameLayout        mFrameContent;
    @Bind(R.id.scrollView)
    ScrollView         mScrollView;
    private PastFileViewImpl presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_past_file_v2;
    }

    @Override
    protected void initViews() {
        // presenter is assigned only after registration, so the event handler checks it for null.
        EventBus.getDefault().register(this);
        setImmersive(false);
        presenter = new PastFileViewImpl(this);
    }

    final void setTransparentStatusBar() {
        // getHeight is 0 before layout, so initListeners posts this method instead of calling it
        // directly.
        mFrameContent.setMinimumHeight(mScrollView.getHeight());
    }

    @Override
    protected void initListeners() {
        mFrameContent.post(MinHeightRunnable.create(this));
        mStickerView.setScrollView(mScrollView);
    }

    @OnClick({R.id.iv_back, R.id.iv_save, R.id.iv_revoke, R.id.iv_recover, R.id.iv_bg, R.id
            .iv_image, R.id.iv_text, R.id.iv_graphical, R.id.iv_assembly})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.iv_save:
                savedStickers = mStickerView.getArtStickers();
                break;
            case R.id.iv_revoke:
                mStickerView.undo();
                break;
            case R.id.iv_recover:
                mStickerView.restore(savedStickers);
                break;
            case R.id.iv_bg:
                // Grow the sticker canvas by half the visible scroll height
                mStickerView.setLocked(true);
                // The cast requires the sticker view's parent to be a FrameLayout; any other
                // parent throws ClassCastException. Example: a height of 1200 and a scroll height
                // of 901 give 1200 + 450 (integer division) = 1650.
                ViewGroup.LayoutParams params = mStickerView.getLayoutParams();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
                int height = lp.height + mScrollView.getHeight() / 2;
                Log.e("height", "  --  " + height);
                lp.height = height;
                mStickerView.setLayoutParams(lp);
                mStickerView.setLocked(false);
                break;
            case R.id.iv_image:
                com.zennonex.memento.widget.media.ImagePickerActivity.launchSingleCrop(this, ImagePickCallback.create(this));
                break;
            default:
                break;
        }
    }

    private void addImageSticker(String[] images) {
        ArtImageSticker imageSticker = new ArtImageSticker();
        // Only the first path is used; an empty array throws ArrayIndexOutOfBoundsException.
        imageSticker.setImagePath(images[0]);
        mStickerView.addSticker(imageSticker);
    }

    @Subscribe
    public void onEventMainThread(com.zennonex.memento.model.Event event) {
        if (isDestroyed() || presenter == null) {
            return;
        }

        if (event == null) {

        }
    }

    @Override
    public void onBackPressed() {
        // When the presenter reports done, the back press is swallowed and the screen stays open.
        if (presenter.isDone()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void attachPresenter(PastFileContract.PastFileView presenterView) {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Lets the image picker callback reach the private sticker handler
    static void deliverPickedImages(WritePastFileActivity activity, String[] images) {
        activity.addImageSticker(images);
    }
}
