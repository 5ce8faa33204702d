/*
 * Shows a saved PDF for preview and lets the user export it to shared storage. initViews loads the
 * file from the intent's PDF and builds a PdfExportPresenter. Tapping export first checks VIP
 * status through the presenter, then storage permission, and then asks the presenter to export.
 * The presenter calls back showExportSuccess or showError, and the success dialog can open the
 * exported file in another app. A page counter appears on each page change, and this activity's
 * own run() hides it 1600 ms later.
 */
package com.zennonex.memento.view.export.preview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.barteksc.pdfviewer.PDFView;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.PDF;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.widget.FontTextView;

import java.io.File;

/**
 * PDF预览界面
 *
 */

public class PDFPreviewActivity extends BaseActivity
        implements View.OnClickListener, PermissionCallback,
        PdfPreviewContract.View, Runnable {

    @Bind(R.id.pdfView)
    PDFView mPDFView;

    @Bind(R.id.tv_page_count)
    FontTextView mTextCount;

    private PdfExportPresenter presenter;

    /**
     * Rapid repeat taps and a null PDF are ignored. The shared view animates under the transition
     * name "export", so the target layout must use that same name.
     */
    public static void start(Activity ctx, PDF pdf, View sharedView) {
        if (ClickThrottle.isFastClick() || pdf == null){
            return;
        }

        Intent intent = new Intent(ctx, PDFPreviewActivity.class);
        intent.putExtra("pdf", pdf);
        ActivityCompat.startActivity(ctx, intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(ctx, sharedView, "export").toBundle());
    }

    @Override
    protected void applyTheme(){
        // Set to false before super.applyTheme() so that the base class applies its theming with
        // night mode off.
        isNightMode = false;
        super.applyTheme();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf_preview;
    }

    @Override
    protected void initViews() {
        PDF pdf = (PDF) getIntent().getSerializableExtra("pdf");
        // If the extra is missing or the file is no longer on disk, the screen closes with a toast
        // before any presenter is created.
        if (pdf == null || !FileUtils.fileExists(pdf.getFilePath())) {
            ToastUtils.showShort(this, "文件不存在");
            finish();
            return;
        }
        mPDFView.fromFile(new File(pdf.getFilePath()))
                .enableSwipe(true)
                .enableDoubletap(true)
                .spacing(10)
                .enableAnnotationRendering(true)
                .enableAntialiasing(true)
                .onPageChange((page, pageCount)->showPageNumber(page, pageCount)).load();

        // Its constructor reads the current user, so VIP status is fixed from this point on.
        presenter = new PdfExportPresenter(this, pdf);
    }

    /**
     * page is zero-based: page 0 of 12 shows "1/12". Removing the pending hide before posting a
     * new one restarts the 1600 ms timer, so the counter stays visible while the user keeps
     * flipping pages.
     */
    private void showPageNumber(int page, int pageCount) {
        if (!isDestroyed()) {
            mTextCount.setVisibility(View.VISIBLE);
            mTextCount.removeCallbacks(this);
            mTextCount.setText(String.format("%s/%s", (page + 1), pageCount));
            mTextCount.postDelayed(this, 1600);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void run() {
        // Posted by showPageNumber; the isDestroyed check guards against a hide that fires after
        // the activity is gone.
        if (!isDestroyed()) {
            mTextCount.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.fab_export})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_export:
                // Users who are not VIP get a dialog leading to the VIP page instead of an export.
                if (!presenter.isVip()) {
                    new ConfirmDialog(this).setTitleText(R.string.export_pdf_vip_tip)
                            .setMessage(R.string.export_pdf_vip_message_tip)
                            .setOnSureClickListener(PDFPreviewActivity.this::openVipPage)
                            .setSureText(R.string.open_vip_text)
                            .show();
                    break;
                }
                // From UPSIDE_DOWN_CAKE up, the message differs, matching the separate export
                // branch in PdfExportPresenter.writePdfFile.
                new ConfirmDialog(this).setTitleText(R.string.export_pdf_file_to_sdcard_tip)
                        .setMessage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? R.string.export_pdf_file_to_sdcard_message_tip_android_q : R.string.export_pdf_file_to_sdcard_message_tip)
                        .setOnSureClickListener(PDFPreviewActivity.this::onExportPermissionClick)
                        .setSureText(R.string.export_to_sdcard)
                        .show();
                break;
            default:
                break;
        }
    }

    private void openVipPage(View v){
        VIPActivity.start(this);
    }
    // 判断是否有权限
    private void onExportPermissionClick(View v) {
        checkPermissionAndExport();
    }

    private void checkPermissionAndExport() {
        String[] permissionList = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Only write access is checked, though both read and write are requested. If write access
        // is already held, export starts at once; otherwise the result comes back through
        // onRequestPermissionsResult.
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            presenter.exportPdf();
        } else {
            PermissionUtils.requestPermissions(this, 19, permissionList);
        }
    }

    @Override
    public void onGranted() {

    }

    @Override
    public void onDenied() {
        // Offers to open the app settings through the base class's openAppSettings.
        new ConfirmDialog(this).setTitleText(R.string.not_export_permission_tip)
                .setMessage(R.string.export_permission_message)
                .setOnSureClickListener(PDFPreviewActivity.this::onOpenSettingsClick)
                .setSureText(R.string.open_setting)
                .show();
    }

    private void onOpenSettingsClick(View v) {
        openAppSettings();
    }

    @Override
    public void showExportSuccess(String path) {
        // Runs on the main thread after the background copy; it is skipped if the activity was
        // destroyed meanwhile.
        if (!isDestroyed()) {
            new ConfirmDialog(this).setTitleText(R.string.export_pdf_success_tip)
                    .setMessage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? R.string.export_pdf_success_message_tip_android_q : R.string.export_pdf_success_message_tip)
                    .setOnSureClickListener(v -> onOpenPdfClick(path, v))
                    .setSureText(R.string.open_pdf_file)
                    .show();
        }
    }

    private void onOpenPdfClick(String path, View v) {
        openPdfFile(path);
    }

    private void openPdfFile(String path) {
        try {
            File file = new File(path);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            Uri uri;
            // From UPSIDE_DOWN_CAKE up, the path string is parsed directly as a Uri. From N up, a
            // FileProvider content Uri with a read grant is used, because exposing file Uris to
            // other apps throws there. Below N, a plain file Uri is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                uri = Uri.parse(path);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority must match a FileProvider declared in the manifest, or
                    // getUriForFile throws and the catch below handles it.
                    uri = FileProvider.getUriForFile(this, "com.zennonex.memento.provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
            }

            intent.setDataAndType(uri, "application/pdf");
            // Any failure, including no installed app that handles PDFs, is caught and shown as a
            // toast.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(this, "没有找到相关APP");
        }
    }

    @Override
    public void showError(int stringRes) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, stringRes);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here lets PermissionUtils reach this activity's callback methods.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void attachPresenter(PdfPreviewContract.Presenter p) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending hide so that run() stays not queued after destruction.
        if (mTextCount != null) {
            mTextCount.removeCallbacks(this);
        }
    }
}
