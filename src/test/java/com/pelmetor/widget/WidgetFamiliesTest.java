/*
 * Inflates one example layout into a bare Activity and checks each custom widget by measuring,
 * drawing and sending synthetic touch events, with the main looper advanced by hand. The touch
 * helpers build MotionEvents at the current uptime. drag sends a down, ten evenly spaced moves 10
 * ms apart and an up, so widgets that track velocity see a steady gesture. Animated widgets are
 * stepped by idling 16 ms and calling computeScroll, until the expected callback fires or 100
 * frames pass.
 */
package com.pelmetor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mihkoolearn.koocet.R;
import com.pelmetor.widget.chart.RadarChartView;
import com.pelmetor.widget.handpad.SimpleWritingBoard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each widget family inflated from res/layout/widget_example.xml and driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class WidgetFamiliesTest {

    private Activity activity;

    @Before
    public void inflate() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.widget_example);
        // Runs the layout passes and posted work, so measurements are ready in every test.
        idle(0);
    }

    private static void idle(long millis) {
        // idleFor advances the paused main looper's clock and runs every message that falls due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time both take the current uptime, so each event carries the clock
        // as advanced by idle.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
    }

    /** A finger put down, moved in steps and lifted. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Step i of 10 moves to x + dx * i / 10; with dx 200 the moves lie 20, 40 and so on up to
        // 200 past the start, and the last one equals the up position.
        for (int i = 1; i <= 10; i++) {
            idle(10);
            touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    @Test
    public void drawnViewsTakeTheirAttributes() {
        CircleProgressView circle = (CircleProgressView) activity.findViewById(R.id.circle_progress);
        // The layout gives the circle an 80-px width, matching the 80 × 80 bitmap it is drawn
        // into; drawing only has to complete without throwing.
        assertEquals(80, circle.getMeasuredWidth());
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(bitmap));

        ColorBlockTextView block = (ColorBlockTextView) activity.findViewById(R.id.block_text);
        String name = activity.getString(R.string.app_name);
        // The block is shown by default, so the text starts with the UDA prefix before the app
        // name.
        assertEquals("UDA" + name, block.getText().toString());
        block.setShowBlock(true);
        // A single HighlightSpan covers the three prefix characters.
        assertEquals(1, ((Spanned) block.getText()).getSpans(0, 3, HighlightSpan.class).length);
        block.setShowBlock(false);
        assertEquals(name, block.getText().toString());
        // A text of the caller's own that starts like the prefix is shown whole, after the block.
        block.setShowBlock(true);
        block.setText("UDA fees");
        // A caller's text that already starts with UDA still gets the prefix, giving UDAUDA fees.
        assertEquals("UDAUDA fees", block.getText().toString());
        block.setText(null);
        // A null text leaves only the prefix.
        assertEquals("UDA", block.getText().toString());

        // Axes that arrive after a layout lay the chart out again.
        RadarChartView radar = new RadarChartView(activity, null);
        radar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        radar.layout(0, 0, 600, radar.getMeasuredHeight());
        radar.setAxes(Arrays.asList(Pair.create("a", 1), Pair.create("b", 2), Pair.create("c", 3)));
        // setAxes after a layout must request a new layout.
        assertTrue(radar.isLayoutRequested());
    }

    @Test
    public void equalWidthLayoutSplitsItsWidthIntoColumns() {
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.equal_grid);
        for (int i = 0; i < 3; i++) {
            // Each child's left, rounded down to a multiple of 100, must equal i * 100; for
            // example, a left of 105 becomes 100 for column 1, which allows for an offset inside
            // each 100-px column.
            assertEquals(i * 100, grid.getChildAt(i).getLeft() - grid.getChildAt(i).getLeft() % 100);
        }
        // The fourth child wraps to a second row that starts where the first row ends.
        assertEquals(grid.getChildAt(0).getBottom(), grid.getChildAt(3).getTop());
    }

    @Test
    public void flipperSwapsToTheNextPageOnItsOwn() {
        CycleViewFlipper flipper = (CycleViewFlipper) activity.findViewById(R.id.flipper);
        final List<Integer> swapped = new ArrayList<>();
        flipper.setOnPageSwapListener(swapped::add);
        flipper.setAdapter(new CycleViewFlipper.PageAdapter() {
            public int getCount() {
                return 3;
            }

            public View createView(ViewGroup parent) {
                return new TextView(parent.getContext());
            }

            public void bindView(View view, int position) {
                ((TextView) view).setText("page " + position);
            }
        });
        // Lets the adapter's pages be created before any frame is stepped.
        idle(0);
        // Steps up to 100 frames of 16 ms, calling computeScroll the way a draw pass would, until
        // page 1 is reported.
        for (int frame = 0; frame < 100 && !swapped.contains(1); frame++) {
            idle(16);
            flipper.computeScroll();
        }
        assertTrue(swapped.toString(), swapped.contains(1));
        // Redrawn all the time, it moves on to the next page in one scroll of its duration (200 ms).
        int rest = flipper.getScrollX(), moved = -1, frame = 0;
        for (; frame < 100 && !swapped.contains(2); frame++) {
            idle(16);
            flipper.computeScroll();
            if (moved < 0 && flipper.getScrollX() != rest) moved = frame;
        }
        // 13 frames of 16 ms make 208 ms, just over the 200 ms duration, so the move from its
        // first changed frame to landing must fit in that.
        assertTrue(swapped + " moved at frame " + moved + ", landed at " + frame, swapped.contains(2) && frame - moved <= 13);
    }

    @Test
    public void seekBarFollowsTheThumbAndClampsValues() {
        XSeekBar bar = (XSeekBar) activity.findViewById(R.id.seek_bar);
        final List<Boolean> fromUser = new ArrayList<>();
        bar.setOnXSeekBarChangeListener(new XSeekBar.SeekBarListener() {
            public void onProgressChanged(XSeekBar seekBar, float progress, boolean user) {
                fromUser.add(user);
            }

            public void onStartTrackingTouch(XSeekBar seekBar) {
            }

            public void onStopTrackingTouch(XSeekBar seekBar) {
            }
        });
        // The drag ends at x 220, and progress must then be 0.5 within 0.05.
        drag(bar, 20, 20, 200, 0);
        assertEquals(0.5f, bar.getProgress(), 0.05f);
        // At least one change was reported as coming from the user.
        assertTrue(fromUser.contains(true));
        bar.setProgress(1.5f);
        // A value above 1 is clamped to exactly 1.
        assertEquals(1f, bar.getProgress(), 0f);
    }

    @Test
    public void splitViewDividerFollowsTheDrag() {
        ViewGroup split = (ViewGroup) activity.findViewById(R.id.split);
        assertEquals(200, split.getChildAt(0).getHeight());
        // Dragging from y 190, just above the first child's 200-px bottom, down by 40 must move
        // the divider to 240.
        drag(split, 10, 190, 0, 40);
        // Lets the requested layout run before the height is read.
        idle(0);
        assertEquals(240, split.getChildAt(0).getHeight());
    }

    @Test
    public void swipeToTheRightDismisses() {
        SwipeDismissLayout dismiss = (SwipeDismissLayout) activity.findViewById(R.id.swipe_dismiss);
        final List<String> events = new ArrayList<>();
        dismiss.setOnDismissListener(new SwipeDismissLayout.DismissListener() {
            public void onSwipeStarted(View view) {
                events.add("started");
            }

            public void onDismissed(View view) {
                events.add("dismissed");
            }

            public void onSwipeCanceled(View view) {
                events.add("canceled");
            }
        });
        drag(dismiss, 20, 40, 300, 0);
        // Once the finger is lifted, frames are stepped until the dismiss animation has finished.
        for (int frame = 0; frame < 100 && !events.contains("dismissed"); frame++) {
            idle(16);
            dismiss.computeScroll();
        }
        // onSwipeStarted fires before any other callback.
        assertEquals("started", events.get(0));
        assertTrue(events.toString(), events.contains("dismissed"));
    }

    @Test
    public void pinnedBarStaysWhileTheContentScrolls() {
        PinnedHeaderLayout pinned = (PinnedHeaderLayout) activity.findViewById(R.id.pinned_header);
        // The layout can scroll 150 px before the bar pins.
        assertEquals(150, pinned.getScrollRange());
        // An upward drag of 300 px is more than the range, so scrolling stops at 150.
        drag(pinned, 100, 350, 0, -300);
        assertEquals(150, pinned.getScrollY());
        View bar = activity.findViewById(R.id.pinned_bar);
        int[] barAt = new int[2];
        int[] layoutAt = new int[2];
        bar.getLocationInWindow(barAt);
        pinned.getLocationInWindow(layoutAt);
        // The pinned bar's top matches the layout's top in window coordinates.
        assertEquals(layoutAt[1], barAt[1]);
    }

    @Test
    public void strokeOnTheWritingBoardLeavesInk() {
        SimpleWritingBoard board = (SimpleWritingBoard) activity.findViewById(R.id.writing_board);
        Bitmap before = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The board drawn before any stroke must record no Point entries.
        board.draw(new Canvas(before));
        drag(board, 20, 100, 160, 0);
        Bitmap after = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(after));
        // Robolectric's shadow bitmap describes drawn paths as Point entries; the stroke from
        // (20,100) to (180,100) must appear as a move directly followed by a line to the end
        // point.
        String stroke = "Point(20.0,100.0,MOVE_TO), Point(180.0,100.0,LINE_TO)";
        assertTrue(shadowOf(after).getDescription().contains(stroke));
        assertTrue(!shadowOf(before).getDescription().contains("Point("));
    }
}
