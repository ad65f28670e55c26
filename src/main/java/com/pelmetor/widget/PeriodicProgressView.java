/*
 * Draws a row of vertical stripes whose heights follow a periodic curve that drifts over time.
 * computeScroll drives a Scroller from 0 to 400 over repeatInterval ms. updateStripes turns the
 * scroller position into a phase offset and sets each stripe's vertically centred height from the
 * curve, and onDraw fills the rectangles. Stripe x positions are laid out on each measure, and
 * with autoRepeat the scroll restarts whenever it finishes.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class PeriodicProgressView extends View
{
	/**
	 * Maps a position to a height fraction that updateStripes multiplies by the view height, so
	 * results are expected in [0, 1].
	 */
	public interface PeriodCurve
	{
		float curveAt(float position);
	}

	public static class SineCurve implements PeriodCurve
	{
		protected int cycles = 1;

		@Override
		public float curveAt(float position)
		{
			// Repeats every 1/cycles. Example: position 0.5 with one cycle gives 1.
			return (float) Math.abs(Math.sin(Math.PI * position * cycles));
		}
	}

	public static class InvertedSineCurve extends SineCurve
	{
		@Override
		public float curveAt(float position)
		{
			// Example: position 0.5 gives 0, and position 0 gives 1.
			return 1.0f - (float) Math.abs(Math.sin(Math.PI * position * cycles));
		}
	}

	private static final PeriodCurve defaultCurve = new InvertedSineCurve();

	private int stripeCount = 7;
	private int stripeWidth = 12;
	private int stripeColor = Color.BLACK;
	private Rect[] stripes;
	private Scroller scroller;
	private Paint paint;
	/**
	 * The interval (ms) to repeat the action
	 */
	private int repeatInterval = 4;
	private boolean autoRepeat = true;
	private PeriodCurve curve = defaultCurve;

	public PeriodicProgressView(Context context, AttributeSet attrs)
	{
		this(context, attrs, Resources.Attr.PeriodicProgressStyle);
	}

	public PeriodicProgressView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(attrs, defStyle);
	}

	private void layoutStripes()
	{
		stripes = new Rect[stripeCount];

		// Needs stripeCount above 1. Example: width 300, stripeWidth 12 and 7 stripes give a gap
		// of 288 / 6 = 48, so stripes start at 0, 48 … 288 and the last ends at 300.
		int gap = (getMeasuredWidth() - stripeWidth) / (stripeCount - 1);

		for (int i = 0, x = 0; i < stripeCount; i++, x += gap)
		{
			// top and bottom stay 0 until updateStripes fills them in.
			Rect rect = new Rect(x, 0, stripeWidth + x, 0);
			stripes[i] = rect;
		}

		updateStripes();
	}

	private void readAttributes(AttributeSet attrs, int defStyle)
	{
		scroller = new Scroller(getContext(), new LinearInterpolator());

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		TypedArray a = getContext().obtainStyledAttributes(attrs, Resources.Styleable.PeriodicProgressView, defStyle, Resources.Style.DefaultPeriodicProgressStyle);

		stripeWidth = a.getDimensionPixelSize(Resources.Styleable.PeriodicProgressView_stripeWidth, stripeWidth);
		stripeColor = a.getColor(Resources.Styleable.PeriodicProgressView_stripeColor, stripeColor);
		stripeCount = a.getInt(Resources.Styleable.PeriodicProgressView_stripeCount, stripeCount);
		repeatInterval = (int) (a.getFloat(Resources.Styleable.PeriodicProgressView_repeatInterval, repeatInterval) * 1000);
		// startMode 0 means auto repeat; any other value leaves the animation stopped.
		autoRepeat = a.getInt(Resources.Styleable.PeriodicProgressView_startMode, 0) == 0;

		paint.setColor(stripeColor);
	}

	private void updateStripes()
	{
		// currX runs from 0 to 400, so the offset runs from 0 to −1, one full unit of curve shift
		// per cycle; delta spreads the stripes evenly over [0, 1].
		float offset = -(0.0025f * scroller.getCurrX());
		float delta = 1.0f / (stripeCount - 1);
		int totalHeight = getMeasuredHeight();

		for (int i = 0; i < stripeCount; i++)
		{
			int height = (int) (totalHeight * curve.curveAt(i * delta + offset));
			// The height never drops below stripeWidth, so stripes stay visible at the curve's
			// zeros.
			if (height < stripeWidth)
				height = stripeWidth;

			stripes[i].top = (totalHeight - height) / 2;
			stripes[i].bottom = stripes[i].top + height;
		}
	}

	@Override
	public void computeScroll()
	{
		// The framework calls this while drawing, and invalidate schedules the next frame, which
		// keeps the animation running.
		if (scroller.computeScrollOffset())
		{
			updateStripes();
			invalidate();
		}
		else if (autoRepeat)
		{
			// Starts a 400 px scroll lasting repeatInterval ms.
			scroller.startScroll(0, 0, 400, 0, repeatInterval);

			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		for (int i = stripes.length - 1; i >= 0; i--)
		{
			canvas.drawRect(stripes[i], paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		layoutStripes();
	}

	public void setInterpolator(Interpolator interpolator)
	{
		// Replaces the scroller. The new one starts finished, so the next computeScroll restarts
		// the cycle only if autoRepeat is set.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);

		invalidate();
	}

	public void setPerioder(PeriodCurve curve)
	{
		// Takes effect on the next updateStripes.
		this.curve = curve;
	}
}
