/*
 * Lets the user narrow stories by memento, start date, end date and an item picked in the header's
 * grid, export them to PDF, and browse, preview or delete earlier PDFs. Header texts, clear icons
 * and the two toolbar icons all send clicks to onClick, which opens dialogs that are built on
 * first use. Each dialog result comes back through a small listener class to a method here that
 * updates ExportPresenter, refreshes the header and calls loadCountSummary. The presenter reports
 * back through showPdfList and showSavePath, and EventBus events end the loading state and reload
 * the list once an export finishes.
 */
package com.zennonex.memento.view.export;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PDF;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.date.DatePickerDialog;
import com.zennonex.memento.view.export.preview.PDFPreviewActivity;
import com.zennonex.memento.view.export.service.ExportService;
import com.zennonex.memento.view.home.category.CategoryDialog;
import com.zennonex.memento.view.home.memento.ConfirmPasswordDialog;
import com.zennonex.memento.view.main.memento.story.SortDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExportActivity extends BaseActivity implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener,
        BaseRecyclerAdapter.OnItemLongClickListener, ExportContract.View2 {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.iv_export)
    ImageView mImageExport;

    private PdfListAdapter adapter;
    private ExportHeaderView headerView;
    private DatePickerDialog startDatePicker;
    private DatePickerDialog endDatePicker;
    private SortDialog sortDialog;

    private ExportPresenter presenter;
    private CategoryDialog categoryDialog;

    /**
     * Opens the screen with a shared-element transition on animView under the name "title"; a tap
     * that ClickThrottle judges too fast is dropped, so no second screen is started.
     */
    public static void start(Activity activity, View animView) {
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(activity, ExportActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, animView, "title");
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_export;
    }

    /**
     * Registers with EventBus here, paired with the unregister in onDestroy, then sets up the list
     * with the header as its first row. Each header control uses this activity as its listener, so
     * every tap ends up in the onClick switch.
     */
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        headerView = new ExportHeaderView(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PdfListAdapter(this);
        adapter.setHeaderView(headerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        headerView.mTextMemento.setOnClickListener(this);
        headerView.mTextStartTime.setOnClickListener(this);
        headerView.mTextEndTime.setOnClickListener(this);
        headerView.mTextSort.setOnClickListener(this);
        headerView.mImageClearMemento.setOnClickListener(this);
        headerView.mImageClearStart.setOnClickListener(this);
        headerView.mImageClearEnd.setOnClickListener(this);
        // Below Android O, show the export file tip after a short delay
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                && SettingsStore.getInstance().isPrivacyDialogShown()) {
            // The tip is posted 2000 ms later through ExportRunnable, so the screen may already be
            // closing when it runs; showExportConfirm checks isDestroyed for that reason.
            DeviceUtils.postDelayed(ExportRunnable.create(this), 2000L);
        }
    }

    /**
     * Shows the export file tip as a dialog that cannot be dismissed by tapping outside;
     * confirming goes to onClearPrivacyDialogClick, which clears the stored flag, so the tip is
     * not shown again.
     */
    final void showExportConfirm() { 
        if (!isDestroyed()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog
                    .setTitleText(R.string.export_pdf_file_tip)
                    .setMessage(R.string.export_pdf_file_message_tip)
                    .setCancelableFlag(false)
                    .setOnSureClickListener(ExportConfirmClick.getInstance())
                    .setOnCancelClickListener(DialogCancelListener.getInstance())
                    .setSureText(R.string.not_export_tip_again)
                    .setCancelText(R.string.cancel)
                    .show();
        }
    }

    /**
     * Static because the shared ExportConfirmClick instance holds no activity; it only clears the
     * setting that initViews checks.
     */
    static void onClearPrivacyDialogClick(View view) { 
        SettingsStore.getInstance().clearPrivacyDialog();
    }

    /**
     * Cancel target for the tip dialog; it does nothing, so the flag stays set and the tip shows
     * again the next time the screen opens.
     */
    static void onDialogCancel(View view) { }

    /**
     * The presenter is created here and first loads the PDF list and the story count; every click
     * handler uses presenter, so it must exist before the user can tap anything.
     */
    @Override
    protected void initListeners() {
        presenter = new ExportPresenter(this);
        presenter.loadPdfList();
        presenter.loadCountSummary();
    }

    /**
     * The dialog is built once and then reused, but the current memento is passed in again on each
     * show so the dialog reflects any clear done since the last time.
     */
    private void showCategoryDialog() {
        if (categoryDialog == null) {
            categoryDialog = new CategoryDialog(this);
            categoryDialog.setCountType(1);
            categoryDialog.setOnSelectListener(MementoChangeListener.create(this));
        }
        categoryDialog.setCurrentMemento(presenter.getMemento());
        categoryDialog.show();
    }

    /**
     * A memento that has a private password is not applied yet; the password dialog decides, and
     * verifyMementoPassword repeats the same header update once the password matches.
     */
    void onMementoSelected(Memento previous, Memento current) {
        if (!TextUtils.isEmpty(current.getPrivatePwd())) {
            showPasswordDialog(current);
        } else {
            presenter.setMemento(current);
            headerView.mTextMemento.setText(current.getName());
            headerView.mImageClearMemento.setVisibility(View.VISIBLE);
            presenter.loadCountSummary();
        }
    }

    /**
     * Built once. On confirm, the field goes to setExportPath and the order goes to setSavePath,
     * and reopening the dialog reads those two values back, so the dialog shows the last confirmed
     * choice.
     */
    private void showSortDialog() {
        if (sortDialog == null) {
            sortDialog = new SortDialog(this);
            sortDialog.setListener(new SortDialog.SortListener() {
                @Override
                public void onConfirm(String sortField, String sortOrder) {
                    presenter.setExportPath(sortField);
                    presenter.setSavePath(sortOrder);
                }
                @Override
                public void onCancel() {
                }
            });
        }
        sortDialog.setSortOrder(presenter.getSavePath());
        sortDialog.setSortField(presenter.getExportPath());
        sortDialog.show();
    }

    private void showPasswordDialog(final Memento memento) {
        ConfirmPasswordDialog dialog = new ConfirmPasswordDialog(this);
        dialog.setTitleText(R.string.confirm_memento_password_title)
                .setPasswordHint(R.string.confirm_memento_password_hint)
                .setSureText(R.string.confirm_memento_password)
                .setOnConfirmListener(PasswordConfirmListener.create(this, memento))
                .show();
    }

    /**
     * The typed password is compared with the memento's password ignoring case, so "AbC" matches
     * "abc". On a mismatch a toast is shown and the presenter's memento stays unchanged.
     */
    void verifyMementoPassword(Memento memento, View view, String pwd) {
        if (pwd.equalsIgnoreCase(memento.getPrivatePwd())) {
            presenter.setMemento(memento);
            headerView.mTextMemento.setText(memento.getName());
            headerView.mImageClearMemento.setVisibility(View.VISIBLE);
            presenter.loadCountSummary();
        } else {
            ToastUtils.showShort(this, R.string.privacy_password_error);
        }
    }

    /**
     * Handles both the binder's toolbar clicks and the header clicks registered in initViews,
     * choosing the action by view id.
     */
    @Override
    @OnClick({R.id.iv_back, R.id.iv_export})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_export:
                // Refuses a new export while ExportService reports one running, and also when the
                // current filters match zero stories; in each case only a toast is shown.
                if (ExportService.isExporting) {
                    ToastUtils.showShort(this, "正在导出中，请稍后...");
                    break;
                }
                if (presenter.getStoryCount() == 0) {
                    ToastUtils.showShort(this, "至少导出一篇故事"); 
                    break;
                }
                // Export starts only after this confirmation; DialogClickListener carries the sure
                // tap back to this activity.
                new ConfirmDialog(this)
                        .setTitleText(R.string.export_tip)
                        .setMessage(R.string.export_message_tip)
                        .setCancelableFlag(false)
                        .setOnSureClickListener(DialogClickListener.create(this))
                        .setSureText(R.string.export).setCancelText(R.string.cancel)
                        .show();
                break;
            case R.id.tv_sort:
                showSortDialog();
                break;
            case R.id.tv_memento:
                showCategoryDialog();
                break;
            case R.id.iv_clear_memento:
                // Clearing the memento sets the label back to the all-items text and passes null
                // to the presenter, so the count is recalculated without a memento filter.
                headerView.mTextMemento.setText("全部");
                headerView.mImageClearMemento.setVisibility(View.GONE);
                presenter.setMemento((Memento) null);
                presenter.loadCountSummary();
                break;
            case R.id.tv_start:
                // Start and end pickers are separate instances, each built on first tap with its
                // own listener class, so a picked date goes to setStartDate or setEndDate.
                if (startDatePicker == null) {
                    startDatePicker = new DatePickerDialog(this);
                    startDatePicker.setListener2(DatePickedListener.create(this));
                }
                startDatePicker.show();
                break;
            case R.id.iv_clear_start:
                // Clearing a date empties the label, hides its clear icon and resets that bound in
                // the presenter before the count is reloaded.
                headerView.mTextStartTime.setText("");
                headerView.mImageClearStart.setVisibility(View.GONE);
                presenter.resetStartDate();
                presenter.loadCountSummary();
                break;
            case R.id.tv_end:
                if (endDatePicker == null) {
                    endDatePicker = new DatePickerDialog(this);
                    endDatePicker.setListener2(DateSelectListener.create(this));
                }
                endDatePicker.show();
                break;
            case R.id.iv_clear_end:
                headerView.mTextEndTime.setText("");
                headerView.mImageClearEnd.setVisibility(View.GONE);
                presenter.resetEndDate();
                presenter.loadCountSummary();
                break;
            default:
                break;
        }
    }

    /**
     * The presenter must confirm that the picked day is before the current end date; otherwise a
     * toast is shown and nothing changes. When it passes, the header shows the date as the
     * presenter stores it, formatted by DateUtils.
     */
    void setStartDate(int year, int month, int dayOfMonth) {
        if (!presenter.isBeforeEndDate(year, month, dayOfMonth)) {
            ToastUtils.showShort(this, "开始范围时间需小于结束范围时间");
        } else {
            presenter.setStartDate(year, month, dayOfMonth);
            headerView.mTextStartTime.setText(DateUtils.formatDate(presenter.getStartDate()));
            headerView.mImageClearStart.setVisibility(View.VISIBLE);
            presenter.loadCountSummary();
        }
    }

    /**
     * Mirror of setStartDate: the picked day must be after the current start date, or only a toast
     * is shown.
     */
    void setEndDate(int year, int month, int dayOfMonth) {
        if (!presenter.isAfterStartDate(year, month, dayOfMonth)) {
            ToastUtils.showShort(this, "结束范围时间需大于开始范围时间");
        } else {
            presenter.setEndDate(year, month, dayOfMonth);
            headerView.mTextEndTime.setText(DateUtils.formatDate(presenter.getEndDate()));
            headerView.mImageClearEnd.setVisibility(View.VISIBLE);
            presenter.loadCountSummary();
        }
    }

    /**
     * Hands the current memento, the date range and the item selected in the header's grid, cast
     * to String, to ExportService; the other filters come from the presenter, not the views.
     */
    void startExport(View view) {
        ExportService.startExport(
                presenter.getMemento(),
                presenter.getStartDate(),
                presenter.getEndDate(),
                (String) headerView.adapter.getSelectedItem());
    }

    /**
     * A tap opens the preview with the export icon as the shared transition view; a null item at
     * that position is ignored.
     */
    @Override
    public void onItemClick(View view, int position, long itemId) {
        PDF pdf = adapter.getItem(position);
        if (pdf != null) {
            PDFPreviewActivity.start(this, pdf, mImageExport);
        }
    }

    /**
     * A long press asks for confirmation first; PdfDeleteListener keeps the PDF and its position
     * for deletePdf.
     */
    @Override
    public void onItemLongClick(View view, int position, long itemId) {
        final PDF pdf = adapter.getItem(position);
        if (pdf != null) {
            new ConfirmDialog(this)
                    .setTitleText(R.string.delete_pdf_tip)
                    .setMessage(R.string.delete_pdf_message_tip)
                    .setCancelableFlag(false)
                    .setOnSureClickListener(PdfDeleteListener.create(this, pdf, position))
                    .setSureText(R.string.delete_pdf).setCancelText(R.string.cancel)
                    .show();
        }
    }

    /**
     * The presenter delete runs first, then the row is removed from the adapter, and the count is
     * taken from what is left, so the header matches the list without a reload.
     */
    void deletePdf(PDF pdf, int position, View v) {
        presenter.deletePdf(pdf);
        adapter.removeItem(position);
        headerView.setTextCount(adapter.getItems().size());
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread whatever the method's
     * name. Event code 16 closes the loading indicator and reloads the PDF list; other codes are
     * ignored, as are all events once the activity is destroyed.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (!isDestroyed()) {
            switch (event.getEvent()) {
                case 16:
                    dismissLoading();
                    presenter.loadPdfList();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Shows the loading indicator with the event's text, unless the activity is already destroyed.
     */
    @Subscribe
    public void onEventMainThread(StringHolder event) {
        if (!isDestroyed()) {
            showLoading(event.getValue());
        }
    }

    /**
     * The path the presenter reports is written into the memento label.
     */
    @Override
    public void showSavePath(String path) {
        if (!isDestroyed()) {
            headerView.mTextMemento.setText(path);
        }
    }

    /**
     * Replaces the whole list; a null list counts as 0, which hides the export count label.
     */
    @Override
    public void showPdfList(List<PDF> pdfs) {
        if (!isDestroyed()) {
            adapter.replaceAll2(pdfs);
            headerView.setTextCount(pdfs == null ? 0 : pdfs.size());
        }
    }

    /**
     * Nothing to store, since the presenter is created in initListeners and held directly.
     */
    @Override
    public void attachPresenter(ExportContract.Presenter presenter) {
    }

    /**
     * setTransparentBackground runs after super.onBackPressed, while the return transition runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        // Unregisters here to pair with initViews, so EventBus no longer delivers to a destroyed
        // activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
