/*
 * Binds the preview screen's views and click handler. bind looks up the PDF viewer and the page
 * counter and stores them in the target's fields, then wires the export button to target.onClick;
 * unbind clears the two fields.
 */
package com.zennonex.memento.view.export.preview;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.barteksc.pdfviewer.PDFView;
import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

/**
 * PDF预览界面的ViewBinder
 *
 */

public class PDFPreviewActivity$$ViewBinder<T extends PDFPreviewActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws an exception naming the field when the id is absent, so the
        // inflated layout must contain each of these three ids.
        view = (View) finder.findRequiredView(source, R.id.pdfView, "field 'mPDFView'");
        target.mPDFView = (PDFView) finder.castView(view, R.id.pdfView, "field 'mPDFView'");
        view = (View) finder.findRequiredView(source, R.id.tv_page_count, "field 'mTextCount'");
        target.mTextCount = (FontTextView) finder.castView(view, R.id.tv_page_count, "field 'mTextCount'");
        view = (View) finder.findRequiredView(source, R.id.fab_export, "method 'onClick'");
        // DebouncingOnClickListener ignores repeated taps until it re-enables itself on the next
        // main-loop pass.
        view
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }

                });
    }

    @Override
    public void unbind(T target) {
        target.mPDFView = null;
        target.mTextCount = null;
    }
}
