/*
 * Hosts the story editor opened from a desktop widget: it reads the memento and widget ids from
 * the launch intent, creates the presenter, and turns save taps, back presses and pauses into
 * publish or draft requests. The presenter reports back through the View2 callbacks, and every one
 * except showError ends by finishing the screen. Each pause asks the presenter to save a draft,
 * which it does at most once and only for a non-empty editor.
 */
package com.zennonex.memento.view.desktop.story.write;

import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.SelectDialog;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.desktop.StoryWidgetUpdater;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.editor.EditorLinearLayout;

public class WriteStoryWidgetActivity extends BaseActivity implements View.OnClickListener, WriteStoryContract.View2 {


    @Bind(R.id.editLayout)
    EditorLinearLayout mEditLayout;
    @Bind(R.id.et_title)
    FontEditText mEditTitle;

    private StoryWritePresenter presenter;
    private int widgetId;
    private int widgetType;
    private int widgetSizeType;

    @Override
    protected int getLayoutId() {
        EditorLinearLayout.setAutoOpenKeyboard(true);
        return R.layout.activity_write_story_widget;
    }

    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
    }

    @Override
    protected void applyBackground() {
        setNavigationBarColor(ResourceUtils.getColor2(R.color.light_background));
        setStatusBarDark(true);
    }

    @Override
    protected void initListeners() {
        Memento memento = (Memento) getIntent().getSerializableExtra("memento");
        widgetId = getIntent().getIntExtra("widgetId", 0);
        widgetType = getIntent().getIntExtra("widgetType", 0);
        widgetSizeType = getIntent().getIntExtra("widgetSizeType", 0);
        // Missing extras read as 0, so a launch without widgetType, widgetSizeType or memento
        // closes at once and leaves presenter null, which onPause and onBackPressed check for.
        if (widgetType == 0 || widgetSizeType == 0) {
            finish();
        } else {
            if (memento == null ) {
                finish();
            } else {
                presenter = new StoryWritePresenter(this, memento);
            }
        }
    }

    @Override
    public void attachPresenter(WriteStoryContract.Presenter presenter) {

    }

    @Override
    @OnClick({R.id.tv_cancel, R.id.tv_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_save:
                // A second tap while a publish is running is ignored by the presenter's creating
                // flag.
                presenter.createStory(mEditTitle.getText().toString().trim(),
                        mEditLayout.getSections(),
                        mEditLayout.getTextOfSection(70),
                        mEditLayout.getTextCount());
                break;
        }
    }

    @Override
    public void showError(int resId) {
        // Callbacks arrive on the main thread after io work and may land after the activity is
        // destroyed, hence the isDestroyed checks.
        if (isDestroyed()) return;
        ToastUtils.showShort(this, resId);
    }

    @Override
    public void onCreateSuccess(int resId) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, resId);
        // Asks the widget with the id from the intent to refresh before the screen closes.
        StoryWidgetUpdater.sendLargeUpdate(this,widgetId);
        finish();
    }

    @Override
    public void onSaveDraftSuccess(int resId) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, resId);
        finish();
    }

    @Override
    public void setTransparentStatusBar() {
        if (isDestroyed()) return;
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // saveDraft may itself finish the activity, either after the draft is stored or straight
        // away when the editor is empty or the story is already published.
        if (presenter != null)
            presenter.saveDraft(mEditTitle.getText().toString().trim(),
                    mEditLayout.getSections(),
                    mEditLayout.getTextOfSection(70),
                    mEditLayout.getTextCount());
    }

    @Override
    public void onBackPressed() {
        if (presenter == null) {
            super.onBackPressed();
            return;
        }
        // With no title and no section text the screen closes without asking.
        if (TextUtils.isEmpty(mEditTitle.getText().toString().trim())
                && TextUtils.isEmpty(mEditLayout.getTextOfSection(70))) {
            super.onBackPressed();
            return;
        }
        SelectDialog dialog = new SelectDialog(this);
        dialog.setItems(getResources().getStringArray(R.array.edit_story_action));
        dialog.setOnItemClickListener(EditActionListener.newInstance(this));
        dialog.show();
    }

    /**
     * Position 0 discards: draft saving is disabled first so the onPause run by finish stores
     * nothing. Position 1 stores the draft before finishing; any other position does nothing.
     */
    final void onActionSelected(int position) {
        if (position == 0) {
            presenter.disableDraftSaving();
            finish();
        } else if (position == 1) {
            presenter.saveDraft(mEditTitle.getText().toString().trim(),
                    mEditLayout.getSections(),
                    mEditLayout.getTextOfSection(70),
                    mEditLayout.getTextCount());
            finish();
        }
    }

}
