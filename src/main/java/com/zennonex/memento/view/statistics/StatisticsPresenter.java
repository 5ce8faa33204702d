/*
 * Gathers per-user statistics for stories, past files and debris from the database and feeds them
 * to the statistics view. loadData runs collectData on an IO thread, which fills the presenter's
 * fields with counts, sums, first and last write dates and media percentages. A single emitted
 * item then triggers refreshViews on the main thread, which turns those fields into strings and
 * styled text and pushes them to the view. The fields are the only channel between the two
 * threads, so every load step must finish before the emit.
 */
package com.zennonex.memento.view.statistics;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.DebrisQuery;
import com.zennonex.memento.query.PastFileQuery;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.StorageQuota;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

class StatisticsPresenter implements StatisticsContract.Presenter {
	private final StatisticsContract.View2 view;
	final User user;
	private boolean darkMode;
	/**
	 * Whole-number percent of the storage quota for each kind, truncated toward zero.
	 */
	private int mediaStoryPercent;
	private int mediaPastFilePercent;
	private int mediaDebrisPercent;
	private int totalPercent;
	private long storyTrashCount, pastFileTrashCount, debrisTrashCount;
	private long storyTextCount, pastFileTextCount, debrisTextCount;
	/**
	 * Dates start at zero and the show methods read zero as "no entry found"; a query that returns
	 * no row leaves the previous value in place.
	 */
	private long storyFirstWriteDate, pastFileFirstWriteDate, debrisFirstWriteDate;
	private long storyLastWriteDate, pastFileLastWriteDate, debrisLastWriteDate;

	/**
	 * The presenter attaches itself to the view and reads the theme flag before loadData, so
	 * buildStyledText picks the right color. Loading starts as soon as the presenter exists.
	 */
	StatisticsPresenter(StatisticsContract.View2 view) {
		this.view = view;
		this.user = SettingsStore.getInstance().getUser();
		this.view.attachPresenter(this);
		this.darkMode = SettingsStore.getInstance().useNightTheme();
		loadData();
	}

	@Override
	public void loadData() {
		// Subscribing on the IO scheduler and observing on the Android main thread keeps database
		// work off the UI thread and makes every view call happen on it.
		Observable.create(this::collectData)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer() {
					@Override
					public void onNext(Object o) {
						// The emitted string is cast and passed on, but refreshViews does not read
						// it.
						refreshViews((String) o);
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onSubscribe(Disposable disposable) {
					}

					public void refreshViews(String json) {
						showTrashCounts();
						showTextCounts();
						showFirstWriteDates();
						showLastWriteDates();
						showDaysSpan();
						view.showTotalPercent(totalPercent + "%");
						view.showMediaPercentLabels(mediaStoryPercent + "%", mediaPastFilePercent + "%", mediaDebrisPercent + "%");
						view.showMediaPercents(mediaStoryPercent, mediaPastFilePercent, mediaDebrisPercent);
					}
				});
	}

	/**
	 * Runs the loaders in a fixed order and emits one empty string only after all of them have
	 * written their fields; the subscriber treats that item as its signal to refresh.
	 */
	final void collectData(ObservableEmitter emitter) {
		loadTrashCounts();
		loadTextCounts();
		loadFirstWriteDates();
		loadLastWriteDates();
		computeMediaPercents();
		emitter.onNext("");
	}

	/**
	 * Delegates to StorageQuota with the user read at construction.
	 */
	public String getUserLabel() {
		return StorageQuota.getQuotaText(user);
	}

