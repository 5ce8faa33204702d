/*
 * Backs a ViewPager with a list of items, inflating one view per page from getItemLayout and
 * letting subclasses fill it in bindView. With more than one item the pager reports
 * Integer.MAX_VALUE pages and maps each page position onto the list by modulo, so swiping wraps
 * around. Each data change calls notifyDataSetChanged with dataChanging set, so every existing
 * page is rebuilt. Each page view carries its position as a tag, which the shared click
 * dispatchers read before forwarding to the listener the caller set.
 */
package com.zennonex.memento.base.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {
	protected LayoutInflater inflater;
	protected Context context;

	public BasePagerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		// Creates the dispatchers once; they read the user listeners at click time, so
		// setOnItemClickListener can be called after construction.
		initListeners();
	}

	protected abstract int getItemLayout();

	private final List<T> items = new ArrayList<>();

	private boolean dataChanging;

	private ItemClickListener clickListener;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener itemLongClickListener;
	private ItemLongClickListener longClickListener;

	private void initListeners() {
		clickListener = new ItemClickListener() {
			@Override
			public void onClick(View v, int position) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, position);
				}
			}
		};
		longClickListener = new ItemLongClickListener() {
			@Override
			public boolean onItemLongClick(View v, int pos) {
				if (itemLongClickListener != null) {
					itemLongClickListener.onItemLongClick(v, pos);
					// Consumes the long press only when a listener is set; otherwise it returns
					// false, leaving the press unconsumed.
					return true;
				}
				return false;
			}
		};
	}

	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}

	/**
	 * item创建并绑定数据后调用
	 */
	protected void onItemClick(View v, int position) {

	}

	public interface OnItemLongClickListener {
		void onItemLongClick(View v, int position);
	}

	/**
	 * 是否支持循环
	 */
	public boolean isLoopEnabled() {
		// Off only for exactly one item; an empty list counts as enabled, which getCount and
		// getItem guard with their own size checks.
		return items.size() != 1;
	}

	@Override
	public int getCount() {
		int size = items.size();
		if (isLoopEnabled() && size > 0) {
			return Integer.MAX_VALUE;
		} else {
			return items.size();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// While dataChanging is set, every page is reported as removed, so the pager destroys and
		// re-instantiates it with the new data instead of keeping stale views.
		return dataChanging ? POSITION_NONE : super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = inflater.inflate(getItemLayout(), container, false);
		container.addView(view);
		// The tag holds the pager position, which may be far beyond the list size when looping;
		// clicks report this raw position, not the list index.
		view.setTag(position);
		view.setOnClickListener(clickListener);
		view.setOnLongClickListener(longClickListener);
		bindView(view, getItem(position), position);
		onItemClick(view, position);
		return view;
	}

	protected abstract void bindView(View view, T item, int position);

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public final void removeItem(int position) {
		int size = items.size();
		if (size == 0) {
			return;
		}
		if (isLoopEnabled()) {
			// Example: with 4 items, position 10 removes index 2. With a single item there is no
			// modulo, so only position 0 removes anything.
			position %= size;
		}
		if (size > position) {
			items.remove(position);
			dataChanging = true;
			notifyDataSetChanged();
			dataChanging = false;
		}

	}

	public final void refresh() {
		dataChanging = true;
		notifyDataSetChanged();
		dataChanging = false;
	}

	public final T getItem(int position) {
		int size = items.size();
		if (size == 0) {
			return null;
		}
		if (isLoopEnabled()) {
			position %= size;
		}
		if (size > position) {
			return items.get(position);
		}
		return null;
	}

	/**
	 * 设置条目数据
	 *
	 * @param items items
	 */
	public final void setItems(List<T> items) {
		if (items != null) {
			// A null list is ignored and keeps the current items; otherwise the elements are
			// copied into the adapter's own list.
			this.items.clear();
			this.items.addAll(items);
			dataChanging = true;
			notifyDataSetChanged();
			dataChanging = false;
		}
	}

	/**
	 * 清除所有条目数据
	 */
	public final void clear() {
		items.clear();
		dataChanging = true;
		notifyDataSetChanged();
		dataChanging = false;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public abstract static class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int position = (int) view.getTag();
			onClick(view, position);
		}

		public abstract void onClick(View view, int position);
	}

	public abstract static class ItemLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View view) {
			int position = (int) view.getTag();
			return onItemLongClick(view, position);
		}

		/**
		 * 处理item长按事件
		 *
		 * @param view view
		 * @param position position
		 * @return boolean
		 */
		public abstract boolean onItemLongClick(View view, int position);
	}
}
