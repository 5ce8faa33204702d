/*
 * Defines both sides of the statistics screen: the presenter loads data when asked. The view
 * receives each figure through one call per row, with its three values always ordered story, past
 * file, debris.
 */
package com.zennonex.memento.view.statistics;

import android.text.SpannableStringBuilder;

interface StatisticsContract {
	interface View2 extends com.zennonex.memento.view.PresenterView<Presenter> {
		void setTransparentStatusBar();

		void getStatusBarMode();

		void showTotalPercent(String percentText);

		void showMediaPercentLabels(String storyPercentText, String pastFilePercentText, String debrisPercentText);

		/**
		 * Takes the same shares as showMediaPercentLabels, but as whole numbers rather than text
		 * with a percent sign.
		 */
		void showMediaPercents(int storyPercent, int pastFilePercent, int debrisPercent);

		void showNoDebrisHint();

		void showTrashCounts(long storyTrash, long pastFileTrash, long debrisTrash);

		void showTextCounts(SpannableStringBuilder storyText, SpannableStringBuilder pastFileText, SpannableStringBuilder debrisText);

		void showFirstWriteDates(SpannableStringBuilder storyDate, SpannableStringBuilder pastFileDate, SpannableStringBuilder debrisDate);

		void showLastWriteDates(SpannableStringBuilder storyDate, SpannableStringBuilder pastFileDate, SpannableStringBuilder debrisDate);

		void showDaysSpan(SpannableStringBuilder storyDays, SpannableStringBuilder pastFileDays, SpannableStringBuilder debrisDays);
	}

	interface Presenter extends com.zennonex.memento.view.Presenter {
		void loadData();
	}
}