	/**
	 * Story and past-file media space are summed from the mediaSpace column over entries whose
	 * deleteStatus is not 4. Debris size is estimated from how many debris have a non-empty
	 * coverId. Each share is truncated, so totalPercent can be lower than the true total. Example:
	 * with a 100 MB quota and 10 MB of story media, the story share is 10; five covered debris
	 * give 1,024,000 bytes, about 0.98%, which truncates to 0.
	 */
	private void computeMediaPercents() {
		int storyMediaSpace = AppDBHelper.getInstance().sum(Story.class, "mediaSpace", String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
		int pastFileMediaSpace = AppDBHelper.getInstance().sum(PastFile.class, "mediaSpace", String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
		long debrisNormal = AppDBHelper.getInstance().count(Debris.class, "uid=? and deleteStatus!=? and coverId!=''", new String[]{String.valueOf(user.getUid()), String.valueOf(4)});
		// each debris with a cover is estimated at 200 KB
		int debrisMediaSpace = (int) debrisNormal * 200 * 1024;
		long totalSpace = StorageQuota.getQuotaBytes();
		// Casting to float first stops integer division from truncating the share to zero before
		// the multiply by 100.
		mediaStoryPercent = (int) ((float) storyMediaSpace / totalSpace * 100);
		mediaPastFilePercent = (int) ((float) pastFileMediaSpace / totalSpace * 100);
		mediaDebrisPercent = (int) ((float) debrisMediaSpace / totalSpace * 100);
		totalPercent = mediaStoryPercent + mediaPastFilePercent + mediaDebrisPercent;
	}

	/**
	 * All three count rows whose deleteStatus is 0 or 3; stories also exclude rows whose
	 * syncStatus is 2.
	 */
	private void loadTrashCounts() {
		storyTrashCount = AppDBHelper.getInstance().count(Story.class, "uid=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)",
				new String[]{String.valueOf(user.getUid()), String.valueOf(2), String.valueOf(0), String.valueOf(3)});
		pastFileTrashCount = AppDBHelper.getInstance().count(PastFile.class, "uid=? and (deleteStatus=? or deleteStatus=?)",
				new String[]{String.valueOf(user.getUid()), String.valueOf(0), String.valueOf(3)});
		debrisTrashCount = AppDBHelper.getInstance().count(Debris.class, "uid=? and (deleteStatus=? or deleteStatus=?)",
				new String[]{String.valueOf(user.getUid()), String.valueOf(0), String.valueOf(3)});
	}

	private void showTrashCounts() {
		view.showTrashCounts(storyTrashCount, pastFileTrashCount, debrisTrashCount);
	}

	/**
	 * Sums the textCount column over entries whose deleteStatus is 0 or 3, the same status filter
	 * the trash counts use.
	 */
	private void loadTextCounts() {
		storyTextCount = AppDBHelper.getInstance().sum(Story.class, "textCount", String.format("uid=%s and (deleteStatus=%s or deleteStatus=%s)",
				user.getUid(), 0, 3));
		pastFileTextCount = AppDBHelper.getInstance().sum(PastFile.class, "textCount", String.format("uid=%s and (deleteStatus=%s or deleteStatus=%s)",
				user.getUid(), 0, 3));
		debrisTextCount = AppDBHelper.getInstance().sum(Debris.class, "textCount", String.format("uid=%s and (deleteStatus=%s or deleteStatus=%s)",
				user.getUid(), 0, 3));
	}

	/**
	 * Example: a count of 120 gives "你一共写了 120 个字", which is 12 characters long. The span runs
	 * from index 5 to 9 and covers the space and the number, because the suffix " 个字" is three
	 * characters.
	 */
	private void showTextCounts() {
		String story = String.format("你一共写了 %s 个字", storyTextCount);
		SpannableStringBuilder storyStyled = buildStyledText(story, 5, story.length() - 3);
		String pastFile = String.format("你一共写了 %s 个字", pastFileTextCount);
		SpannableStringBuilder pastFileStyled = buildStyledText(pastFile, 5, pastFile.length() - 3);
		String debris = String.format("你一共写了 %s 个字", debrisTextCount);
		SpannableStringBuilder debrisStyled = buildStyledText(debris, 5, debris.length() - 3);
		view.showTextCounts(storyStyled, pastFileStyled, debrisStyled);
	}

	/**
	 * Each query orders by writeDate ascending and takes one row, so the earliest entry of each
	 * kind supplies the date; a null result leaves the field unchanged.
	 */
	private void loadFirstWriteDates() {
		String where = String.format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s')",
				user.getUid(), 0, 3);
		StoryLoader storyQuery = new StoryLoader(false);
		storyQuery.setWhere(where)
				.setOrderBy("writeDate")
				.setOrderDirection("ASC");
		Story story = AppDBHelper.getInstance().queryOne(storyQuery);
		PastFileQuery pastFileQuery = new PastFileQuery();
		pastFileQuery.setWhere(where)
				.setOrderBy("writeDate")
				.setOrderDirection("ASC");
		PastFile pastFile = AppDBHelper.getInstance().queryOne(pastFileQuery);
		DebrisQuery debrisQuery = new DebrisQuery();
		debrisQuery.setWhere(where)
				.setOrderBy("writeDate")
				.setOrderDirection("ASC");
		Debris debris = AppDBHelper.getInstance().queryOne(debrisQuery);
		if (story != null) {
			storyFirstWriteDate = story.getWriteDate();
		}
		if (pastFile != null) {
			pastFileFirstWriteDate = pastFile.getWriteDate();
		}
		if (debris != null) {
			debrisFirstWriteDate = debris.getWriteDate();
		}
	}

	/**
	 * For a dated line, the prefix "你从 " is three characters and the suffix " 开始记录故事" is seven, so
	 * the span covers exactly the formatted date. For the zero line, e.g. "你添加了 0 篇故事" of length
	 * 10, the span from 5 to 6 covers only the "0".
	 */
	private void showFirstWriteDates() {
		String story = storyFirstWriteDate == 0
				? "你添加了 0 篇故事"
				: String.format("你从 %s 开始记录故事", DateUtils.formatChineseDate(storyFirstWriteDate));
		SpannableStringBuilder storyStyled = storyFirstWriteDate != 0 ? buildStyledText(story, 3, story.length() - 7) : buildStyledText(story, 5, story.length() - 4);
		String pastFile = pastFileFirstWriteDate == 0
				? "你添加了 0 个旧物"
				: String.format("你从 %s 开始添加旧物", DateUtils.formatChineseDate(pastFileFirstWriteDate));
		SpannableStringBuilder pastFileStyled = pastFileFirstWriteDate != 0 ? buildStyledText(pastFile, 3, pastFile.length() - 7) : buildStyledText(pastFile, 5, pastFile.length() - 4);
		String debris = debrisFirstWriteDate == 0
				? "你记录了 0 个日子"
				: String.format("你从 %s 开始记录日子", DateUtils.formatChineseDate(debrisFirstWriteDate));
		SpannableStringBuilder debrisStyled = debrisFirstWriteDate != 0 ? buildStyledText(debris, 3, debris.length() - 7) : buildStyledText(debris, 5, debris.length() - 4);

		view.showFirstWriteDates(storyStyled, pastFileStyled, debrisStyled);
	}

	/**
	 * Same filter as loadFirstWriteDates but in descending order, so the latest entry's writeDate
	 * is taken.
	 */
	private void loadLastWriteDates() {
		String where = String.format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s')",
				user.getUid(), 0, 3);
		StoryLoader storyQuery = new StoryLoader(false);
		storyQuery.setWhere(where)
				.setOrderBy("writeDate")
				.setOrderDirection("DESC");
		Story story = AppDBHelper.getInstance().queryOne(storyQuery);
		PastFileQuery pastFileQuery = new PastFileQuery();
		pastFileQuery.setWhere(where)
				.setOrderBy("writeDate")
				.setOrderDirection("DESC");
		PastFile pastFile = AppDBHelper.getInstance().queryOne(pastFileQuery);
		DebrisQuery debrisQuery = new DebrisQuery();
		debrisQuery.setWhere(where)
				.setOrderBy("writeDate")
				.setOrderDirection("DESC");
		Debris debris = AppDBHelper.getInstance().queryOne(debrisQuery);
		if (story != null) {
			storyLastWriteDate = story.getWriteDate();
		}
		if (pastFile != null) {
			pastFileLastWriteDate = pastFile.getWriteDate();
		}
		if (debris != null) {
			debrisLastWriteDate = debris.getWriteDate();
		}
	}

