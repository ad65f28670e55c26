/*
 * Draws a radar chart made of three layers: concentric polygon scale rings, one labelled spoke per
 * axis, and a filled, outlined polygon whose vertex on each axis sits at that axis's value scaled
 * against scaleMaxValue. setAxes stores the labels and values and precomputes a unit direction per
 * axis. Every draw pass multiplies those directions by a radius. onDraw moves the origin to the
 * centre and draws rings, then spokes, then data, so the data sits on top. onMeasure keeps the
 * parent's width, derives the height and stores verticalOffset, which onDraw reads to place the
 * centre.
 */
package com.pelmetor.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.pelmetor.widget.Resources;

import java.util.ArrayList;
import java.util.List;

public class RadarChartView extends View {
	
	private int[] axisColors = {0xFF27BD66};
	/**
	 * Interleaved unit vectors, x at 2*i and y at 2*i+1, one pair per axis in axis order; rebuilt
	 * whenever setAxes runs.
	 */
	private float[] axisDirections;
	/**
	 * Pixels trimmed from the measured height for odd axis counts; onDraw moves the centre down by
	 * half of it.
	 */
	private int verticalOffset = 0;
	
	private int strokeColor = 0xFF000000;			// 描边颜色
	private int fillColor = 0x88000000;				// 填充颜色
	
	private int scaleStrokeWidth = 2;	
	private int scaleTextSize = 28;
	private int scaleTextColor = 0xFF424242;
	private int axisTextSize = 32;
	private int scaleCount = 7;
	private int scaleColor = 0xFF00BDE5;
	private int radius = 256;
	private int extraAxisLength = 32;
	private float scaleMaxValue = 7;
	
	private Path polygonPath = new Path();
	/**
	 * Shared by all draw passes, so each pass sets its own style, colour, width and text size
	 * before drawing.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<Pair<String, Integer>> axes;
	
	public RadarChartView(Context context, AttributeSet attrs) {
		this(context, attrs, Resources.Attr.RadarChartViewStyle);
	}
	
	public RadarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs, defStyle, Resources.Style.DefaultRadarChartViewStyle);
	}
	
	/**
	 * Wraps the index, so with five colours axis 5 gets colours[0]; an empty colour array makes
	 * the modulo throw.
	 */
	private int colorAt(int index) {
		return this.axisColors[index % this.axisColors.length];
	}
	
	private void fillSampleData() {
		List<Pair<String, Integer>> axes = new ArrayList<Pair<String, Integer>>(7);
		for (int i = 0; i < 7; i++) {
			axes.add(new Pair<String, Integer>("axis " + i, i));
		}
		setAxes(axes);
		setColors(0xFF00BDE5, 0xFFCADB45, 0xFF879764, 0xFF27BD66, 0xFFFFD02D);
	}
	
	private void drawScales(Canvas canvas) {
		
		paint.setTextSize(scaleTextSize);
		paint.setStrokeWidth(scaleStrokeWidth);
		
		int ring = 0;
		// Integer division: with radius 256 and 7 scales the rings are 36 px apart, so the
		// outermost lands at 252, not 256. scaleCount must be positive.
		int scaleGap = radius / scaleCount;
		int cnt = axes.size();
		int textOffset = (int) (scaleTextSize * 0.8f);
		
		float value = 0;
		// A ring's label is its index times this, e.g. 7 / 7 gives labels 1 to 7; the (int) cast
		// below truncates fractional steps.
		float valueGap = scaleMaxValue / scaleCount;
		
		final float descent = paint.descent();
		
		float x, y;
		for (int i = 0; i < scaleCount; ++i) {
			ring += scaleGap;
			polygonPath.reset();
			// 刻度文字画在第一条轴的高度上
			float labelY = 0;
			
			for (int j = 0; j < cnt; ++j) {
				x = ring * axisDirections[j * 2];
				y = ring * axisDirections[j * 2 + 1];
				
				// The first axis points straight up, so y is -ring and the label baseline sits on
				// the ring's top vertex, lowered by the descent.
				if (j == 0) { polygonPath.moveTo(x, y); labelY = y; }
				else { polygonPath.lineTo(x, y); }
			}
			
			polygonPath.close();

			paint.setColor(scaleColor);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(polygonPath, paint);
			
			value += valueGap;
			paint.setColor(scaleTextColor);
			paint.setStyle(Paint.Style.FILL);
			
			canvas.drawText("" + (int) value, -textOffset, labelY + descent, paint);
		}
	}
	
	private void readAttributes(AttributeSet attrs, int defStyle, int style) {
		// In the layout editor sample data is installed first so the preview has something to
		// draw; each attribute below falls back to the field's current value when absent.
		if (isInEditMode()) {
			fillSampleData();
		}
		
		TypedArray t = getContext().obtainStyledAttributes(attrs, Resources.Styleable.RadarChartView, defStyle, style);
		
		strokeColor = t.getColor(Resources.Styleable.RadarChartView_closureStrokeColor, strokeColor);
		fillColor = t.getColor(Resources.Styleable.RadarChartView_fillColor, fillColor);
		scaleStrokeWidth = t.getDimensionPixelSize(Resources.Styleable.RadarChartView_scaleThickness, scaleStrokeWidth);
		
		scaleTextSize = t.getDimensionPixelSize(Resources.Styleable.RadarChartView_scaleTextSize, scaleTextSize);
		scaleTextColor = t.getColor(Resources.Styleable.RadarChartView_scaleTextColor, scaleTextColor);
		axisTextSize = t.getDimensionPixelSize(Resources.Styleable.RadarChartView_axisTextSize, axisTextSize);
		scaleCount = t.getInt(Resources.Styleable.RadarChartView_scaleCount, scaleCount);
		scaleColor = t.getColor(Resources.Styleable.RadarChartView_scaleColor, scaleColor);
		radius = t.getDimensionPixelSize(Resources.Styleable.RadarChartView_radius, radius);
		extraAxisLength = t.getDimensionPixelSize(Resources.Styleable.RadarChartView_extraAxisLength, extraAxisLength);
		scaleMaxValue = t.getFloat(Resources.Styleable.RadarChartView_scaleMaxValue, scaleMaxValue);
		
		t.recycle();
		
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setSubpixelText(true);
	}
	
