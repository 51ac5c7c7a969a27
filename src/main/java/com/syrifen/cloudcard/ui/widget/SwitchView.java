/*
 * Draws an animated on/off switch entirely on a canvas: a colored rounded track, a white inner
 * track that shrinks away when on, and a shadowed knob that slides and stretches. A tap on an end
 * state passes through an intermediate state (OFF2 or ON2) and lands on the opposite end within
 * the same call, so lastState is left at the intermediate value. state minus lastState then picks
 * the knob's path. Animation runs by counting sAnim and bAnim down by 0.1 in each onDraw and
 * invalidating until both reach 0, and onSizeChanged must run first because it builds every path
 * and offset.
 */
package com.syrifen.cloudcard.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class SwitchView extends View {
	/**
	 * The numeric order matters: calcBTranslate switches on state minus lastState, so these values
	 * fix which transition maps to which delta.
	 */
	public static final int STATE_SWITCH_OFF = 1;
	public static final int STATE_SWITCH_OFF2 = 2;
	public static final int STATE_SWITCH_ON2 = 3;
	public static final int STATE_SWITCH_ON = 4;

	private float sCenterX;
	private float sCenterY;
	private float shadowHeight;
	/**
	 * Shrinks the white inner track so a colored border of bStrokeWidth/2 shows above and below
	 * it.
	 */
	private float sScale;

	private float bLeft;
	private float bRight;
	private float bWidth;
	private float bStrokeWidth;
	/**
	 * How far the knob's right arc is pushed out when stretched, 20% of its radius.
	 */
	private float bOffset;
	private float bRadius;

	/**
	 * ON sits at the right end and ON2 is bOffset left of it, so the stretched knob still ends at
	 * the right edge; both off positions are 0.
	 */
	private float bOnLeftX;
	private float bOn2LeftX;
	private float bOffLeftX;
	private float bOff2LeftX;

	private final Paint paint = new Paint();
	private final Path sPath = new Path();
	private final Path bPath = new Path();
	private final RectF bRectF = new RectF();
	/**
	 * With factor 2, getInterpolation(t) returns t to the fourth power, so 0.5 maps to 0.0625.
	 */
	private final AccelerateInterpolator aInterpolator = new AccelerateInterpolator(2f);
	private RadialGradient shadowGradient; 

	private int state = STATE_SWITCH_OFF;
	private int lastState = state;
	/**
	 * The logical value; state may briefly hold an intermediate value while isOpened stays at the
	 * last end state.
	 */
	private boolean isOpened = false;

	public SwitchView(Context context) {
		this(context, null);
	}
	
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height follows the width alone and ignores the height spec, so a 100px width gives 65px.
		int height = (int) (width * 0.65f);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float sLeft = 0;
		float sTop = 0;
		// The track takes the top 91% of the height, and the rest becomes shadowHeight; h=65 gives
		// sBottom 59.15 and shadowHeight 5.85.
		float sBottom = (h * 0.91f);
		float sRight = w;
		float sWidth = sRight - sLeft;
		float sHeight = sBottom - sTop;
		sCenterX = (sRight + sLeft) / 2;
		sCenterY = (sBottom + sTop) / 2;
		shadowHeight = h - sBottom;

		bLeft = 0;
		float bBottom = sBottom;
		// The knob is a square as wide as the track is tall, starting at the left edge.
		bRight = sBottom;
		bWidth = bRight - bLeft;

		// For track height 59.15 this gives bRadius ≈ 28.10, bOffset ≈ 5.62 and bStrokeWidth ≈
		// 2.96, twice the gap between the radius and half the height.
		bRadius = ((sBottom - sTop) / 2) * 0.95f;
		bOffset = bRadius * 0.2f;
		bStrokeWidth = ((sBottom - sTop) / 2 - bRadius) * 2;
		
		// For w=100, bWidth 59.15 gives bOnLeftX 40.85 and bOn2LeftX ≈ 35.23.
		bOnLeftX = sWidth - bWidth;
		bOn2LeftX = bOnLeftX - bOffset;
		bOffLeftX = 0;
		bOff2LeftX = 0;

		sScale = 1 - bStrokeWidth / sHeight;
		
		// Two half-circle arcs at the ends, joined by close(), form the pill-shaped track.
		RectF sRectF = new RectF(sLeft, sTop, (sHeight), sBottom);
		sPath.reset();
		sPath.arcTo(sRectF, 90, 180);
		sRectF.left = w - sHeight;
		sRectF.right = w;
		sPath.arcTo(sRectF, 270, 180);
		sPath.close();
		
		bRectF.left = bLeft;
		bRectF.right = bRight;
		// Top and bottom are set only here; calcBPath rewrites left and right on every draw and
		// relies on these insets.
		bRectF.top = 0 + (bStrokeWidth / 2);
		bRectF.bottom = bBottom - (bStrokeWidth / 2);
		
		//阴影
		shadowGradient = new RadialGradient(bWidth/2, bWidth/2, bWidth/2, Color.BLACK,
				Color.TRANSPARENT, Shader.TileMode.CLAMP);
	}

	/**
	 * Keeps the left half-circle fixed and shifts the right one by bOffset*percent, so 0 gives a
	 * circle and 1 gives a pill bOffset wider.
	 */
	private void calcBPath(float percent)
	{
		bPath.reset();
		bRectF.left = bLeft + (bStrokeWidth / 2);
		bRectF.right = bRight - (bStrokeWidth / 2);
		bPath.arcTo(bRectF, 90, 180);
		
		bRectF.left = bLeft + (bOffset * percent) + (bStrokeWidth / 2);
		bRectF.right = bRight + (bOffset * percent) - (bStrokeWidth / 2);
		bPath.arcTo(bRectF, 270, 180);
		bPath.close();
	}

	/**
	 * Picks the knob's x from state minus lastState and interpolates by percent, which counts
	 * down, so 1 is the start of the move and 0 the end; OFF2 to ON is delta 2, moving from
	 * bOff2LeftX at 1 to bOnLeftX at 0.
	 */
	private float calcBTranslate(float percent) {
		float tempT;
		int delta = (state - lastState);

		switch (delta) {
		case -3:
			tempT = bOffLeftX + ((bOnLeftX - bOffLeftX) * percent);
			break;
		case -2:
			if (state == STATE_SWITCH_OFF) {
				tempT = bOffLeftX + ((bOn2LeftX - bOffLeftX) * percent);
			}else if (state == STATE_SWITCH_OFF2) {
				tempT = bOff2LeftX + ((bOnLeftX - bOff2LeftX) * percent);
			}else {
				tempT = 0;
			}
			break;
		case -1:		
			if (state == STATE_SWITCH_ON2) {
				tempT = bOn2LeftX + ((bOnLeftX - bOn2LeftX) * percent);
			}else if(state == STATE_SWITCH_OFF){
				tempT = bOffLeftX + ((bOff2LeftX - bOffLeftX) * percent);
			}else {
				tempT = 0;
			}
			break;
		case 1:
			if (state == STATE_SWITCH_OFF2) {
				tempT = bOff2LeftX - ((bOff2LeftX - bOffLeftX) * percent);
			}else if (state == STATE_SWITCH_ON) {				
				tempT = bOnLeftX - ((bOnLeftX - bOn2LeftX) * percent);
			}else {
				tempT = 0;
			}
			break;
		case 2:
			if (state == STATE_SWITCH_ON) {				
				tempT = bOnLeftX - ((bOnLeftX - bOff2LeftX) * percent);
			}else {
				tempT = 0;
			}
			break;
		case 3:
			tempT = bOnLeftX - ((bOnLeftX - bOffLeftX) * percent);
			break;			
		default:
			tempT = 0;
			break;
		}
		return tempT -= bOffLeftX;
	}

	private float sAnim;
	private float bAnim;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		boolean isOptOn;
		paint.setAntiAlias(true);

		// 0、解析当前状态
		isOptOn = (state == STATE_SWITCH_ON2 || state == STATE_SWITCH_ON);

		// 1、绘制底盘
		paint.setStyle(Paint.Style.FILL);
		// The track color depends only on whether state is an on state, so it switches at once
		// while the knob and white track animate.
		paint.setColor(isOptOn ?  0xFF00A5EE : 0xFFE3E3E3);
		canvas.drawPath(sPath, paint);

		// 2、计算动画参数
		sAnim -= 0.1f;
		// Both counters drop by 0.1 per frame, so an animation started at 1 lasts about ten
		// redraws, and the clamp below holds them at 0 when idle.
		bAnim -= 0.1f;

		sAnim = sAnim > 0 ? sAnim : 0;
		bAnim = bAnim > 0 ? bAnim : 0;
		float dsAnim = aInterpolator.getInterpolation(sAnim);
		float dbAnim = aInterpolator.getInterpolation(bAnim);

		// 3、动态计算缩放因子、白色填充Path偏移量
		float scale = sScale * (isOptOn ? dsAnim : (1 - dsAnim));
		// Moves the shrink center from the track center toward the knob's on-position center; for
		// w=100 that offset is 40.85 + 28.10 - 50 ≈ 18.95 when fully on.
		float translate = ((bOnLeftX + bRadius) - sCenterX) * (isOptOn ? (1 - dsAnim) : dsAnim);

		// 4、绘制白色底盘
		canvas.save();
		canvas.scale(scale, scale, (sCenterX + translate), sCenterY);

		paint.setColor(Color.WHITE);
		canvas.drawPath(sPath, paint);
		canvas.restore();

		// 5、绘制按钮（四边形+阴影+环绕的白色填充+边框线）
		canvas.save();
		// The shadow copy is drawn shadowHeight lower, and the canvas moves back up before the
		// white knob is drawn.
		canvas.translate(calcBTranslate(dbAnim), shadowHeight);

		boolean isOn2 = state == STATE_SWITCH_ON2 || state == STATE_SWITCH_OFF2;
		// In the intermediate states the stretch runs the other way, growing as bAnim counts down.
		dbAnim = isOn2 ? (1 - dbAnim) : dbAnim;
		calcBPath(dbAnim);

		//阴影
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF333333);
		paint.setShader(shadowGradient);
		canvas.drawPath(bPath, paint);
		paint.setShader(null);
		canvas.translate(0, -shadowHeight);
		// Shrinks the white knob to 98% about its center so the shadow shows around its rim.
		canvas.scale(0.98f, 0.98f, bWidth / 2, bWidth / 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawPath(bPath, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0.5f * bStrokeWidth);
		paint.setColor(isOptOn ? 0xFF00A5EE : 0xFFBFBFBF);
		canvas.drawPath(bPath, paint);
		canvas.restore();

		// 6、重置画笔避免一些诡异的错乱现象
		paint.reset();
		// This self-invalidation is what drives the animation to its end.
		if (sAnim > 0 || bAnim > 0) {
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		// Only the end states accept touches, and only while at least one counter is 0.
		if ((state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF) && (sAnim * bAnim == 0)) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Returning true on DOWN keeps the gesture so UP arrives here; DOWN skips
					// super.onTouchEvent.
					return ret;

				case MotionEvent.ACTION_UP:
					lastState = state;
					if (state == STATE_SWITCH_OFF) {
						refreshState(STATE_SWITCH_OFF2);
					} else {
						refreshState(STATE_SWITCH_ON2);
					}
					bAnim = 1;
					invalidate();

					// By now state is the intermediate one, so the switch settles on the opposite
					// end and notifies the listener synchronously.
					if (state == STATE_SWITCH_OFF2) {
						toggleSwitch(STATE_SWITCH_ON);
						if (listener != null) {
							listener.toggleToOn(this);
						}
					} else if (state == STATE_SWITCH_ON2) {
						toggleSwitch(STATE_SWITCH_OFF);
						if (listener != null) {
							listener.toggleToOff(this);
						}
					}
					break;
			}
		}
		// Other actions, and UP after handling, still reach the View's default handling.
		ret = super.onTouchEvent(event);
		return ret;
	}

	private void refreshState(int newState) {
		// isOpened follows only the end states; intermediate states leave it unchanged.
		if (!isOpened && newState == STATE_SWITCH_ON) {
			isOpened = true;
		} else if (isOpened && newState == STATE_SWITCH_OFF) {
			isOpened = false;
		}
		lastState = state;
		state = newState;
		postInvalidate();
	}

	public boolean isOpened() {
		return isOpened;
	}
	
	/**
	 * Jumps straight to the end state without restarting the counters, so no new animation starts.
	 */
	public void setOpened(boolean isOpened) {
		refreshState(isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
	}

	/**
	 * isOpened changes at once, but the visual state moves 100ms later through toggleSwitch(int),
	 * which animates.
	 */
	public void toggleSwitch(final boolean isOpened) {
		this.isOpened = isOpened;

		postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleSwitch(isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
			}
		}, 100);
	}

	/**
	 * ui线程使用避免异常错乱 不可以在子线程中更新ui
	 */
	public synchronized void toggleSwitch(int which) {
		// Values other than the two end states are ignored.
		if (which == STATE_SWITCH_ON || which == STATE_SWITCH_OFF) {
			// The white track animates only when the side changes relative to lastState, while the
			// knob animation always restarts.
			if ((which == STATE_SWITCH_ON && (lastState == STATE_SWITCH_OFF || lastState == STATE_SWITCH_OFF2)) 
					|| which == STATE_SWITCH_OFF && (lastState == STATE_SWITCH_ON || lastState == STATE_SWITCH_ON2)) {
				sAnim = 1;
			}
			bAnim = 1;
			refreshState(which);
		}
	}

	private OnStateChangedListener listener;

	public interface OnStateChangedListener {
		public void toggleToOn(View view);

		public void toggleToOff(View view);
	}

	/**
	 * Rejects null, so a registered listener cannot be cleared through this method.
	 */
	public void setOnStateChangedListener(OnStateChangedListener listener) {
		if (null == listener) {
			throw new IllegalArgumentException("empty listener");
		}
		this.listener = listener;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		// Only isOpened is saved; the counters and lastState are not.
		ss.isOpened = isOpened;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		isOpened = ss.isOpened;
		// the saved state field is only filled while writing to a parcel, so derive it from isOpened
		this.state = isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
	}

	static final class SavedState extends BaseSavedState {
		private boolean isOpened;
		private int state;  // only for parce to stream
		
		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			// Reads in the order writeToParcel writes: the open flag as 1 or 0, then state.
			isOpened = (1 == in.readInt());
			state = in.readInt();
		}

		/**
		 * The Parcelable contract requires this CREATOR to rebuild SavedState from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// state is recomputed from isOpened on each write. The reading constructor reads back
			// both values.
			state = isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
			out.writeInt(isOpened ? 1 : 0);
			out.writeInt(state);
		}
	}
}
