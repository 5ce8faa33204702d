/*
 * Header row of the export list: it inflates its own layout, binds the filter labels, clear icons
 * and count label, and shows a four-column grid whose tapped cell becomes the selection.
 * ExportActivity reads and writes these fields directly and reads the grid's selected item when an
 * export starts.
 */
package com.zennonex.memento.view.export;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

public class ExportHeaderView extends LinearLayout {

    @Bind(R.id.recyclerViewBg)
    RecyclerView mRecyclerViewBg;
    @Bind(R.id.tv_memento)
    FontTextView mTextMemento;
    @Bind(R.id.tv_sort)
    FontTextView mTextSort;
    @Bind(R.id.tv_start)
    FontTextView mTextStartTime;
    @Bind(R.id.tv_end)
    FontTextView mTextEndTime;
    @Bind(R.id.iv_clear_memento)
    ImageView mImageClearMemento;
    @Bind(R.id.iv_clear_start)
    ImageView mImageClearStart;
    @Bind(R.id.iv_clear_end)
    ImageView mImageClearEnd;
    @Bind(R.id.tv_export_count)
    FontTextView mTextExportCount;

    /**
     * Package-visible because ExportActivity.startExport reads its selected item.
     */
    BackgroundColorAdapter adapter;

    public ExportHeaderView(Context context) {
        this(context, null);
    }

    public ExportHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before ButterKnife.bind, and binding before setupRecyclerView, since
        // the grid setup uses mRecyclerViewBg.
        LayoutInflater.from(context).inflate(R.layout.layout_export_header, this, true);
        ButterKnife.bind(this);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        setOrientation(LinearLayout.VERTICAL);
        // Four columns, so eight items fill two rows.
        mRecyclerViewBg.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new BackgroundColorAdapter(getContext());
        mRecyclerViewBg.setAdapter(adapter);
        mRecyclerViewBg.setAnimation(null);
        adapter.setOnItemClickListener(HeaderItemClickListener.create(this));
    }

    /**
     * The tapped position becomes the adapter's selection; startExport later reads it through
     * getSelectedItem.
     */
    final void onItemClick(View view, int position, long itemId) { 
        this.adapter.setSelectedPosition(position);
    }

    /**
     * A count of 0 hides the label; for 3 it is shown with "(3)" at the end of the text.
     */
    void setTextCount(int count) {
        mTextExportCount.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        mTextExportCount.setText(String.format("导出PDF(%s)", count));
    }

}