	private void computeAxisDirections() {
		int count = axes.size();
		final double range = Math.PI * 2 / count;
		axisDirections = new float[count * 2];
		// Starting one step before -π puts the first axis exactly at -π (sin 0, cos -1), which is
		// straight up on screen; with 4 axes the spokes go up, left, down, right.
		double angle = -Math.PI - range;
		for (int i = 0; i < count; ++i) {
			angle += range;
			axisDirections[i * 2] = (float) Math.sin(angle);
			axisDirections[i * 2 + 1] = (float) Math.cos(angle);
		}
	}
	
	private void drawAxes(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(scaleStrokeWidth);
		paint.setTextSize(axisTextSize);
		
		int cnt = axes.size();
		// Spokes reach extraAxisLength past the radius, 256 + 32 = 288 px by default, leaving room
		// for labels beyond the rings.
		int length = radius + extraAxisLength;
		
		float x, y;
		for (int i = 0; i < cnt; ++i) {
			x = length * axisDirections[i * 2];
			y = length * axisDirections[i * 2 + 1];
			paint.setColor(colorAt(i));
			canvas.drawLine(0, 0, x, y, paint);
			
			final float tw = paint.measureText(axes.get(i).first);
			// Labels on near-vertical spokes are centred on the end; on left-pointing spokes they
			// are right-aligned to it, so text grows away from the chart.
			final boolean onYAxis = Math.abs(y) >= Math.abs(x);
			
			if (onYAxis) {
				x -= tw / 2;
			}
			else if (x < 0) {
				x -= tw;
			}
			
			// Above the centre the baseline is raised by the descent; below it the negative ascent
			// lowers it so the text hangs beneath. At y of 0 the baseline stays on the end.
			if (y < 0) { y -= paint.descent(); }
			else if (y > 0) { y -= paint.ascent(); }
			
			canvas.drawText(axes.get(i).first, x, y, paint);
		}
	}
	
	private void drawData(Canvas canvas) {
		polygonPath.reset();
		int cnt = axes.size();
		int ring;
		float x, y;
		
		for (int i = 0; i < cnt; ++i) {
			// Value over scaleMaxValue times radius, truncated: 3 of 7 with radius 256 gives 109
			// px.
			ring = (int) (axes.get(i).second / scaleMaxValue * radius);
			x = ring * axisDirections[i * 2];
			y = ring * axisDirections[i * 2 + 1];
			
			if (i == 0) { polygonPath.moveTo(x, y); }
			else { polygonPath.lineTo(x, y); }
		}
		
		polygonPath.close();
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawPath(polygonPath, paint);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);
		paint.setStrokeWidth(scaleStrokeWidth);
		canvas.drawPath(polygonPath, paint);
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so later edits to it don't reach axisDirections
	 * until setAxes runs again. The list must not be null. requestLayout matters because the
	 * height depends on whether the axis count is odd.
	 */
	public RadarChartView setAxes(List<Pair<String, Integer>> axes) {
		this.axes = axes;
		computeAxisDirections();
		requestLayout();
		invalidate();
		return this;
	}
	
	public RadarChartView setColors(int... colors) {
		this.axisColors = colors;
		invalidate();
		return this;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (null == axes) { return; }
		
		canvas.save();
		// 将坐标系原点移动至中心
		canvas.translate(getWidth() / 2, getHeight() / 2 + verticalOffset / 2);
		
		// 绘制刻度
		drawScales(canvas);
		// 绘制轴
		drawAxes(canvas);
		// 绘制数据
		drawData(canvas);
		
		canvas.restore();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		paint.setTextSize(axisTextSize);
		
		// 雷达图加轴以及文字后的实际高度(寬度已知, 无需计算)
		int height = (int) ((radius + extraAxisLength - paint.ascent() + paint.descent()) * 2);
		verticalOffset = 0;
		
		// 对于轴数为奇数的雷达图, 高度可以缩小
		if (null != axes && axes.size() % 2 == 1) {
			// Half the angle between axes. With an odd count the lowest two spokes sit this far
			// either side of straight down, reaching only cos(angle) of the spoke length below
			// centre: 5 axes and a 288 px spoke give cos 36° ≈ 0.809, trimming 54 px.
			final double angle = Math.PI * 2 / axes.size() / 2;
			final double extra = radius + extraAxisLength;
			verticalOffset = (int)((1 - Math.cos(angle)) * extra);
			height -= verticalOffset;
		}
		
		height += getPaddingTop() + getPaddingBottom();
		
		setMeasuredDimension(getMeasuredWidth(), height);
	}
}
