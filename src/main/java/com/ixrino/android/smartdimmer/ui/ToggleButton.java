package com.ixrino.android.smartdimmer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.ixrino.android.smartdimmer.R;
import com.ixrino.android.smartdimmer.util.DisplayUtils;

/**
 * Button that toggles between two states (checked and unchecked) and changes its images,
 * background and image tint accordingly.
 * <br/>
 * <br/>
 * Can be forced to respond on clicks and long clicks by toggling them automatically,
 * but has the same API and signature as ImageButton.
 * <br/>  
 * <br/>Allows to restrict the clickable area by paddings (in pixels) inside the button bounds
 * without modifying visual representation. 
 *
 */
public class ToggleButton extends ImageButton 
		implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
	
	/**
	 * New buttons start checked.
	 */
	private boolean checked = true;
	
	private int checkedImageRes, 
				uncheckedImageRes, 
				checkedBackgroundRes, 
				uncheckedBackgroundRes;
	
	private String checkedTint, 
					uncheckedTint;
	
	private OnClickListener clickListener;
	private OnLongClickListener longClickListener;
	private OnTouchListener touchListener;
	private OnToggledListener toggledListener;
	private TogglingListener togglingListener;
	
	private boolean pressed;
	
	private boolean toggleOnClick, toggleOnLongClick;
	private int touchPaddingX, touchPaddingY;
	
	public ToggleButton(Context context) {
		super(context);
		initAttributes(null, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs, 0);
		
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs, defStyle);
	}

	private int readDp(TypedArray styleAttrs, int idx) {
		// The attribute is read as a whole number of dp, then converted to pixels and truncated.
		return (int) DisplayUtils.dpToPixels(getContext(), styleAttrs.getInt(idx, 0));
	}
	
	private void initAttributes(AttributeSet attrs, int defStyle) {
		readStyle(attrs, defStyle);
		refreshAll();
		
		// The internal handlers go through super, because the overridden setters below only store
		// external listeners.
		super.setOnTouchListener(this);
		super.setOnClickListener(this);
		super.setOnLongClickListener(this);
	}

	private boolean isInsideTouchable(float rawX, float rawY) {
		boolean result = true;
		
		// Check whether touch-able area set
		// Return true if click-area not set
		if (touchPaddingX > 0 || touchPaddingY > 0) {
			Rect rect = getTouchableRect();
			result = rawX >= rect.left && rawX <= rect.right 
					&& rawY >= rect.top && rawY <= rect.bottom;
		}
		return result;
	}

	private void refreshAll() {
		refreshBackground();
		refreshImage();
		refreshTint();
	}
	
	private void readStyle(AttributeSet attrs, int defStyle) {
		TypedArray styleAttrs = getContext().
				obtainStyledAttributes(attrs, R.styleable.ToggleButton, defStyle, 0);
		toggleOnClick = styleAttrs.getBoolean(R.styleable.ToggleButton_toggleOnClick, false);
		toggleOnLongClick = styleAttrs.getBoolean(R.styleable.ToggleButton_toggleOnLongClick, false);
		
		// Copy click-to paddings if set
		if (styleAttrs.hasValue(R.styleable.ToggleButton_touchPadding)) {
			// touchPadding sets both paddings; touchPaddingX and touchPaddingY set them
			// separately, and unset ones stay 0.
			touchPaddingX = touchPaddingY = readDp(styleAttrs, R.styleable.ToggleButton_touchPadding);
		} else {
			if (styleAttrs.hasValue(R.styleable.ToggleButton_touchPaddingX)) {
				touchPaddingX = readDp(styleAttrs, R.styleable.ToggleButton_touchPaddingX);
				if (styleAttrs.hasValue(R.styleable.ToggleButton_touchPaddingY)) {
					touchPaddingY = readDp(styleAttrs, R.styleable.ToggleButton_touchPaddingY);
				}
			} else {
				if (styleAttrs.hasValue(R.styleable.ToggleButton_touchPaddingY)) {
					touchPaddingY = readDp(styleAttrs, R.styleable.ToggleButton_touchPaddingY);
				}
			}
		}
		
		// A resource id of 0 means unset.
		checkedImageRes = styleAttrs.getResourceId(R.styleable.ToggleButton_checkedImage, 0);
		uncheckedImageRes = styleAttrs.getResourceId(R.styleable.ToggleButton_uncheckedImage, 0);
		
		checkedBackgroundRes = styleAttrs.getResourceId(R.styleable.ToggleButton_checkedBackground, 0);
		uncheckedBackgroundRes = styleAttrs.getResourceId(R.styleable.ToggleButton_uncheckedBackground, 0);
		
		
		checkedTint = styleAttrs.getString(R.styleable.ToggleButton_checkedTint);
		uncheckedTint = styleAttrs.getString(R.styleable.ToggleButton_uncheckedTint);
		styleAttrs.recycle();
	}
	
	private void refreshBackground() {
		int backgroundRes = checked ? checkedBackgroundRes : uncheckedBackgroundRes;
		// With no resource for this state, the current background is left as it is.
		if (backgroundRes > 0) {
			setBackgroundResource(backgroundRes);
		}
	}
	
	private void refreshImage() {
		int imageRes = checked ? checkedImageRes : uncheckedImageRes;
		// With no resource for this state, the current image is left as it is.
		if (imageRes > 0) {
			setImageResource(imageRes);
		}
	}
	
	private void refreshTint() {
		String tint = checked ? checkedTint : uncheckedTint;
		// A null tint clears the filter. Color.parseColor throws IllegalArgumentException for a
		// string it cannot parse.
		setColorFilter(tint != null ? new PorterDuffColorFilter(Color.parseColor(tint),
				PorterDuff.Mode.SRC_ATOP) : null);
	}

	private boolean canToggle() {
		// With no togglingListener, toggling is always allowed.
		return togglingListener != null ? togglingListener.canToggle(this) : true; 
	}
	
	private void notifyToggled() {
		if (toggledListener != null) {
			toggledListener.onToggled(this, checked);
		}
	}
	
	private Rect getTouchableRect() {
		int location[] = new int[2];
		// Screen coordinates are used because the touch check compares raw event coordinates.
		getLocationOnScreen(location);
		Point pos = new Point(location[0], location[1]);

		// Screen region within which the button can be clicked:
		// the button bounds inset by the touch paddings (in pixels)
		return new Rect(pos.x + touchPaddingX, 
				pos.y + touchPaddingY, 
				pos.x + getWidth() - touchPaddingX, 
				pos.y + getHeight() - touchPaddingY);
	}
	
	public void toggle() {
		if (canToggle()) {
			// Listeners hear of the change only after the new look is applied, and only when
			// toggling was allowed.
			checked = !checked; setState(checked);
			notifyToggled();
		}
	}
	
	public int getTouchableHorizontalPadding() {
		return touchPaddingX;
	}
	
	public int getTouchableVerticalPadding() {
		return touchPaddingY;
	}
	
	@Override
	public void onClick(View v) {	
		// The toggle happens before the external click listener runs, so that listener sees the
		// new state.
		if (toggleOnClick) {
			toggle();
		}
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// Truncate clickable paddings if button was resized, so they
			// fit in half of the widget's size.
			int width = (right - left) / 2;
			int height = (bottom - top) / 2;
			
			touchPaddingX = Math.min(width, touchPaddingX);
			touchPaddingY = Math.min(height, touchPaddingY);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (toggleOnLongClick) {
			toggle();
		}
		// With no long-click listener the event is consumed, so no click follows the long click.
		return longClickListener != null ? longClickListener.onLongClick(v) : true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		boolean result = true;
		switch (MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN:
			// A touch outside the clickable area is consumed without a click
			if (!isInsideTouchable(event.getRawX(), event.getRawY())) {
				return result;
			}
			
			this.pressed = true;
			break;
			
		case MotionEvent.ACTION_CANCEL:
		// Any move clears the press, so the following up fires no click.
		case MotionEvent.ACTION_MOVE:
			// Cancel click handler
			this.pressed = false;
			break;
			
		case MotionEvent.ACTION_UP:
			if (pressed) {
				pressed = false;
				// Consuming this up keeps the View's own handling from firing a second click.
				v.performClick();
				return result;
			}
			break;
			
		default:
			break;
		}
		
		// Down, move, cancel and unpressed up events reach the external listener; with none, false
		// leaves them to the View.
		result = touchListener != null ? touchListener.onTouch(v, event) : false; 
		return result;
	}
	
	@Override
	public boolean performClick() {
		return super.performClick();
	}
	
	/**
	 * Supports only one listener for click event.
	 * It is called after the button's own click handling.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	/**
	 * Supports only one listener for long click event.
	 * Its result is returned from the button's own long click handling.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		longClickListener = l;
	}

	/**
	 * Toggled listener is a specific type of listener
	 * which accepts current state of the button
	 * and its instance.
	 */
	public void setOnToggledListener(OnToggledListener l) {
		toggledListener = l;
	}
	
	/**
	 * Determines whether button may be toggled.
	 */
	public void setOnTogglingListener(TogglingListener l) {
		togglingListener = l;
	}
	
	/**
	 * The external touch handler is called from this button's
	 * own touch handling, which checks the clickable area first. 
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		touchListener = l;
	}
	
	/**
	 * Set toggle state of the button and refresh its appearance.
	 * Listeners are not notified.
	 */
	public void setState(boolean toggledOn) {
		checked = toggledOn;
		refreshAll();
	}
	
	/**
	 * Set true to make this button to change its state automatically 
	 * when it was clicked.
	 */
	public void setToggleOnClickEnabled(boolean enabled) {
		toggleOnClick = enabled;
	}
	
	/**
	 * Set true to make this button to change its state automatically 
	 * when it was long-clicked.
	 */
	public void setToggleOnLongClickEnabled(boolean enabled) {
		toggleOnLongClick = enabled;
	}
}
