/*
 * Shows a list of Debris items as turnable pages, one item per page, with back, edit and share
 * buttons on each page. The static start methods put the debris and a position into the intent,
 * plus a calendar, a keyword or a memento. initListeners reads the extras back into a
 * DebrisListPresenter, which fetches the list and passes it to showDebrisList; that method fills
 * the PageAdapter built in initViews and moves to the given page. Each page change pushes the new
 * item into the share view and the presenter. Sharing first checks storage permission, then turns
 * the share view into a bitmap for the chosen ShareBase. An EventBus subscription, registered in
 * initViews and removed in onDestroy, refetches the list.
 */
package com.zennonex.memento.view.detail.day;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennonex.memento.R;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.CountdownUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;
import com.zennonex.memento.view.update.day.UpdateDayActivity;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.page.PageAdapter;
import com.zennonex.memento.widget.page.PageWidget;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PageDayDetailActivity extends BaseActivity implements
        View.OnClickListener,
        PermissionCallback,
        DebrisListContract.View {

    @Bind(R.id.pageWidget)
    PageWidget mPageWidget;
    @Bind(R.id.fl_root)
    FrameLayout mFrameRoot;

    /**
     * Mirrors the page being viewed, because onPageChanged rebinds it. shareWith takes its bitmap,
     * so the shared image follows the current page.
     */
    @Bind(R.id.dayShareView)
    DayShareView mDayShareView;

    @Bind(R.id.nightView)
    View mNightView;
    @Bind(R.id.fl_pre)
    FrameLayout mFramePre;
    @Bind(R.id.fl_next)
    FrameLayout mFrameNext;

    /**
     * Created on the first share and reused afterwards, so its listener is set only once.
     */
    private ShareDialog shareDialog;
    /**
     * Assigned in initListeners and null before that, which the page-turn and event handlers
     * check.
     */
    DebrisListPresenter presenter;
    private PageAdapter<Debris> pageAdapter;

    /**
     * 启动DayDetailActivity
     */
    public static void start(Activity activity, Debris debris, long calendar, int position) {

        // ClickThrottle stops a second launch from quick repeated taps, and a null debris launches
        // nothing. overridePendingTransition(0, 0) removes the opening animation.
        if (!ClickThrottle.isFastClick() && null != debris) {
            Intent intent = new Intent(activity, PageDayDetailActivity.class);
            intent.putExtra("debris", debris);
            intent.putExtra("currentPosition", position);
            // Only this start method puts a calendar; when it is absent, initListeners reads 0.
            intent.putExtra("calendar", calendar);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 启动DayDetailActivity
     */
    public static void startWithKeyword(Activity activity, Debris debris, String keyword, int position) {

        if (!ClickThrottle.isFastClick() && null != debris) {
            Intent intent = new Intent(activity, PageDayDetailActivity.class);
            intent.putExtra("debris", debris);
            intent.putExtra("currentPosition", position);
            // An empty keyword is left out, so getStringExtra returns null and the presenter gets
            // null, not an empty string.
            if (!TextUtils.isEmpty(keyword)) {
                intent.putExtra("keyword", keyword);
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 启动DayDetailActivity
     */
    public static void startWithMemento(Activity activity, Debris debris, Memento memento) {

        // Only the click throttle gates this launch; debris is put into the intent as given.
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(activity, PageDayDetailActivity.class);
            intent.putExtra("debris", debris);
            intent.putExtra("memento", memento);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_day_detail;
    }

    @Override
    protected void initViews() {

        setSwipeBackEnabled(false);
        // Prepares the share directory before any share can be requested.
        ShareBase.createShareDir();

        // 注册EventBus事件
        EventBus.getDefault().register(this);

        // Builds each page: getItemLayoutId always returns the same day layout, and bindItemView
        // fills it from the item at that position.
        pageAdapter = new PageAdapter<Debris>(this) {


            @Override
            protected View createView(Debris data, int layout) {

                return createItemView(data, layout);
            }

            @Override
            protected void bindView(PageWidget view, View childView, Debris data, int position) {

                bindItemView(view, childView, data, position);
            }

            @Override
            protected int getItemLayoutId(Debris data, int layout) {

                return R.layout.item_list_page_days;
            }

            protected View createItemView(Debris data, int position) {

                return null;
            }

            protected void bindItemView(final PageWidget view, View childView, final Debris data, final int position) {

                // 拦截整页点击
                childView.setOnClickListener(v -> {
                });
                final ImageView imageBack = (ImageView) childView.findViewById(R.id.iv_back);
                final ImageView imageDayLabel = (ImageView) childView.findViewById(R.id.iv_day_label);
                // Each page carries its own back, edit and share buttons, so their listeners are
                // set on every bind. Edit and share act on the presenter's current debris and the
                // share view, not directly on this page's data.
                imageBack.setOnClickListener(v -> onCloseClick(v));
                ImageView editImage = (ImageView) childView.findViewById(R.id.iv_edit);
                ImageView shareImage = (ImageView) childView.findViewById(R.id.iv_share);
                editImage.setOnClickListener(v -> onEditClick(v));
                shareImage.setOnClickListener(v -> onShareClick(v));
                final ImageView imageBg = (ImageView) childView.findViewById(R.id.iv_bg);
                final View viewLine = childView.findViewById(R.id.line);
                FontTextView tvLabel = (FontTextView) childView.findViewById(R.id.tv_label);
                FontTextView tvDate = (FontTextView) childView.findViewById(R.id.tv_date);
                FontTextView tvContent = (FontTextView) childView.findViewById(R.id.tv_content);
                FontTextView tvWeek = (FontTextView) childView.findViewById(R.id.tv_week);
                // getRemainingDays gives a signed day count. 0 shows 今天, a positive count is shown
                // as it is, and a negative count is shown as its absolute value with a line
                // through it. For example, -3 shows 3 struck through.
                final int diffDay = CountdownUtils.getRemainingDays(data);
                FontTextView tvDiff = (FontTextView) childView.findViewById(R.id.tv_diff);
                tvWeek.setText(DateUtils.formatWeekday(data.getCreateDate()));
                if (diffDay == 0) {
                    tvDiff.setText("今天");
                } else if (diffDay > 0) {
                    tvDiff.setText(String.valueOf(diffDay));
                } else {
                    tvDiff.setText(String.valueOf(Math.abs(diffDay)));
                    tvDiff.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                tvLabel.setText(data.getLabel());
                tvContent.setText(data.getContent());
                tvDate.setText(DateUtils.formatDate(data.getCreateDate()));

                // A page counts as plain when its colour is white or cannot be parsed and it has
                // no cover. Plain pages use theme text colours; all other pages use white text
                // over the colour or the image.
                boolean isBgEmpty = false;
                int backgroundColor = 0xFFFFFFFF;

                try {
                    // parse background color
                    backgroundColor = Color.parseColor("#" + data.getBackgroundColor());
                    if ("ffffff".equalsIgnoreCase(data.getBackgroundColor())) {
                        isBgEmpty = true;
                        // White is swapped for the theme background, so a white page follows night
                        // mode.
                        backgroundColor = isNightMode ? ResourceUtils.getColor2(R.color.night_background) : ResourceUtils.getColor2(R.color.white);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isBgEmpty = true;
                    backgroundColor = isNightMode ? ResourceUtils.getColor2(R.color.night_background) : ResourceUtils.getColor2(R.color.white);
                }

                // parse cover
                isBgEmpty = isBgEmpty && TextUtils.isEmpty(data.getCoverId());

                if (isBgEmpty) {
                    tvLabel.setTextColor(ResourceUtils.getColor2(isNightMode ? R.color.night_text_main_color : R.color.light_text_main_color));
                    tvWeek.setTextColor(ResourceUtils.getColor2(isNightMode ? R.color.night_text_main_color : R.color.light_text_main_color));
                    tvContent.setTextColor(ResourceUtils.getColor2(isNightMode ? R.color.night_text_secondary_color : R.color.light_text_secondary_color));
                    tvContent.setTextColor(ResourceUtils.getColor2(isNightMode ? R.color.night_text_secondary_color : R.color.light_text_secondary_color));
                    imageDayLabel.setColorFilter(ResourceUtils.getColor2(isNightMode ? R.color.night_text_main_color : R.color.light_text_main_color));
                    tvDiff.setTextColor(ResourceUtils.getColor2(isNightMode ? R.color.night_text_main_color : R.color.light_text_main_color));
                    tvDate.setTextColor(ResourceUtils.getColor2(isNightMode ? R.color.night_text_secondary_color : R.color.light_text_secondary_color));
                    DrawableCompat.setTint(viewLine.getBackground(), ResourceUtils.getColor2(isNightMode ? R.color.night_text_main_color : R.color.light_text_main_color));
                } else {
                    tvContent.setTextColor(Color.WHITE);
                    tvLabel.setTextColor(Color.WHITE);
                    tvDate.setTextColor(Color.WHITE);
                    tvDiff.setTextColor(Color.WHITE);
                    DrawableCompat.setTint(viewLine.getBackground(), Color.WHITE);
                    tvWeek.setTextColor(Color.WHITE);
                    // 设置本地图片颜色
                    setImagesTint(Color.WHITE, imageDayLabel);
                }
                // The colour is painted behind the image, so it shows while the cover loads and
                // alone when there is no cover.
                imageBg.setBackgroundColor(backgroundColor);

                // 获取图片
                RequestOptions requestOptions = new RequestOptions().fitCenter();

                // Loads the cover as a still bitmap first. When it is ready, loadGif starts a
                // second, animated load into the same view if the path is a gif. Returning false
                // lets Glide put each result on the view itself.
                getRequestManager()
                        .asBitmap()
                        .load(CacheFileUtils.resolveImagePath(data.getCoverId()))
                        .apply(requestOptions)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // 当bitmap加载完成后，加载gif
                                loadGif(imageBg, data.getCoverId());
                                return false;
                            }
                        }).into(imageBg);
            }

            /**
             * 关闭当前页面
             */
            final void onCloseClick(View v) {

                finish();
            }

            /**
             * 编辑当前日子
             */
            final void onEditClick(View v) {

                UpdateDayActivity.start(PageDayDetailActivity.this, presenter.getDebris());
            }

            /**
             * 分享当前日子
             */
            final void onShareClick(View v) {

                // Runs the permission check before the share dialog is shown.
                setTransparentStatusBar();
            }
        };

        mPageWidget.setOnPageTurnListener(new PageWidget.OnPageTurnListener() {
            @Override
            public void onPageChanged(int oldPosition, int newPosition) {
                // Each callback returns early once the activity is destroyed or the bound fields
                // have been cleared.
                if (mPageWidget == null || isDestroyed()) {
                    return;
                }
                Debris debris = pageAdapter.getItem(newPosition);
                // Keeps the share view and the presenter on the visible page, so edit and share
                // act on what is shown.
                mDayShareView.bindDebris(debris);
                if (presenter != null) {
                    presenter.setPosition(newPosition);
                    presenter.setDebris(debris);
                }
            }

            @Override
            public void onPageEdge(boolean isPrevious) {
                if (mPageWidget == null || isDestroyed()) {
                    return;
                }
                if (isPrevious) {
                    // onPageEdge reports a turn past the first or last page with a toast.
                    ToastUtils.showShort(PageDayDetailActivity.this, "往前再也翻不到了");
                } else {
                    ToastUtils.showShort(PageDayDetailActivity.this, "往后再也翻不到了");
                }
            }

            @Override
            public void onTurnPage(boolean isPrevious) {
                if (mPageWidget == null || isDestroyed()) {
                    return;
                }
                if (isPrevious) {
                    // Each turn takes 1000 as the argument.
                    mPageWidget.turnPrevious(1000);
                } else {
                    mPageWidget.turnNext(1000);
                }
            }
        });
        mPageWidget.setAdapter(pageAdapter);
        // With the debug-toast setting, the widget uses button mode and the previous and next
        // frames are shown. Otherwise the frames are hidden and pages turn by touch.
        if (SettingsStore.getInstance().isDebugToast()) {
            mPageWidget.enableButtonMode();
            mFrameNext.setVisibility(View.VISIBLE);
            mFramePre.setVisibility(View.VISIBLE);
        } else {
            mFrameNext.setVisibility(View.GONE);
            mFramePre.setVisibility(View.GONE);

            mPageWidget.enableTouchMode();
        }
    }

    private static boolean isGif(@Nullable String url) {

        // Only the extension is checked, in all lower case or all upper case. For example, 'a.Gif'
        // is not treated as a gif, and null or empty is never a gif.
        return !TextUtils.isEmpty(url) && (url.endsWith(".gif") || url.endsWith(".GIF"));
    }

    private void loadGif(final ImageView view, @Nullable String url) {

        if (!isGif(url) || view == null) {
            return;
        }

        // For a path not yet cached, ALL keeps both the source data and the decoded result on
        // disk. For a cached path, RESOURCE keeps only the decoded result.
        if (!CacheFileUtils.isImageCached(url)) {
            // 未缓存
            RequestOptions gifOptions = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            this.getRequestManager()
                    .asGif()
                    .load(CacheFileUtils.resolveImagePath(url))
                    .apply(gifOptions)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {

                            // The drawable is only set and started while the activity is still
                            // alive, because the uncached load can finish late.
                            if (!isDestroyed()) {

                                view.setImageDrawable(resource);
                                resource.start();
                            }
                            return false;
                        }
                    }).into(view);
        } else {
            // 已缓存
            RequestOptions gifOptions = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            this.getRequestManager()
                    .asGif()
                    .load(CacheFileUtils.resolveImagePath(url))
                    .apply(gifOptions)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {

                            // Setting and starting the GifDrawable here begins the animation;
                            // returning false still lets Glide deliver it to the target.
                            view.setImageDrawable(resource);
                            resource.start();
                            return false;
                        }
                    }).into(view);
        }
    }

    @Override
    protected void initListeners() {

        // When an extra is absent, position and calendar default to 0 and keyword to null.
        Debris loadedDebris = (Debris) getIntent().getSerializableExtra("debris");
        int position = getIntent().getIntExtra("currentPosition", 0);
        long calendar = getIntent().getLongExtra("calendar", 0);
        String keyword = getIntent().getStringExtra("keyword");
        presenter = new DebrisListPresenter(this,
                loadedDebris, calendar, keyword, position);
        // The fetched list arrives through showDebrisList.
        presenter.fetchDebrisList();
    }

    @Override
    @OnClick({R.id.fl_pre, R.id.fl_next})
    public void onClick(View v) {

        // The binder connects only fl_pre and fl_next to this method; the buttons on each page use
        // the adapter's own listeners.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.fl_pre:
                mPageWidget.turnPrevious(1000);
                break;
            case R.id.fl_next:
                mPageWidget.turnNext(1000);
                break;
            case R.id.iv_share:
                setTransparentStatusBar();
                break;
            case R.id.iv_edit:
                UpdateDayActivity.start(PageDayDetailActivity.this, presenter.getDebris());
                break;
        }
    }

    /**
     * 检查存储权限后分享
     */
    final void setTransparentStatusBar() {

        // With storage permission, the share dialog opens at once. Otherwise permission is
        // requested with code 19, and the answer comes back through onRequestPermissionsResult.
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            getStatusBarMode();
        } else {

            PermissionUtils.requestPermissions(this, 19, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    private void getStatusBarMode() {

        if (null == shareDialog) {
            shareDialog = new ShareDialog(this);
            // The chosen share target is passed to shareWith, which reads the share view at the
            // moment of choosing.
            shareDialog.setListener(share -> shareWith(share));
        }
        shareDialog.show();
    }

    void shareWith(ShareBase share) {

        Bitmap bitmap = mDayShareView.getShareBitmap();
        // If the share view gives no bitmap, a toast is shown and nothing is shared.
        if (bitmap == null) {
            ToastUtils.showShort(this, R.string.share_image_empty);
            return;
        }
        share.setImage(bitmap);
        share.share();
    }

    @Override
    public void onGranted() {
        getStatusBarMode();
    }

    @Override
    public void onDenied() {

        // When permission is denied, a dialog offers to open the app settings, where the user can
        // grant storage permission by hand.
        new ConfirmDialog(this)
                .setTitleText(R.string.not_write_permission_tip)
                .setMessage(R.string.request_write_permission_message)
                .setOnSureClickListener(v -> onBackClick(v))
                .setSureText(R.string.open_setting)
                .show();
    }

    void onBackClick(View v) {

        openAppSettings();
    }


    @Subscribe
    public void onEventMainThread(Event event) {

        // Events that arrive before initListeners creates the presenter, or after destruction, are
        // ignored.
        if (isDestroyed() || presenter == null) {
            return;
        }

        switch (event.getEvent()) {
            // 刷新屏幕
            case 4:
                // Refetching ends in showDebrisList, which replaces the pages and moves back to
                // the presenter's position.
                presenter.fetchDebrisList();
                break;
        }
    }

    /**
     * Nothing is stored here; the activity creates and keeps its presenter in initListeners.
     */
    @Override
    public void attachPresenter(DebrisListContract.Presenter presenter) {

    }

    @Override
    public void showDebrisList(List<Debris> list, int position) {

        // The list can arrive after destruction, so the adapter and widget are only updated while
        // the activity is alive.
        if (!isDestroyed()) {

            pageAdapter.setItems(list);
            // Both branches call setCurrentItem, so the widget always moves to the given position,
            // 0 included.
            if (position != 0) {
                mPageWidget.setCurrentItem(position);
            } else {
                mPageWidget.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed on to PermissionUtils with this activity as the PermissionCallback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {

        // Matches the register call in initViews; without it, EventBus would keep a reference to
        // the destroyed activity.
        super.onDestroy();
        // 取消EventBus事件注册
        EventBus.getDefault().unregister(this);
    }
}