	/**
	 * Dated lines skip the seven-character prefix "最后一次记录 " and the trailing space, so only the
	 * date is styled. Zero lines span from 4 to length minus 4, which covers the space and the
	 * "0".
	 */
	private void showLastWriteDates() {
		String story = storyLastWriteDate == 0
				? "你添加了 0 篇故事"
				: String.format("最后一次记录 %s ", DateUtils.formatChineseDate(storyLastWriteDate));
		SpannableStringBuilder storyStyled;
		if (storyLastWriteDate != 0) {
			storyStyled = buildStyledText(story, 7, story.length() - 1);
		} else {
			storyStyled = buildStyledText(story, 4, story.length() - 4);
			// Each empty case in this method also makes one extra view call:
			// setTransparentStatusBar when there are no stories, getStatusBarMode when there are
			// no past files, and showNoDebrisHint when there is no debris.
			view.setTransparentStatusBar();
		}
		String pastFile = pastFileLastWriteDate == 0
				? "你添加了 0 个旧物"
				: String.format("最后一次添加 %s ", DateUtils.formatChineseDate(pastFileLastWriteDate));
		SpannableStringBuilder pastFileStyled;
		if (pastFileLastWriteDate != 0) {
			pastFileStyled = buildStyledText(pastFile, 7, pastFile.length() - 1);
		} else {
			pastFileStyled = buildStyledText(pastFile, 4, pastFile.length() - 4);
			view.getStatusBarMode();
		}
		String debris = debrisLastWriteDate == 0
				? "你记录了 0 个日子"
				: String.format("最后一次记录 %s ", DateUtils.formatChineseDate(debrisLastWriteDate));
		SpannableStringBuilder debrisStyled;
		if (debrisLastWriteDate != 0) {
			debrisStyled = buildStyledText(debris, 7, debris.length() - 1);
		} else {
			debrisStyled = buildStyledText(debris, 4, debris.length() - 4);
			view.showNoDebrisHint();
		}
		view.showLastWriteDates(storyStyled, pastFileStyled, debrisStyled);
	}

