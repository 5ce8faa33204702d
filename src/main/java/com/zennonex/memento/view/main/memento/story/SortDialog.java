/*
 * Bottom sheet that lets the user pick one of three sort fields and one of two directions, then
 * reports the pair on confirm. Each frame's click handler is the one place that both stores the
 * chosen value and repaints the highlight and check icon. The public setters therefore preselect
 * by calling performClick on the matching frame rather than touching the views themselves.
 * initContent must have run before either setter, because the setters use the frames it looks up.
 * Confirm hands the stored field and order to the SortListener and dismisses; cancel notifies the
 * listener and dismisses.
 */
package com.zennonex.memento.view.main.memento.story;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennonex.memento.R;
import com.zennonex.memento.base.dialog.CustomBottomDialog;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.widget.FontTextView;

public class SortDialog extends CustomBottomDialog implements View.OnClickListener {

    private FrameLayout flShow;
    private FrameLayout flCreate;
    private FrameLayout flUpdate;
    private ImageView imageUpdate;
    private ImageView imageCreate;
    private ImageView imageShow;
    protected FontTextView tvSure;
    protected FontTextView tvCancel;

    public SortDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sort;
    }

    /**
     * Looks up the two buttons, the three field frames, the two order frames and their check
     * icons, and routes every click to onClick. This wiring is what lets the setters work through
     * performClick.
     */
    @Override
    protected void initContent(View contentView) {
        tvSure = (FontTextView) findViewById(R.id.tv_sure);
        tvCancel = (FontTextView) findViewById(R.id.tv_cancel);
        flShow = (FrameLayout) findViewById(R.id.fl_show);
        flUpdate = (FrameLayout) findViewById(R.id.fl_update);
        flCreate = (FrameLayout) findViewById(R.id.fl_create);
        flDesc = (FrameLayout) findViewById(R.id.fl_desc);
        flAsc = (FrameLayout) findViewById(R.id.fl_asc);

        imageShow = (ImageView) findViewById(R.id.iv_show);
        imageUpdate = (ImageView) findViewById(R.id.iv_update);
        imageCreate = (ImageView) findViewById(R.id.iv_create);
        imageDesc = (ImageView) findViewById(R.id.iv_desc);
        imageAsc = (ImageView) findViewById(R.id.iv_asc);

        tvSure.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        flShow.setOnClickListener(this);
        flUpdate.setOnClickListener(this);
        flCreate.setOnClickListener(this);
        flDesc.setOnClickListener(this);
        flAsc.setOnClickListener(this);

        // The cast assumes bottomView sits directly in a LinearLayout. Its bottom margin clears
        // the navigation bar: with no bar (height 0) it gets a fixed 22dp, otherwise exactly the
        // bar height in pixels, so a 126px bar gives a 126px margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.bottomView).getLayoutParams();
        int navAnim = DeviceUtils.getNavigationBarHeight(getContext());
        if (navAnim == 0) {
            params.setMargins(0, DeviceUtils.dp2px(getContext(), 0.0F), 0, DeviceUtils.dp2px(getContext(), 22.0F));
        } else {
            params.setMargins(0, DeviceUtils.dp2px(getContext(), 0.0F), 0, navAnim);
        }
    }

    private FrameLayout flDesc;
    private FrameLayout flAsc;
    private ImageView imageDesc;
    private ImageView imageAsc;

    /**
     * These are the values handed to onConfirm; they stay null until a setter or a frame click
     * assigns them.
     */
    private String sortField;
    private String sortOrder;

    /**
     * Stores the field and then clicks the matching frame, whose handler writes the same value
     * back and moves the highlight; createDate maps to flShow and writeDate to flCreate. An
     * unknown value is still stored but leaves the highlight where it was, and a null argument
     * throws from the String switch.
     */
    public void setSortField(String sortField) {
        this.sortField = sortField;
        switch (sortField) {
            case "createDate": {
                flShow.performClick();
                break;
            }
            case "updateDate": {
                flUpdate.performClick();
                break;
            }
            case "writeDate": {
                flCreate.performClick();
                break;
            }
        }
    }

    /**
     * Uses the same pattern for direction: DESC clicks flDesc and ASC clicks flAsc, any other
     * value only updates the field, and null throws.
     */
    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
        switch (sortOrder) {
            case "DESC": {
                flDesc.performClick();
                break;
            }
            case "ASC": {
                flAsc.performClick();
                break;
            }
        }
    }

    /**
     * Callback for the two buttons; onConfirm receives the field and order exactly as last stored.
     */
    public interface SortListener {
        void onConfirm(String field, String order);
        void onCancel();
    }

    private SortListener listener;

    public void setListener(SortListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel: {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            }

            // Reports whatever is currently stored. The listener is notified before dismiss, and
            // with no listener set the dialog still closes.
            case R.id.tv_sure: {
                if (listener != null) {
                    listener.onConfirm(sortField, sortOrder);
                }
                dismiss();
                break;
            }

            // Each field case highlights one frame, resets the other two and shows only its own
            // check icon, so after any field click exactly one of the three is marked.
            case R.id.fl_show: {
                flShow.setBackgroundResource(R.drawable.bg_sort_select);
                flUpdate.setBackgroundResource(R.drawable.bg_sort_normal);
                flCreate.setBackgroundResource(R.drawable.bg_sort_normal);
                imageShow.setVisibility(View.VISIBLE);
                imageUpdate.setVisibility(View.GONE);
                imageCreate.setVisibility(View.GONE);
                sortField = "createDate";
                break;
            }

            case R.id.fl_update: {
                flShow.setBackgroundResource(R.drawable.bg_sort_normal);
                flUpdate.setBackgroundResource(R.drawable.bg_sort_select);
                flCreate.setBackgroundResource(R.drawable.bg_sort_normal);
                imageShow.setVisibility(View.GONE);
                imageUpdate.setVisibility(View.VISIBLE);
                imageCreate.setVisibility(View.GONE);
                sortField = "updateDate";
                break;
            }

            case R.id.fl_create: {
                flShow.setBackgroundResource(R.drawable.bg_sort_normal);
                flUpdate.setBackgroundResource(R.drawable.bg_sort_normal);
                flCreate.setBackgroundResource(R.drawable.bg_sort_select);
                imageShow.setVisibility(View.GONE);
                imageUpdate.setVisibility(View.GONE);
                imageCreate.setVisibility(View.VISIBLE);
                sortField = "writeDate";
                break;
            }

            // The order cases do the same for the two direction frames, leaving one direction
            // marked.
            case R.id.fl_desc: {
                sortOrder = "DESC";
                flAsc.setBackgroundResource(R.drawable.bg_sort_normal);
                flDesc.setBackgroundResource(R.drawable.bg_sort_select);
                imageAsc.setVisibility(View.GONE);
                imageDesc.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.fl_asc: {
                sortOrder = "ASC";
                flAsc.setBackgroundResource(R.drawable.bg_sort_select);
                flDesc.setBackgroundResource(R.drawable.bg_sort_normal);
                imageDesc.setVisibility(View.GONE);
                imageAsc.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
