/*
 * Base popup that inflates a subclass layout, makes the window transparent, unanimated and
 * dismissible by touching outside, and dismisses itself when its content view is clicked, through
 * DismissClickListener calling onContentClick. Setup and the subclass hooks, initContentView then
 * initData, all run inside the constructor.
 */
package com.zennonex.memento.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zennonex.memento.R;

public abstract class BasePopupWindow extends PopupWindow implements View.OnAttachStateChangeListener,
        View.OnClickListener {

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initContentView(View view);

    public BasePopupWindow(Context context) {
        super(context);
        // getLayoutId, initContentView and initData are called from this constructor, before
        // subclass field initializers run, so they must not rely on subclass fields.
        View contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        initWindow();
    }

    private void initWindow() {
        setAnimationStyle(R.style.PopupNotAnim);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View contentView = getContentView();
        contentView.setOnClickListener(DismissClickListener.create(this));
        contentView.addOnAttachStateChangeListener(this);

        initContentView(contentView);
        initData();
    }

    final void onContentClick(View v) {
        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From N on, the height is set to the space between the anchor's visible bottom and the
        // screen bottom, e.g. screen height 1920 and anchor bottom 300 give 1620.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
