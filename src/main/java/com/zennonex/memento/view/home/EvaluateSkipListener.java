/*
 * Stateless cancel listener for the rating prompt. A press calls HomeActivity.recordEvaluateSkip,
 * which stores the current time, so one shared instance serves every dialog.
 */
package com.zennonex.memento.view.home;

import android.view.View;

import com.zennonex.memento.base.dialog.SystemDialog;

final class EvaluateSkipListener implements SystemDialog.SystemClickListener {
    private static final EvaluateSkipListener INSTANCE = new EvaluateSkipListener();

    private EvaluateSkipListener() {
    }

    public static SystemDialog.SystemClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.recordEvaluateSkip(view);
    }
}
