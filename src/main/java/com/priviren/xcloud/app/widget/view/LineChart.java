/*
 * Plots a series of number strings as a line chart: three dashed guide rows and a solid bottom
 * row, a polyline with dots and value labels, the first and last dates below, and an optional
 * title. The constructor converts dp and sp defaults to pixels, lets styled attributes override
 * them, builds the paints, and seeds seven zero points. setNumbersData pads the data to seven
 * points, fills a missing first date, and computes the minimum and range. onMeasure turns the size
 * into row spacing, point spacing and plot height. onDraw shifts the canvas by the padding and
 * then draws the guides, the line and the dates, in that order.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.priviren.xcloud.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LineChart extends View
{
	public static final int DEFALUT_HOR_LINE_COLOR = 0xFF999999;
	public static final float DEFAULT_BROKEN_LINE_HEIGHT = 2;// 折线高度，单位dp
	public static final float DEFAULT_HOR_DASHLINE_WIDTH = 3;// 横线虚线宽度，单位dp
	public static final float DEFAULT_HOR_LINE_HEIGHT = 1;// 横线高度，单位dp
	public static final int DEFAULT_BROKEN_LINE_COLOR = 0xFFFFA41D;
	public static final int DEFAULT_CIRCLE_POINT_COLOR = 0xFFFF9C00;
	public static final float DEFAULT_CIRCLE_RADIUS = 2.5f;// 点半径，单位dp
	public static final int DEFAULT_PADDING = 15;
	public static final int DEFAULT_HOR_DASHLINE_COLOR = 0xFF999999;
	// 左下角日期TEXT跟虚线的间距,右下角日期跟点的间距
	private int mNumberTextMargin = 5;
	private int mDateTextMargin = 5;
	private int mTitleMargin = 10;
	private float mHorDashlineThickness = 0.5f;// 虚线粗细,单位是dp
	private float mBrokenHeight;// 折线区域总高度，单位是px
	private float mBrokenLineHeight;// 折线粗细
	private float mCirclePointRadius;// 点半径，单位是dp
	private float mHorDashlineWidth;// 虚线宽度，单位是dp
	private float mHorLineHeight;// 最后一条横线高度，单位是dp
	private int mBrokenLineColor;// 折线颜色
	private int mHorDashlineColor;// 虚线颜色
	private int mCirclePointColor;// 点颜色
	// 日期文字大小
	private float mDateTextSize = 10;
	// 坐标数字大小
	private float mNumberTextSize = 10;
	// 今日数字大小
	private float mTodayTextSize = 12;
	// 文字颜色
	private int mDateTextColor = 0xFF000000;
	private int mNumberTextColor = 0xFF000000;
	// padding
	private int mPadding = DEFAULT_PADDING;
	private int mHorLineColor;// 最后一条横线颜色
	private boolean mShowTopLine = false;// 是否将最上面的线画出来
	// 标题文字
	private String mTitle = "";

	private Paint mDashPaint, mTextPaint, mCirclePaint;
	private int mTitleHeight = 0;
	// data数组
	private List<ChartData> numbersData = new ArrayList<ChartData>();
	// view高度，默认200
	private int mHeight = 200;
	// view宽度，默认400
	private int mWidth = 400;
	// 点与线的间距,单位是dp
	private float mPointAndLineMargin = 5;
	// 折现单位宽度
	private int mBrokenLineWidth = 0;
	// 虚线间隔宽度
	private float mDashWidth = 5;
	// 虚线单位高度
	private int dashHeight;
	// 数据最小值
	private float mNumMin = 0;
	// 数据范围
	private float mNumRange = 0;
	// 日期文字padding,默认取mPadding值
	private int mPaddingLeft = 0;
	private int mPaddingRight = 0;
	private int mPaddingBottom = 0;
	private int mPaddingTop = 0;

	public LineChart(Context context)
	{
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// If a conversion throws, the fields after it keep their unconverted initial values.
		try
		{
			// 初始化dp值转像素值
			mBrokenLineHeight = Converter.dpTopx(context,
					DEFAULT_BROKEN_LINE_HEIGHT);
			mCirclePointRadius = Converter.dpTopx(context,
					DEFAULT_CIRCLE_RADIUS);
			mHorDashlineWidth = Converter.dpTopx(context,
					DEFAULT_HOR_DASHLINE_WIDTH);
			mHorLineHeight = Converter.dpTopx(context, DEFAULT_HOR_LINE_HEIGHT);
			mDateTextSize = Converter.spTopx(context, mDateTextSize);
			mNumberTextSize = Converter.spTopx(context, mNumberTextSize);
			mTodayTextSize = Converter.spTopx(context, mTodayTextSize);
			mDashWidth = Converter.dpTopx(context, mDashWidth);
			mPointAndLineMargin = Converter.dpTopx(context, mPointAndLineMargin);
			mNumberTextMargin = Converter.dpTopx(context, mNumberTextMargin);
			mDateTextMargin = Converter.dpTopx(context, mDateTextMargin);
			mPadding = Converter.dpTopx(context, mPadding);
			mHorDashlineThickness = Converter.dpTopx(context, mHorDashlineThickness);
			mTitleMargin = Converter.dpTopx(context, mTitleMargin);
		}
		catch (Exception e)
		{
		}

		// 读取并设置attrs中的参数
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.LineChartStyle);
		mBrokenLineHeight = ta.getDimension(
				R.styleable.LineChartStyle_brokenLineHeight, mBrokenLineHeight);
		mBrokenLineColor = ta.getColor(
				R.styleable.LineChartStyle_brokenLineColor,
				DEFAULT_BROKEN_LINE_COLOR);
		mCirclePointColor = ta.getColor(
				R.styleable.LineChartStyle_circlePointColor,
				DEFAULT_CIRCLE_POINT_COLOR);
		mCirclePointRadius = ta.getDimension(
				R.styleable.LineChartStyle_circlePointRadius,
				mCirclePointRadius);
		mHorLineHeight = ta.getDimension(
				R.styleable.LineChartStyle_horLineHeight, mHorLineHeight);
		mHorDashlineColor = ta.getColor(
				R.styleable.LineChartStyle_horDashlineColor,
				DEFAULT_HOR_DASHLINE_COLOR);
		mHorLineColor = ta
				.getColor(R.styleable.LineChartStyle_horLineColor, DEFALUT_HOR_LINE_COLOR);
		mDateTextSize = ta.getDimension(
				R.styleable.LineChartStyle_dateTextSize, mDateTextSize);
		mDateTextColor = ta.getColor(
				R.styleable.LineChartStyle_dateTextColor, mDateTextColor);
		mNumberTextSize = ta.getDimension(
				R.styleable.LineChartStyle_numberTextSize, mNumberTextSize);
		mNumberTextColor = ta.getColor(
				R.styleable.LineChartStyle_numberTextColor, mNumberTextColor);
		mNumberTextMargin = (int) ta.getDimension(
				R.styleable.LineChartStyle_numberTextMargin, mNumberTextMargin);
		mTodayTextSize = ta.getDimension(
				R.styleable.LineChartStyle_todayTextSize, mTodayTextSize);
		mDateTextMargin = (int) ta.getDimension(
				R.styleable.LineChartStyle_dateTextMargin, mDateTextMargin);
		mHorDashlineThickness = ta.getDimension(
				R.styleable.LineChartStyle_horDashlineThickness,
				mHorDashlineThickness);
		mShowTopLine = ta.getBoolean(
				R.styleable.LineChartStyle_showTopLine, mShowTopLine);
		mTitle = ta.getString(R.styleable.LineChartStyle_title);
		// 释放资源
		ta.recycle();
		// init reads the colors and thicknesses just loaded, so it has to follow the attribute
		// reads; initData then fills in seven placeholder points.
		init();
		initData();
	}

	private void init()
	{
		mTextPaint = new Paint();
		mCirclePaint = new Paint();
		mDashPaint = new Paint();

		// 设置抗锯齿和防抖动
		mDashPaint.setAntiAlias(true);
		mDashPaint.setDither(true);
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setDither(true);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setDither(true);

		mDashPaint.setStyle(Paint.Style.STROKE);
		mDashPaint.setStrokeWidth(mHorDashlineThickness);// 从xml中获取，默认0.5dp
		mDashPaint.setColor(mHorDashlineColor);

		mCirclePaint.setStrokeWidth(mCirclePointRadius);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setColor(mCirclePointColor);

		mTextPaint.setTextSize(mNumberTextSize);
		mTextPaint.setColor(mNumberTextColor);

		// 确定padding值
		mPaddingBottom = getPaddingBottom() == 0 ? mPadding : getPaddingBottom();
		mPaddingTop = getPaddingTop() == 0 ? mPadding : getPaddingTop();
		mPaddingLeft = getPaddingLeft() == 0 ? mPadding : getPaddingLeft();
		mPaddingRight = getPaddingRight() == 0 ? mPadding : getPaddingRight();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// An empty list draws nothing, and any exception during drawing is swallowed, which skips
		// the rest of the frame.
		if (numbersData == null || numbersData.size() == 0)
			return;
		try
		{
			// 画最上面的线
			if (mShowTopLine)
			{
				mDashPaint.setColor(mHorLineColor);
				mDashPaint.setStrokeWidth(mHorDashlineThickness);
				canvas.drawLine(mPaddingLeft, mHorDashlineThickness, mWidth
						- mPaddingLeft, mHorDashlineThickness, mDashPaint);
			}

			// From here on, coordinates are relative to the top-left padding corner; each helper
			// saves and restores its own further translations.
			canvas.translate(mPaddingLeft, mPaddingTop);

			// 画虚线
			drawDashView(canvas);
			// 画折线
			drawBrokenLine(canvas);
			// 画日期文字
			drawDateAndTitle(canvas);
		}
		catch (Exception e)
		{
		}
	}

	private void drawDashView(Canvas canvas)
	{
		int linePostion = 0;
		mDashPaint.setColor(mHorDashlineColor);
		mDashPaint.setStrokeWidth(mHorDashlineThickness);

		float points[] =
		{ 0, 0, mHorDashlineWidth, 0 };
		// The rows sit dashHeight apart: rows 0 to 2 are dashed, and row 3 is a solid line in
		// mHorLineColor.
		for (int i = 0; i < 4; i++)
		{
			canvas.save();
			linePostion = i * dashHeight;
			canvas.translate(0, linePostion);
			if (i == 3)
			{
				mDashPaint.setColor(mHorLineColor);
				canvas.drawLine(0, 0, mWidth - mPaddingRight - mPaddingLeft, 0,
						mDashPaint);
			}
			else
			{
				// Each pass moves right by one dash plus one gap; with a 9-pixel dash and a
				// 15-pixel gap, a dash starts every 24 pixels until the inner width is filled.
				for (int currentWidth = 0; currentWidth < mWidth - mPaddingLeft
						- mPaddingRight; currentWidth += mHorDashlineWidth
						+ mDashWidth)
				{
					canvas.drawLines(points, mDashPaint);
					canvas.translate(mHorDashlineWidth + mDashWidth, 0);
				}
			}
			canvas.restore();
		}
	}

	private void drawBrokenLine(Canvas canvas)
	{
		// 移动到第一个点
		canvas.save();
		// x goes back to the view's left edge and y moves two and a half row spacings down, midway
		// between rows 2 and 3; this is the zero-height baseline.
		canvas.translate(-mPaddingLeft, dashHeight * 3 - dashHeight / 2);
		mDashPaint.setStrokeWidth(mBrokenLineHeight);
		int prePoint = 0;// 上一个点高度
		int currentHeight = 0;// 当前单位宽度，及折现的高度
		int count = numbersData.size();
		int startY = 0;// 开始点高度
		for (int i = 0; i <= count - 1; i++)
		{
			// 根据数字大小确定当前位置
			float tmpNum = Float.valueOf(numbersData.get(i).getNumber()
					.replaceAll(",", ""));
			// The value is scaled into the plot height: with min 0, range 100 and mBrokenHeight
			// 200, a value of 50 sits 100 pixels above the baseline.
			currentHeight = (int) (mBrokenHeight * ((tmpNum - mNumMin) / mNumRange));

			// When all values are equal the range is zero, and every point goes on the baseline.
			if (mNumRange == 0)
			{
				currentHeight = 0;
			}

			// 画pi点到p1点之间的线
			if (i == 0)
			{
				// The first point gets a faint lead-in line that starts at two thirds of its
				// height: for a height of 90 it begins 60 pixels up at x 0 and ends at the point.
				startY = currentHeight / 3 - currentHeight;
				mDashPaint.setColor(mBrokenLineColor);
				mDashPaint.setAlpha(0x40);
				canvas.drawLine(0, startY, mBrokenLineWidth, -currentHeight,
						mDashPaint);
			}
			else
			{
				mDashPaint.setAlpha(0xFF);
				mDashPaint.setColor(mBrokenLineColor);
				// From i = 1 on, the origin sits on the previous point, so the segment's end is
				// the height difference measured from there.
				startY = (prePoint - currentHeight);
				// 画上一个点到这个点的线
				canvas.drawLine(0, 0, mBrokenLineWidth, startY, mDashPaint);

				// 如果是最后一个点，画后续点
				if (i == numbersData.size() - 1)
				{
					// The faint tail runs one step further right and ends at a quarter of the last
					// step's vertical offset, measured from the previous point.
					int lastPointY = startY / 4;
					mDashPaint.setColor(mBrokenLineColor);
					mDashPaint.setAlpha(0x40);
					canvas.drawLine(mBrokenLineWidth, startY, mBrokenLineWidth
							* 2, lastPointY, mDashPaint);
				}
			}

			if (i > 0)
			{
				// The label for point i-1 is drawn now, while the origin is still on that point,
				// centered above its dot.
				int textLength = (int) mTextPaint.measureText(String
						.valueOf(numbersData.get(i - 1).getNumber()));
				canvas.drawText(String.valueOf(numbersData.get(i - 1)
						.getNumber()), 0, String.valueOf(
						numbersData.get(i - 1).getNumber()).length(), -(textLength / 2),
						-mNumberTextMargin - mCirclePointRadius, mTextPaint);
			}

			// 移动，并画点
			canvas.translate(mBrokenLineWidth, (prePoint - currentHeight));

			// After the shift above, the origin sits on point i, and its dot is drawn there.
			canvas.drawCircle(0, 0, mCirclePointRadius, mCirclePaint);
			// 如果是最后一个点，画出半透明大点
			if (i == numbersData.size() - 1)
			{
				// The last point gets a half-transparent halo of twice the radius, and its value
				// is written in the dot color at the today size, raised to clear the halo.
				mCirclePaint.setAlpha(0x80);
				canvas.drawCircle(0, 0, mCirclePointRadius * 2, mCirclePaint);
				mTextPaint.setColor(mCirclePointColor);
				mTextPaint.setTextSize(mTodayTextSize);
				int textLength = (int) mTextPaint.measureText(String
						.valueOf(numbersData.get(i).getNumber()));
				canvas.drawText(String.valueOf(numbersData.get(i).getNumber()),
						0, String.valueOf(numbersData.get(i).getNumber())
								.length(), -(textLength / 2), -mNumberTextMargin
								- (mCirclePointRadius * 2), mTextPaint);
				// 恢复默认值
				mCirclePaint.setAlpha(0xFF);
				mTextPaint.setColor(mNumberTextColor);
			}
			// prePoint keeps this height so that the next step's segment and shift are measured
			// from it.
			prePoint = currentHeight;
		}
		canvas.restore();
	}

	/**
	 * 画底部日期文字和标题
	 */
	private void drawDateAndTitle(Canvas canvas)
	{
		canvas.save();

		String startDate = numbersData.get(0).getDate();
		String endDate = numbersData.get(numbersData.size() - 1).getDate();

		// This moves to the date baseline and leaves a title margin plus a title height below it,
		// so the title's baseline lands on the bottom padding edge.
		canvas.translate(0, mHeight - mPaddingBottom - mPaddingTop
				- mTitleMargin - mTitleHeight);
		mTextPaint.setColor(mDateTextColor);
		mTextPaint.setTextSize(mDateTextSize);
		canvas.drawText(startDate, 0, startDate.length(), 0, 0, mTextPaint);
		int endDateWidth = (int) mTextPaint.measureText(endDate);
		// The end date is right-aligned to the inner right edge by subtracting its measured width.
		canvas.drawText(endDate, 0, endDate.length(), mWidth - mPaddingRight
				- mPaddingLeft - endDateWidth, 0, mTextPaint);
		// 画标题
		if (!mTitle.equals(""))
		{
			canvas.translate(0, mTitleHeight + mTitleMargin);
			canvas.drawText(mTitle, 0, 0, mTextPaint);
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		// The view never measures smaller than 400 wide and 200 high, and because the comparison
		// uses the stored fields, mWidth and mHeight only grow across measure passes.
		mHeight = mHeight > height ? mHeight : height;
		// mWidth sets the point spacing below, width divided by points plus one: 1080 pixels with
		// seven points gives 135, so the points fall at 135 through 945 and the tail ends at 1080.
		mWidth = mWidth > width ? mWidth : width;

		mTextPaint.setTextSize(mDateTextSize);
		// The date text's line height is used for both the date row and the title row, so it is
		// subtracted twice: a height of 600, paddings of 45, a date margin of 15, a title margin
		// of 30 and a text height of 40 give dashHeight (600-45-45-15-30-80)/3 = 128, and the plot
		// height is twice that.
		mTitleHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());

		// 四条虚线之间的单位高度
		dashHeight = (mHeight - mPaddingTop - mPaddingBottom - mDateTextMargin
				- mTitleMargin - (mTitleHeight * 2)) / 3;
		// 计算每个小方格的宽度
		mBrokenLineWidth = (int) (mWidth / (numbersData.size() + 1));
		// 高度为y轴总高度
		mBrokenHeight = (dashHeight * 2);
		// The measured size is overridden only when the grown minimum differs from the size in the
		// spec.
		if (mWidth != width || mHeight != height)
		{
			setMeasuredDimension(mWidth, mHeight);
		}
	}

	// 设置数据
	public void setNumbersData(List<ChartData> data)
	{
		// Null or empty input is ignored. The list is stored and padded in place, so it must
		// accept add; with four items, three zero-valued points with empty dates go in front.
		if (data == null || data.size() <= 0)
			return;
		this.numbersData = data;

		// 数组长度不足七个，往前面插入日期空数据
		int count = numbersData.size();
		for (int i = 7 - count; i > 0; i--)
		{
			ChartData tmpChartData = new ChartData();
			numbersData.add(0, tmpChartData);
		}
		// 确定第一个日期信息
		ChartData tmpChartData = numbersData.get(0);
		// A placeholder in front gets the date seven days before today.
		if (tmpChartData.getDate().equals(""))
		{
			// 前面插入的虚假数据，在这里修改为日期
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.DATE, -7);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy.MM.dd");
			tmpChartData.setDate(simpleDateFormat.format(calendar.getTime()));
		}
		try
		{
			// Placeholders count as 0 in the scan, and a value that fails to parse ends it,
			// leaving mNumRange at its previous value.
			mNumMin = Float.valueOf(this.numbersData.get(0).getNumber()
					.replaceAll(",", ""));
			float max = mNumMin;
			for (ChartData chartData : numbersData)
			{
				float tmpNumber = Float.valueOf(chartData.getNumber()
						.replaceAll(",", ""));
				if (tmpNumber < mNumMin)
				{
					mNumMin = tmpNumber;
				}
				else if (tmpNumber > max)
				{
					max = tmpNumber;
				}
			}
			mNumRange = max - mNumMin;
		}
		catch (Exception e)
		{
		}
		// Only invalidate is called, so a change in list length reaches the point spacing at the
		// next measure pass.
		this.invalidate();
	}

	private void initData()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.DATE, -1);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		String endDate = simpleDateFormat.format(calendar.getTime());
		// 取出七日前日期
		calendar.add(Calendar.DATE, -6);
		String startDate = simpleDateFormat.format(calendar.getTime());

		// 初始化data数据
		for (int i = 0; i < 7; i++)
		{
			ChartData chartData = new ChartData();
			numbersData.add(chartData);
		}
		// 设置first和last date
		numbersData.get(0).setDate(startDate);
		numbersData.get(6).setDate(endDate);
		mNumMin = 0;
		// With exactly seven points no padding happens and both dates are already set; every value
		// is "0", so the range is 0 and the line is flat.
		setNumbersData(numbersData);
	}

	/**
	 * 设置标题文字
	 */
	public void setTitle(String title)
	{
		mTitle = title;
		// An empty title does not trigger a redraw.
		if (!mTitle.equals(""))
			this.invalidate();
	}

	/**
	 * A single point: number is a string that may contain commas and defaults to "0", and date
	 * defaults to empty, which setNumbersData treats as missing on the first point.
	 */
	public static class ChartData
	{
		private String number = "0";
		private String date = "";

		public String getNumber()
		{
			return number;
		}

		public void setNumber(String number)
		{
			this.number = number;
		}

		public String getDate()
		{
			return date;
		}

		public void setDate(String date)
		{
			this.date = date;
		}

	}
}
