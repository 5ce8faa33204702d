package com.zennonex.memento.view.export.preview;

/**
 * PDF预览界面的上下文
 *
 */

interface PdfPreviewContract {

    /**
     * 预览界面的View
     */
    interface View extends com.zennonex.memento.view.PresenterView<Presenter> {

        /**
         * 显示导出文件成功， 此时才能打开。
         *
         * @param path 文件路径
         */
        void showExportSuccess(String path);

        /**
         * 显示文件系统的错误
         * @param stringRes string 资源
         */
        void showError(int stringRes);

    }

    /**
     * 预览界面的presenter
     */
    interface Presenter extends com.zennonex.memento.view.Presenter {
        void start();
    }
}
