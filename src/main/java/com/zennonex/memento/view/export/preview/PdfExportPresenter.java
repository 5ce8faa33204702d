/*
 * Copies the previewed PDF to shared storage off the main thread and reports the result to the
 * view. The constructor attaches to the view and caches the current user for isVip. exportPdf runs
 * writePdfFile on the io scheduler and delivers the resulting path to showExportSuccess, or a
 * thrown error to showError, on the main thread.
 */
package com.zennonex.memento.view.export.preview;

import android.os.Build;
import android.os.Environment;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.PDF;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * 导出PDF
 *
 */

final class PdfExportPresenter implements PdfPreviewContract.Presenter {

    private final PDF pdf;

    private final PdfPreviewContract.View view;

    /**
     * Read once in the constructor, so isVip does not see later changes to the stored user.
     */
    private User user;

    PdfExportPresenter(PdfPreviewContract.View view, PDF pdf) {
        super();
        this.view = view;
        this.pdf = pdf;
        view.attachPresenter(this);
        user = SettingsStore.getInstance().getUser();
        start();
    }

    @Override
    public void start() {

    }

    public void exportPdf() {
        // Observable.create routes an exception thrown by writePdfFile to onError, so a failed
        // copy shows the failure message; only onNext carries a result.
        Observable.create(emitter -> writePdfFile(emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onNext(Object value) {
                        // 写文件成功
                        String path = (String) value;
                        handlePath(path);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    void handlePath(String path){
                        view.showExportSuccess(path);
                    }
                    @Override
                    public void onError(Throwable e) {
                        view.showError(R.string.export_pdf_file_failure);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    final void writePdfFile(ObservableEmitter emitter) {
        String sdCardPath ;
        // From UPSIDE_DOWN_CAKE up, the copy goes through FileUtils.insertImage, whose return
        // value becomes the path prefix. Below that level, the directory is created if needed and
        // the file is copied in; for example, fileName "a.pdf" yields
        // external-root/com.zennonex.memento/pdf/a.pdf.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            sdCardPath = FileUtils.insertImage(MementoApplication.getInstance(), pdf.getFilePath(), pdf.getFileName(), "记忆碎片");
        } else {
            sdCardPath = Environment.getExternalStorageDirectory() + "/com.zennonex.memento/pdf/";
            File sdFile = new File(sdCardPath);
            if (!sdFile.exists()) {
                sdFile.mkdirs();
            }
            FileUtils.copyFileByPath(pdf.getFilePath(), sdCardPath + pdf.getFileName());
        }
        String path = sdCardPath + pdf.getFileName();
        emitter.onNext(path);
    }

    public boolean isVip() {
        return VipHelper.isVipEnabled(user);
    }
}
