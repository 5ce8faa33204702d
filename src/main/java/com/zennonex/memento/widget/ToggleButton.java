/*
 * Draws a pill-shaped on/off switch and animates between its two states. onLayout derives the
 * geometry (radius, thumb track ends, thumb size) from the view size and snaps the drawing to the
 * checked state. draw paints from three values, thumbCenterX, currentBackgroundColor and
 * strokeWidth, which change only through setAnimatorProperty, either directly or from an
 * ObjectAnimator driving the animValue property with a custom evaluator. toggle() flips the state,
 * animates and notifies the listener, while setChecked changes the state and posts a task instead.
 */
package com.zennonex.memento.widget;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.zennonex.memento.R;
import com.zennonex.memento.util.ResourceUtils;

public class ToggleButton extends View {

	private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
	/**
	 * Lets ObjectAnimator read and write the button's state: get returns the live animState
	 * object, and set copies a state into the drawn fields and invalidates.
	 */
	private static final Property<ToggleButton, AnimState> animValueProperty = new Property(
			AnimState.class, "animValue") {

		@Override
		public Object get(Object object) {
			return getAnimState((ToggleButton) object);
		}

		@Override
		public void set(Object object, Object value) {
			setAnimState((ToggleButton) object, (AnimState) value);
		}

		public AnimState getAnimState(ToggleButton button) {
			return button.animState;
		}

		public void setAnimState(ToggleButton button, AnimState animState) {
			button.setAnimatorProperty(animState);
		}

	};

	// 开启时的背景颜色
	private int onBackgroundColor = ResourceUtils.getColor2(R.color.light_text_main_color);
	// 关闭时的背景颜色
	private int offBackgroundColor = Color.parseColor("#dadbda");
	// //关闭时的拖动颜色
	private int ringColor = Color.parseColor("#ffffff");
	// ////打开时的拖动颜色
	private int thumbColor = Color.parseColor("#ffffff");
	// // 当前背景的颜色
	private int currentBackgroundColor = offBackgroundColor;
	// // 是否开启
	private boolean checked = false;
	// 宽度
	private float strokeWidth;
	/**
	 * Half of the smaller view side, set in onLayout; it is the corner radius for the background
	 * and for the disc drawn under the thumb.
	 */
	private float radius;
	// 隔离框架的大小
	private int padding = 2;
	// //开启时上下两条线之间的距离
	private int thumbHeight;

	// ////中心Y坐标
	private float centerY;
	// ////最大X坐标
	private float endX;
	// ////最小X坐标
	private float leftX;
	// ////开启时中心X坐标
	private float rightX;
	// // 当前圆球的中心X坐标
	private float thumbCenterX;

	/**
	 * Scratch rect reused for every shape in each draw pass, so nothing is allocated per frame.
	 */
	private RectF rect = new RectF();
	private Paint paint;
	/**
	 * The one state object returned by the property getter and written by the evaluator on each
	 * frame; setAnimatorProperty(boolean) also resets it.
	 */
	private AnimState animState = new AnimState();
	/**
	 * Created on the first animateTo call and reused by every later call.
	 */
	private ObjectAnimator animator;

	// ///////////////////////////////////////////////////////////////////////////
	// // Constructor
	// ///////////////////////////////////////////////////////////////////////////
	private ToggleButton(Context context) {
		// Skips setup, so paint and the click listener are not created on this path.
		super(context);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read before the first layout; colours chosen here take effect at the next
		// layout or animation.
		setup(attrs);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setup(attrs);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// // Setup
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * 初始化状态
	 * @param attrs
	 */
	public void setup(AttributeSet attrs) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeCap(Paint.Cap.ROUND);

		//获取资源
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButton);
		// Indices are positions inside R.styleable.ToggleButton, so they must match the attribute
		// order declared there; each default is the field's current value, kept when the attribute
		// is absent.
		offBackgroundColor = typedArray.getColor(1, this.offBackgroundColor);
		ringColor = typedArray.getColor(2, this.ringColor);
		onBackgroundColor = typedArray.getColor(3, this.onBackgroundColor);
		thumbColor = typedArray.getColor(4, this.thumbColor);
		padding = typedArray.getDimensionPixelSize(0, this.padding);
		// Defaults to true, so clicking toggles unless the layout turns it off; without the
		// listener the state changes only through toggle() or setChecked().
		boolean clickToggle = typedArray.getBoolean(5, true);
		typedArray.recycle();

