/*
 * Connects GuideActivity's views to its fields and click handler. bind looks up each required view
 * by id in the source, casts it into the matching field, and sends clicks on tv_next and tv_finish
 * through a debouncing listener to target.onClick. unbind clears those fields again.
 */
package com.zennonex.memento.view.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The description string goes into the error that findRequiredView raises when this id is
		// missing from the layout.
		view = finder.findRequiredView(source, R.id.tv_next, "field 'mTextNext' and method 'onClick'");
		target.mTextNext = finder.castView(view, R.id.tv_next, "field 'mTextNext'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.mTextWriteTip = finder.castView(finder.findRequiredView(source, R.id.tv_write_tip, "field 'mTextWriteTip'"), R.id.tv_write_tip, "field 'mTextWriteTip'");
		target.mImageBottom = finder.castView(finder.findRequiredView(source, R.id.iv_tip_bottom, "field 'mImageBottom'"), R.id.iv_tip_bottom, "field 'mImageBottom'");
		target.mLinearBottom = finder.castView(finder.findRequiredView(source, R.id.ll_bottom, "field 'mLinearBottom'"), R.id.ll_bottom, "field 'mLinearBottom'");
		target.mLinearVerison = finder.castView(finder.findRequiredView(source, R.id.ll_version_tip, "field 'mLinearVerison'"), R.id.ll_version_tip, "field 'mLinearVerison'");
		// tv_finish gets a click listener but has no field, so unbind has nothing of it to clear.
		view = finder.findRequiredView(source, R.id.tv_finish, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override public void unbind(T target) {
		target.mTextNext = null;
		target.mTextWriteTip = null;
		target.mImageBottom = null;
		target.mLinearBottom = null;
		target.mLinearVerison = null;
	}
}
