/*
 * Carries a flag and a file, fixed at creation, and delivers them to
 * PreviewActivity.onSaveComplete when run. Instances come from create, since the constructor is
 * private.
 */
package com.zennonex.memento.widget.media;

import java.io.File;

final class PreviewFileRunnable implements Runnable {
	private final PreviewActivity activity;
	private final boolean flag;
	private final File file;

	private PreviewFileRunnable(PreviewActivity activity, boolean flag, File file) {
		this.activity = activity;
		this.flag = flag;
		this.file = file;
	}

	public static Runnable create(PreviewActivity activity, boolean flag, File file) {
		return new PreviewFileRunnable(activity, flag, file);
	}

	@Override
	public void run() {
		activity.onSaveComplete(flag, file);
	}
}