	/**
	 * Only the last date is checked for zero; its query uses the same filter as the first-date
	 * query. Example: first and last entries 36 hours apart give 129600000 / 86400000 = 1, plus 1,
	 * which yields "历经 2 个日夜". The span from 3 to length minus 4 covers just the number.
	 */
	private void showDaysSpan() {
		// 86400000 ms per day; the first day counts as one
		String story = storyLastWriteDate == 0
				? "历经 0 个日夜"
				: String.format("历经 %s 个日夜", (storyLastWriteDate - storyFirstWriteDate) / 86400000L + 1L);
		SpannableStringBuilder storyStyled = buildStyledText(story, 3, story.length() - 4);
		String pastFile = pastFileLastWriteDate == 0
				? "历经 0 个日夜"
				: String.format("历经 %s 个日夜", (pastFileLastWriteDate - pastFileFirstWriteDate) / 86400000L + 1L);
		SpannableStringBuilder pastFileStyled = buildStyledText(pastFile, 3, pastFile.length() - 4);
		String debris = debrisLastWriteDate == 0
				? "历经 0 个日夜"
				: String.format("历经 %s 个日夜", (debrisLastWriteDate - debrisFirstWriteDate) / 86400000L + 1L);
		SpannableStringBuilder debrisStyled = buildStyledText(debris, 3, debris.length() - 4);
		view.showDaysSpan(storyStyled, pastFileStyled, debrisStyled);
	}

	/**
	 * Applies three spans over the range from start to end: a 22 dp absolute size converted to
	 * pixels, bold, and a light gray in the night theme or a dark gray otherwise.
	 * SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted later at either edge unstyled.
	 */
	private SpannableStringBuilder buildStyledText(String text, int start, int end) {
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		spannable.append(text);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DeviceUtils.dp2px(MementoApplication.getInstance(), 22.0F));
		spannable.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
		spannable.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(darkMode ? 0xFFBBBBBB : 0xFF4F4F4F);
		spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
