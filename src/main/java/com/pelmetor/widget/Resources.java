/*
 * Holds fixed integer ids in four tables: styleable attribute arrays with index positions into
 * them, default styles, view ids and attributes by name. In each Styleable array the values
 * ascend. Each Widget_attr constant is the position of that attribute's Attr value inside the
 * widget's array. That position is the index at which a TypedArray obtained with the array holds
 * the value, so an array, its index constants and the Attr table must change together.
 */
package com.pelmetor.widget;

public final class Resources {
	/**
	 * All arrays come first and all index constants after them, and the index constants are not in
	 * array order, so check a position against its array rather than against the declaration list.
	 */
	public static final class Styleable {
		/**
		 * Twenty entries, indices 0 to 19. CircleProgressView_BottomTextColor is 5, entry 5 here
		 * is 0x7f01003a, and Attr.BottomTextColor is 0x7f01003a, so index 5 reads that attribute.
		 */
		public static final int[] CircleProgressView = {
			0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
			0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
			0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
			0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
			0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048
		};
		/**
		 * Positions 0 to 4 are blockColor, blockWidth, blockGap, showBlock and extraSize, matching
		 * their Attr values in the same order.
		 */
		public static final int[] ColorBlockTextView = {
			0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c,
			0x7f01004d
		};
		/**
		 * Positions 0 to 3 are autoSwap, pageGap, scrollDuration and swapInterval.
		 */
		public static final int[] CycleViewFlipper = {
			0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054
		};
		/**
		 * lineLength comes before dashLength here, so DashLineView_lineLength is 0 and
		 * DashLineView_dashLength is 1, the reverse of their declaration order below.
		 */
		public static final int[] DashLineView = {
			0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058
		};
		/**
		 * The first entry is the only value in these arrays with no Attr constant, and
		 * EqualWidthLayout_android_gravity indexes it. It sorts below every other value, so a new
		 * entry must go after it to keep the array ascending.
		 */
		public static final int[] EqualWidthLayout = {
			0x10100af, 0x7f010061
		};
		/**
		 * Positions are enableScroll 0, degree 1, minScale 2 and maxScale 3.
		 */
		public static final int[] JellyViewPager = {
			0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a
		};
		/**
		 * Fifteen entries, indices 0 to 14. LineChartView_chartMargin is 9, matching
		 * Attr.chartMargin 0x7f010074 at position 9, although it is declared last among the index
		 * constants.
		 */
		public static final int[] LineChartView = {
			0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e,
			0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072,
			0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076,
			0x7f010077, 0x7f010078, 0x7f010079
		};
		/**
		 * The single entry is Attr.rowgap, which is not the differently valued Attr.rowGap used by
		 * WrapLayout.
		 */
		public static final int[] MessLayout = {
			0x7f010085
		};
		/**
		 * Positions are stripeWidth 0, stripeCount 1, stripeColor 2, repeatInterval 3 and
		 * startMode 4.
		 */
		public static final int[] PeriodicProgressView = {
			0x7f010089, 0x7f01008a, 0x7f01008b, 0x7f01008c,
			0x7f01008d
		};
		/**
		 * pinnedView is at 0 and waitContent at 1.
		 */
		public static final int[] PinnedHeaderLayout = {
			0x7f01008e, 0x7f01008f
		};
		/**
		 * header, pinned and scrollable are at 0, 1 and 2.
		 */
		public static final int[] PinnedHeaderScrollableLayout = {
			0x7f010090, 0x7f010091, 0x7f010092
		};
		/**
		 * Eleven entries. radius is at 8, and scaleMaxValue, the largest value, is at 10.
		 */
		public static final int[] RadarChartView = {
			0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac,
			0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0,
			0x7f0100b1, 0x7f0100b2, 0x7f0100b3
		};
		/**
		 * splitRatio at 0 through showBottomPart at 4, in the same order as their Attr values.
		 */
		public static final int[] SplitView = {
			0x7f0100e7, 0x7f0100e8, 0x7f0100e9, 0x7f0100ea,
			0x7f0100eb
		};
		/**
		 * swipeOutEdge is at 0 and swipeThreshold at 1.
		 */
		public static final int[] SwipeDismissLayout = {
			0x7f0100ef, 0x7f0100f0
		};
		/**
		 * Positions are contentId 0, buttonId 1, btnGravity 2 and outEdge 3.
		 */
		public static final int[] SwipeableItemLayout = {
			0x7f0100f1, 0x7f0100f2, 0x7f0100f3, 0x7f0100f4
		};
		/**
		 * listId is at 0 and swipeableItemId at 1.
		 */
		public static final int[] SwipeableLayout = {
			0x7f0100f5, 0x7f0100f6
		};
		/**
		 * scrollHotSpotHeight, shadowHeight, upShadow and downShadow sit at 0 to 3.
		 */
		public static final int[] TogglePinnedLayout = {
			0x7f01016c, 0x7f01016d, 0x7f01016e, 0x7f01016f
		};
		/**
		 * With one entry, 0 is the only valid index.
		 */
		public static final int[] ViewportLayout = {
			0x7f010184
		};
		/**
		 * Positions are gap 0, rowGap 1, colGap 2 and fixGap 3. The rowGap here is Attr.rowGap,
		 * not MessLayout's rowgap.
		 */
		public static final int[] WrapLayout = {
			0x7f010185, 0x7f010186, 0x7f010187, 0x7f010188
		};
		public static final int[] XAbsSpinner = {
			0x7f010189
		};
		/**
		 * gravity is at position 0 and means Attr.gravity, a different value from the first
		 * EqualWidthLayout entry.
		 */
		public static final int[] XGallery = {
			0x7f01018a, 0x7f01018b, 0x7f01018c
		};
		/**
		 * progressDrawable is at 0 and progressBarHeight at 1.
		 */
		public static final int[] XSeekBar = {
			0x7f01018d, 0x7f01018e
		};
		/**
		 * Every index must stay below its array's length. For CircleProgressView the length is 20,
		 * so 19 is the highest valid index.
		 */
		public static final int CircleProgressView_BottomTextColor = 5;
		public static final int CircleProgressView_backgroundCircleThickness = 0;
		public static final int CircleProgressView_bottomText = 8;
		public static final int CircleProgressView_bottomTextSize = 14;
		public static final int CircleProgressView_circleRadius = 1;
		public static final int CircleProgressView_colorProgressBackground = 9;
		public static final int CircleProgressView_colorProgressForeground = 10;
		public static final int CircleProgressView_colorProgressText = 3;
		public static final int CircleProgressView_colorSecondaryProgressForeground = 11;
		public static final int CircleProgressView_gapBetweenBottomAndCenter = 16;
		public static final int CircleProgressView_gapBetweenTopAndCenter = 15;
		public static final int CircleProgressView_maxValue = 17;
		public static final int CircleProgressView_progressText = 6;
		public static final int CircleProgressView_progressTextSize = 12;
		public static final int CircleProgressView_progress_percent = 18;
		public static final int CircleProgressView_ringThickness = 2;
		public static final int CircleProgressView_secondary_progress_percent = 19;
		public static final int CircleProgressView_topText = 7;
		public static final int CircleProgressView_topTextColor = 4;
		public static final int CircleProgressView_topTextSize = 13;
		public static final int ColorBlockTextView_blockColor = 0;
		public static final int ColorBlockTextView_blockGap = 2;
		public static final int ColorBlockTextView_blockWidth = 1;
		public static final int ColorBlockTextView_extraSize = 4;
		public static final int ColorBlockTextView_showBlock = 3;
		public static final int CycleViewFlipper_autoSwap = 0;
		public static final int CycleViewFlipper_pageGap = 1;
		public static final int CycleViewFlipper_scrollDuration = 2;
		public static final int CycleViewFlipper_swapInterval = 3;
		public static final int DashLineView_dashLength = 1;
		public static final int DashLineView_lineLength = 0;
		public static final int DashLineView_strokeColor = 3;
		public static final int DashLineView_strokeLineWidth = 2;
		/**
		 * This reads position 0, the one array value without an Attr constant.
		 */
		public static final int EqualWidthLayout_android_gravity = 0;
		public static final int EqualWidthLayout_equalColumns = 1;
		public static final int JellyViewPager_degree = 1;
		public static final int JellyViewPager_enableScroll = 0;
		public static final int JellyViewPager_maxScale = 3;
		public static final int JellyViewPager_minScale = 2;
		/**
		 * LineChartView_autoScale 11 selects 0x7f010076, which is Attr.autoScale.
		 */
		public static final int LineChartView_autoScale = 11;
		public static final int LineChartView_axisColor = 1;
		public static final int LineChartView_axisMargin = 10;
		public static final int LineChartView_axisStrokeWidth = 8;
		public static final int LineChartView_chartBackground = 4;
		public static final int LineChartView_curveColor = 0;
		public static final int LineChartView_dotColor = 3;
		public static final int LineChartView_dotRadius = 7;
		public static final int LineChartView_fontSize = 5;
		public static final int LineChartView_lineStrokeWidth = 6;
		public static final int LineChartView_maxY = 14;
		public static final int LineChartView_minY = 13;
		public static final int LineChartView_textColor = 2;
		public static final int LineChartView_yx = 12;
		public static final int LineChartView_chartMargin = 9;
		/**
		 * This is MessLayout's lower-case rowgap, not WrapLayout_rowGap.
		 */
		public static final int MessLayout_rowgap = 0;
		public static final int PeriodicProgressView_repeatInterval = 3;
		public static final int PeriodicProgressView_startMode = 4;
		public static final int PeriodicProgressView_stripeColor = 2;
		public static final int PeriodicProgressView_stripeCount = 1;
		public static final int PeriodicProgressView_stripeWidth = 0;
		public static final int PinnedHeaderLayout_pinnedView = 0;
		public static final int PinnedHeaderLayout_waitContent = 1;
		public static final int PinnedHeaderScrollableLayout_header = 0;
		public static final int PinnedHeaderScrollableLayout_pinned = 1;
		public static final int PinnedHeaderScrollableLayout_scrollable = 2;
		public static final int RadarChartView_axisTextSize = 5;
		public static final int RadarChartView_closureStrokeColor = 0;
		public static final int RadarChartView_extraAxisLength = 9;
		public static final int RadarChartView_fillColor = 1;
		public static final int RadarChartView_radius = 8;
		public static final int RadarChartView_scaleColor = 7;
		public static final int RadarChartView_scaleCount = 6;
		public static final int RadarChartView_scaleMaxValue = 10;
		public static final int RadarChartView_scaleTextColor = 4;
		public static final int RadarChartView_scaleTextSize = 3;
		public static final int RadarChartView_scaleThickness = 2;
		public static final int SplitView_minSplitBottom = 3;
		public static final int SplitView_minSplitTop = 2;
		public static final int SplitView_showBottomPart = 4;
		public static final int SplitView_splitBottom = 1;
		public static final int SplitView_splitRatio = 0;
		public static final int SwipeDismissLayout_swipeOutEdge = 0;
		public static final int SwipeDismissLayout_swipeThreshold = 1;
		public static final int SwipeableItemLayout_btnGravity = 2;
		public static final int SwipeableItemLayout_buttonId = 1;
		public static final int SwipeableItemLayout_contentId = 0;
		public static final int SwipeableItemLayout_outEdge = 3;
		public static final int SwipeableLayout_listId = 0;
		public static final int SwipeableLayout_swipeableItemId = 1;
		public static final int TogglePinnedLayout_downShadow = 3;
		public static final int TogglePinnedLayout_scrollHotSpotHeight = 0;
		public static final int TogglePinnedLayout_shadowHeight = 1;
		public static final int TogglePinnedLayout_upShadow = 2;
		public static final int ViewportLayout_viewport = 0;
		public static final int WrapLayout_colGap = 2;
		public static final int WrapLayout_fixGap = 3;
		public static final int WrapLayout_gap = 0;
		public static final int WrapLayout_rowGap = 1;
		/**
		 * XAbsSpinner's array has one element, so this is its sole valid index.
		 */
		public static final int XAbsSpinner_entries = 0;
		public static final int XGallery_animationDuration = 1;
		public static final int XGallery_gravity = 0;
		public static final int XGallery_spacing = 2;
		public static final int XSeekBar_progressBarHeight = 1;
		public static final int XSeekBar_progressDrawable = 0;
	}
	/**
	 * Default style ids exist for nine widgets. These values are separate from the Attr ...Style
	 * constants at the end of Attr.
	 */
	public static final class Style {
		public static final int DefaultCircleProgressViewStyle = 0x7f0b00b5;
		public static final int DefaultColorBlockTextViewStyle = 0x7f0b00b6;
		public static final int DefaultCycleViewFlipperStyle = 0x7f0b00b7;
		public static final int DefaultDashLineViewStyle = 0x7f0b00b8;
		public static final int DefaultPeriodicProgressStyle = 0x7f0b00b9;
		public static final int DefaultRadarChartViewStyle = 0x7f0b00ba;
		public static final int DefaultSwipeDismissLayoutStyle = 0x7f0b00bb;
		public static final int DefaultTogglePinnedLayoutStyle = 0x7f0b00bc;
		public static final int DefaultXSeekBarStyle = 0x7f0b00bd;
	}
	/**
	 * Three view ids whose values share no range with the Attr or Style values.
	 */
	public static final class Id {
		public static final int handler = 0x7f0f000a;
		public static final int auto = 0x7f0f002e;
		public static final int manually = 0x7f0f002f;
	}
	/**
	 * Every Attr value except the eleven ...Style entries appears in exactly one Styleable array.
	 * These constants are ordered by name, not by value.
	 */
	public static final class Attr {
		/**
		 * This is XGallery position 1, so neighbouring names here belong to unrelated widgets.
		 */
		public static final int animationDuration = 0x7f01018b;
		public static final int autoScale = 0x7f010076;
		public static final int autoSwap = 0x7f010051;
		public static final int axisColor = 0x7f01006c;
		public static final int axisMargin = 0x7f010075;
		public static final int axisStrokeWidth = 0x7f010073;
		public static final int axisTextSize = 0x7f0100ae;
		public static final int backgroundCircleThickness = 0x7f010035;
		public static final int blockColor = 0x7f010049;
		public static final int blockGap = 0x7f01004b;
		public static final int blockWidth = 0x7f01004a;
		public static final int bottomText = 0x7f01003d;
		public static final int bottomTextSize = 0x7f010043;
		public static final int btnGravity = 0x7f0100f3;
		public static final int buttonId = 0x7f0100f2;
		public static final int chartBackground = 0x7f01006f;
		public static final int chartMargin = 0x7f010074;
		public static final int circleRadius = 0x7f010036;
		public static final int closureStrokeColor = 0x7f0100a9;
		public static final int colGap = 0x7f010187;
		public static final int colorProgressBackground = 0x7f01003e;
		public static final int colorProgressForeground = 0x7f01003f;
		public static final int colorProgressText = 0x7f010038;
		public static final int colorSecondaryProgressForeground = 0x7f010040;
		public static final int contentId = 0x7f0100f1;
		public static final int curveColor = 0x7f01006b;
		public static final int dashLength = 0x7f010056;
		public static final int degree = 0x7f010068;
		public static final int dotColor = 0x7f01006e;
		public static final int dotRadius = 0x7f010072;
		public static final int downShadow = 0x7f01016f;
		public static final int enableScroll = 0x7f010067;
		public static final int entries = 0x7f010189;
		public static final int equalColumns = 0x7f010061;
		public static final int extraAxisLength = 0x7f0100b2;
		public static final int extraSize = 0x7f01004d;
		public static final int fillColor = 0x7f0100aa;
		public static final int fixGap = 0x7f010188;
		public static final int fontSize = 0x7f010070;
		public static final int gap = 0x7f010185;
		public static final int gapBetweenBottomAndCenter = 0x7f010045;
		public static final int gapBetweenTopAndCenter = 0x7f010044;
		/**
		 * This is XGallery's gravity, read at XGallery_gravity 0.
		 */
		public static final int gravity = 0x7f01018a;
		public static final int header = 0x7f010090;
		public static final int lineLength = 0x7f010055;
		public static final int lineStrokeWidth = 0x7f010071;
		public static final int listId = 0x7f0100f5;
		public static final int maxScale = 0x7f01006a;
		public static final int maxValue = 0x7f010046;
		public static final int maxY = 0x7f010079;
		public static final int minScale = 0x7f010069;
		public static final int minSplitBottom = 0x7f0100ea;
		public static final int minSplitTop = 0x7f0100e9;
		public static final int minY = 0x7f010078;
		public static final int outEdge = 0x7f0100f4;
		public static final int pageGap = 0x7f010052;
		public static final int pinned = 0x7f010091;
		public static final int pinnedView = 0x7f01008e;
		public static final int progressBarHeight = 0x7f01018e;
		public static final int progressDrawable = 0x7f01018d;
		public static final int progressText = 0x7f01003b;
		public static final int progressTextSize = 0x7f010041;
		public static final int progress_percent = 0x7f010047;
		public static final int radius = 0x7f0100b1;
		public static final int repeatInterval = 0x7f01008c;
		public static final int ringThickness = 0x7f010037;
		/**
		 * rowGap and rowgap differ only in case and hold different ids: rowGap is WrapLayout
		 * position 1 and rowgap is MessLayout position 0.
		 */
		public static final int rowGap = 0x7f010186;
		public static final int rowgap = 0x7f010085;
		public static final int scaleColor = 0x7f0100b0;
		public static final int scaleCount = 0x7f0100af;
		public static final int scaleMaxValue = 0x7f0100b3;
		public static final int scaleTextColor = 0x7f0100ad;
		public static final int scaleTextSize = 0x7f0100ac;
		public static final int scaleThickness = 0x7f0100ab;
		public static final int scrollDuration = 0x7f010053;
		public static final int scrollHotSpotHeight = 0x7f01016c;
		public static final int scrollable = 0x7f010092;
		public static final int secondary_progress_percent = 0x7f010048;
		public static final int shadowHeight = 0x7f01016d;
		public static final int showBlock = 0x7f01004c;
		public static final int showBottomPart = 0x7f0100eb;
		public static final int spacing = 0x7f01018c;
		public static final int splitBottom = 0x7f0100e8;
		public static final int splitRatio = 0x7f0100e7;
		public static final int startMode = 0x7f01008d;
		public static final int stripeColor = 0x7f01008b;
		public static final int stripeCount = 0x7f01008a;
		public static final int stripeWidth = 0x7f010089;
		public static final int strokeColor = 0x7f010058;
		public static final int strokeLineWidth = 0x7f010057;
		public static final int swapInterval = 0x7f010054;
		public static final int swipeOutEdge = 0x7f0100ef;
		public static final int swipeThreshold = 0x7f0100f0;
		public static final int swipeableItemId = 0x7f0100f6;
		public static final int textColor = 0x7f01006d;
		public static final int topText = 0x7f01003c;
		public static final int topTextColor = 0x7f010039;
		public static final int topTextSize = 0x7f010042;
		public static final int upShadow = 0x7f01016e;
		public static final int viewport = 0x7f010184;
		public static final int waitContent = 0x7f01008f;
		public static final int yx = 0x7f010077;
		/**
		 * These eleven ...Style ids are the lowest values in Attr and appear in no Styleable
		 * array.
		 */
		public static final int CircleProgressViewStyle = 0x7f010000;
		public static final int ColorBlockTextViewStyle = 0x7f010001;
		public static final int CycleViewFlipperStyle = 0x7f010002;
		public static final int DashLineViewStyle = 0x7f010003;
		public static final int PeriodicProgressStyle = 0x7f010004;
		public static final int RadarChartViewStyle = 0x7f010005;
		public static final int SwipeDismissLayoutStyle = 0x7f010006;
		public static final int TogglePinnedStyle = 0x7f010007;
		public static final int XAbsSpinnerStyle = 0x7f010008;
		public static final int XGalleryStyle = 0x7f010009;
		public static final int XSeekBarStyle = 0x7f01000a;
		/**
		 * It sits after the style ids but is CircleProgressView position 5, the only indexed
		 * attribute whose name starts with a capital.
		 */
		public static final int BottomTextColor = 0x7f01003a;
	}

	
}