		//如果允许点击切换,则设置点击事件监听
		if (clickToggle) {
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					handleClick(v);
				}
			});
		}
	}

	/**
	 * 开关按钮点击事件
	 * @param v
	 */
	private void handleClick(View v) {
		toggle();    //开关切换
	}

	// ///////////////////////////////////////////////////////////////////////////
	// // Animation
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * 开关切换
	 */
	public void toggle() {
		// The state flips before animating, so animateTo and the listener both see the new value.
		checked = !checked;
		//将开关切换的状态通过属性动画设置
		animateTo(checked);
		// The listener fires right after the animation starts, not when it ends, and only from
		// toggle; setChecked never calls it.
		if (toggleListener != null) {
			//发送开关状态给监听方
			toggleListener.onToggleChanged(checked);
		}
	}

	/**
	 * 获取CheckedValue
	 * @return
	 */
	private boolean isCheckedValue() {
		return checked;
	}

	/**
	 * 设置是否选中
	 * @param checked
	 */
	public void setChecked(boolean checked) {
		if (checked) {
			this.checked = true;
		} else {
			this.checked = false;
		}
		// Only the flag changes now; the visual update is queued on the view's message queue and
		// runs later on the UI thread.
		post(ToggleButtonTask.create(this));
	}

	/**
	 * Animates to whatever value checked holds at the moment this runs, so a deferred call picks
	 * up the latest state.
	 */
	final void animateToCurrentState() {
		//通过属性动画设置当前的开关状态
		animateTo(checked);
	}

	public boolean isChecked() {
		return isCheckedValue();
	}

	/**
	 * 测量开关的尺寸
	 * @param changed
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Geometry depends on the final size, so it is recomputed on every layout pass, and the
		// last step snaps the drawing to checked without animation.
		super.onLayout(changed, left, top, right, bottom);

		// Update all positional parameters
		//从属性中获取开关的高度和宽度
		int width = getWidth();
		// Example: a 100x50 view with padding 2 gives radius 25, centerY 25, endX 75, leftX 27,
		// rightX 73 and thumbHeight 42.
		int height = getHeight();

		// Calculate the radius of the bool's square
		//圆角矩形大小
		radius = Math.min(width, height) * 0.5f;

		// Calculate the center Y of the bool's square
		//矩形高度中心Y轴坐标
		centerY = radius;

		// Calculate the ending X of the thumb which is the width of the bool minus
		// the radius of the bool's square
		//X轴最大坐标
		endX = width - radius;

		// Calculate the left X and right X + padding of the thumb
		//内圆起始坐标
		leftX = radius + padding;
		//内圆最大坐标
		rightX = endX - padding;

		// Calculate the height of the thumb which is the height of the bool minus four times the padding
		//圆长度
		thumbHeight = height - (padding * 4);

		//设置开关状态
		setAnimatorProperty(checked);
	}

	/**
	 * 自定义里面矩形尺寸
	 * @param canvas
	 */
	@Override
	public void draw(Canvas canvas) {
		// Overrides draw rather than onDraw and paints after super.draw, so the switch covers the
		// view's own background; layers go back to front: rounded background, optional bar from
		// thumb to endX, a background-coloured disc of one radius round the thumb, then the thumb.
		super.draw(canvas);

		// Create the background rect
		//外层矩形尺寸
		rect.set(0, 0, getWidth(), getHeight());
		//设置外层矩形的颜色
		paint.setColor(currentBackgroundColor);
		//绘制外层矩形圆角
		canvas.drawRoundRect(rect, radius, radius, paint);

		//绘制背景线M
		// Paint the sides of the ring if we need to
		if (strokeWidth > 0) {
			// The bar is strokeWidth tall, centred on centerY, with half-height rounded ends; e.g.
			// strokeWidth 10 spans centerY-5 to centerY+5.
			float strokeHalfWidth = strokeWidth * 0.5f;
			rect.set(thumbCenterX - strokeHalfWidth,
					centerY - strokeHalfWidth,
					endX + strokeHalfWidth, centerY + strokeHalfWidth);
			paint.setColor(ringColor);
			canvas.drawRoundRect(rect, strokeHalfWidth, strokeHalfWidth, paint);
		}

		// Create the thumb rect ，重绘开关的圆形尺寸
		rect.set(thumbCenterX - 1 - radius, centerY - radius, thumbCenterX + 1.1f + radius, centerY + radius);
		//填充开关背景颜色
		paint.setColor(currentBackgroundColor);
		//绘制开关
		canvas.drawRoundRect(rect, radius, radius, paint);

		// Create the thumb rect，绘制内层圆角
		rect.set(thumbCenterX - thumbHeight * 0.5f, centerY - thumbHeight * 0.5f, thumbCenterX + thumbHeight * 0.5f, centerY + thumbHeight * 0.5f);
		// With thumbHeight 42 the thumb is a circle of radius 21 around (thumbCenterX, centerY).
		paint.setColor(thumbColor);
		canvas.drawRoundRect(rect, thumbHeight * 0.5f, thumbHeight * 0.5f, paint);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// // Custom Coloring
	// ///////////////////////////////////////////////////////////////////////////
	public void setOnColor(int color) {
		// The drawn colour comes from currentBackgroundColor, so this takes effect at the next
		// layout or state change rather than on this invalidate.
		onBackgroundColor = color;
		invalidate();
	}

	public void setOffColor(int color) {
		// Changes ringColor, the colour of the bar drawn between the thumb and endX, and redraws.
		ringColor = color;
		invalidate();
	}

	/**
	 * 通过属性动画方式切换开关的状态
	 * @param checked
	 */
	@SuppressLint("ObsoleteSdkInt")
	private void animateTo(boolean checked) {
		//属性动画状态
		AnimState animTo = new AnimState();
		// Targets mirror setAnimatorProperty(boolean): on means rightX, bar size 10 and the on
		// colour; off means leftX, bar size thumbHeight and the off colour.
		if (checked) {
			animTo.color = onBackgroundColor;
			animTo.size = 10;
			animTo.position = rightX;
		} else {
			animTo.color = offBackgroundColor;
			animTo.size = thumbHeight;
			animTo.position = leftX;
		}

		//判断当前的属性动画是否为空,不空则重新设置新的属性
		if (null == animator) {
			// Only the end value is given, so the start is read through animValueProperty when the
			// animator starts, which returns animState itself, the same object the evaluator
			// writes into.
			animator = ObjectAnimator.ofObject(this, animValueProperty, new ToggleStateEvaluator(animState), animTo);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// On API 18 and up, starting this animator cancels any other running animator on
				// the same target and property.
				animator.setAutoCancel(true);
			}

			animator.setDuration(280L);
			animator.setInterpolator(decelerateInterpolator);
		} else {
			// Cancelling stops the old run before the new end value is set; the start is read
			// again from animState, so a reversal mid-way begins where the thumb is.
			animator.cancel();
			animator.setObjectValues(animTo);
		}

		animator.start();
	}

	private void setAnimatorProperty(AnimState animValue) {
		// These are the fields draw() reads, and this is the only method that changes them after
		// construction; invalidate schedules the repaint.
		this.thumbCenterX = animValue.position;
		this.currentBackgroundColor = animValue.color;
		this.strokeWidth = animValue.size;
		invalidate();
	}

	private void setAnimatorProperty(boolean checked) {
		// Writes into the shared animState rather than a new object, so the animator's next start
		// value matches this snapped state.
		AnimState animState = this.animState;
		if (checked) {
			animState.color = onBackgroundColor;
			animState.size = 10;
			animState.position = rightX;
		} else {
			animState.color = offBackgroundColor;
			animState.size = thumbHeight;
			animState.position = leftX;
		}

		setAnimatorProperty(animState);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// // Interface Callback （接口回调）
	// ///////////////////////////////////////////////////////////////////////////
	private OnToggleChangedListener toggleListener;

	/**
	 * Passing null stops notifications; toggle checks for null before calling.
	 */
	public void setOnToggleChanged(OnToggleChangedListener listener) {
		toggleListener = listener;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// // Interfaces
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * 切换监听器
	 */
	public interface OnToggleChangedListener {
		void onToggleChanged(boolean on);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// // Helper Classes
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * 开关的状态属性动画
	 */
	private static final class ToggleStateEvaluator implements TypeEvaluator {

		/**
		 * The same AnimState instance comes back for every frame, so a caller that needs a frame's
		 * values later must copy them.
		 */
		private final AnimState result;

		private ToggleStateEvaluator(AnimState reuse) {
			result = reuse;
		}

		@Override
		public Object evaluate(float fraction, Object startValue, Object endValue) {
			return interpolate(fraction, (AnimState) startValue, (AnimState) endValue);
		}

		public AnimState interpolate(float fraction, AnimState startValue, AnimState endValue) {
			// Position is truncated to whole pixels; e.g. from 27 to 73 at fraction 0.5 gives 50.
			result.position = (int) (startValue.position + ((endValue.position - startValue.position) * fraction));
			result.size = (int) (startValue.size + ((endValue.size - startValue.size) * (1 - fraction)));

			// Each ARGB channel is split out and blended on its own, so colours mix per channel
			// instead of as one integer; e.g. a channel going from 0 to 255 at fraction 0.5 gives
			// 127.
			int startA = (startValue.color >> 24) & 0xff;
			int startR = (startValue.color >> 16) & 0xff;
			int startG = (startValue.color >> 8) & 0xff;
			int startB = startValue.color & 0xff;

			int endA = (endValue.color >> 24) & 0xff;
			int endR = (endValue.color >> 16) & 0xff;
			int endG = (endValue.color >> 8) & 0xff;
			int endB = endValue.color & 0xff;

			result.color = (int) (startA + (int) (fraction * (endA - startA))) << 24 |
					(int) (startR + (int) (fraction * (endR - startR))) << 16 |
					(int) (startG + (int) (fraction * (endG - startG))) << 8 |
					(int) (startB + (int) (fraction * (endB - startB)));

			return result;
		}

	}

	/**
	 * Holds one frame of the switch: thumb x centre, bar size and background colour.
	 */
	private static final class AnimState {
		private float position;
		private float size;
		private int color;

	}
}
