/*
 * Reports soft keyboard show and hide to a listener on every measure pass, before normal
 * measuring. It compares the display height with the visible frame's top plus this view's measured
 * height, so the listener may be called repeatedly with the same state.
 */
package com.tencent.open.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Window;
import android.widget.RelativeLayout;

/**
 * 自定义控件，监听键盘的隐藏及显示事件
 */
public class KeyboardLayout extends RelativeLayout{

	private Rect mRect=null;
	private boolean isShowing = false;
	private KeyboardListener mListener = null;
	private static final String TAG = KeyboardLayout.class.getName();
		
	public KeyboardLayout(Context context) {
		super(context);
	
		if(mRect == null){
			mRect = new Rect();
		}
	}
	
	public void setKeyboardListener(KeyboardListener listener) {
		mListener = listener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int newHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// The context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity)getContext();
		Window window = activity.getWindow();
		
		// 获取当前窗口实际的可视区域
		window.getDecorView().getWindowVisibleDisplayFrame(mRect); 
		int top = mRect.top;
		
		// 获取屏幕的高度
		int realHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        // 通过上面的高度运算，判断键盘是否显示
		int keyboardHeight = realHeight - top - newHeight;
		
		// A measured height of zero skips notification.
		if(mListener != null && newHeight != 0){
			if (keyboardHeight > 100) {// 键盘显示状态
				// Passes the visible frame height minus vertical padding, not the keyboard height.
				mListener.onKeyboardShown(Math.abs(mRect.height()) - getPaddingBottom() - getPaddingTop());
			} else {// 键盘隐藏状态
				mListener.onKeyboardHidden();
			}
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	public interface KeyboardListener {
        /**
         * 隐藏了键盘
         */
		public void onKeyboardHidden();

        /**
         * 显示了键盘
         *
         * @param keyboardHeight 可视区域高度（已减去上下内边距）
         */
		public void onKeyboardShown(int keyboardHeight);
	}
}
