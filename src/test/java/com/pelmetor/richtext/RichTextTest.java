/*
 * Robolectric tests of the rich-text pieces: a TeXView measuring and drawing a LaTeX formula, a
 * malformed formula raising TeXException, the TeX and image viewer activities starting from their
 * intents, and a LinkSpan's look and click. Before each test a RichTextHost delegate is put on the
 * shared host instance. It hands out the application context, a simple image display config and
 * the ImageLoader singleton, and it records every link click into clicked. The link test reads
 * that list, so a click only shows up there if LinkSpan routes it through the host.
 */
package com.pelmetor.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import com.mihkoolearn.koocet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmetor.richtext.mess.ImageViewerActivity;
import com.pelmetor.richtext.mess.TeXView;
import com.pelmetor.richtext.mess.TeXViewerActivity;
import com.pelmetor.richtext.span.LinkSpan;
import com.pelmetor.tex.TeXException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RichTextTest {

    /**
     * Filled only by the delegate's onLinkClick. JUnit builds a new test instance per test, so the
     * list starts empty each time and the first click lands at index 0.
     */
    private final List<View> clicked = new ArrayList<>();

    @Before
    public void installDelegate() {
        final Application app = RuntimeEnvironment.getApplication();
        // Runs before every test and replaces whatever delegate the singleton held, so each test
        // sees a delegate bound to its own clicked list and the current Robolectric application.
        RichTextHost.getInstance().setDelegate(new RichTextHost.Delegate() {
            public Context getContext() {
                return app;
            }

            public DisplayImageOptions getImageConfig() {
                return DisplayImageOptions.createSimple();
            }

            public ImageLoader getImageLoader() {
                return ImageLoader.getInstance();
            }

            public void onLinkClick(LinkSpan span, View widget) {
                clicked.add(widget);
            }
        });
    }

    @Test
    public void texViewMeasuresAndDrawsAFormula() {
        TeXView view = new TeXView(RuntimeEnvironment.getApplication());
        view.setLatex("$$x^2+\\alpha$$");
        // UNSPECIFIED on both axes lets the view report its natural size, with no limit from a
        // parent.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth(), height = view.getMeasuredHeight();
        // 4 * 42 * 0.6f is 100.8, which Math.round turns into 101.
        assertEquals(Math.round(4 * 42 * 0.6f), width);
        // The padding is 30 px left and right and 5 px top and bottom, so the second measure must
        // grow by exactly 60 and 10; with the 101 width above, the new width is 161.
        view.setPadding(30, 5, 30, 5);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(width + 60, view.getMeasuredWidth());
        assertEquals(height + 10, view.getMeasuredHeight());
        // Lays out at 300 by 100 to match the bitmap below.
        view.layout(0, 0, 300, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
        // Drawing three times onto the same canvas checks that repeated draws do not drift: each
        // draw must put the text at the first draw's x and y.
        for (int i = 0; i < 3; i++) view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // Robolectric's ShadowCanvas records drawText calls. The first call must carry the formula
        // with the $$ delimiters and the ^ gone and with \alpha turned into the Greek letter.
        assertEquals("x2+\u03b1", shadow.getDrawnTextEvent(0).text);
        for (int i = 1; i < 3; i++) {
            // A delta of 0 demands exact equality.
            assertEquals(shadow.getDrawnTextEvent(0).x, shadow.getDrawnTextEvent(i).x, 0);
            assertEquals(shadow.getDrawnTextEvent(0).y, shadow.getDrawnTextEvent(i).y, 0);
        }
    }

    @Test(expected = TeXException.class)
    public void malformedFormulaRaisesTeXException() {
        // The second argument has no closing brace, so setLatex itself must throw, before any
        // measure or draw.
        new TeXView(RuntimeEnvironment.getApplication()).setLatex("\\frac{a}{b");
    }

    @Test
    public void viewersOpenFromTheirIntents() throws Exception {
        Intent texIntent = new Intent(RuntimeEnvironment.getApplication(), TeXViewerActivity.class)
                .putExtra("arg_latex", "a+b");
        // setup() takes the activity through create, start and resume and makes it visible, so
        // layout has run and a width above zero means the formula got laid out.
        TeXViewerActivity tex = Robolectric.buildActivity(TeXViewerActivity.class, texIntent).setup().get();
        assertTrue(tex.findViewById(R.id.tex).getWidth() > 0);
        // A click on the formula view must finish the viewer.
        tex.findViewById(R.id.tex).performClick();
        assertTrue(tex.isFinishing());

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "viewer.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent imageIntent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra("arg_pic_uri", "file://" + image.getAbsolutePath());
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, imageIntent).setup().get();
        // Polls up to 500 times, about 5 s, while the loading indicator shows. The image loads off
        // the main thread, so each round sleeps 10 ms of real time and then advances the main
        // looper 10 ms so that callbacks posted back to it run.
        for (int i = 0; i < 500 && viewer.findViewById(R.id.loading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // If the poll ran out, the indicator is still visible and this fails; otherwise the photo
        // view must also hold the decoded image.
        assertEquals(View.GONE, viewer.findViewById(R.id.loading).getVisibility());
        assertNotNull(((ImageView) viewer.findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void linkSpanDrawsInItsStyleAndItsClickReachesTheHost() {
        // Gives the span a fixed URL, since only its style and its click path are under test.
        LinkSpan link = new LinkSpan() {
            @Override
            public String getURL() {
                return "koocet://word/42";
            }
        };
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        SpannableString content = new SpannableString("see the word");
        // Characters 8 to 11 spell "word"; the end index 12 is exclusive.
        content.setSpan(link, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(content);
        TextPaint paint = new TextPaint();
        // Applies the span's style to a fresh paint so its color and underline can be read back.
        link.updateDrawState(paint);
        assertEquals(0xFF80B0BA, paint.getColor());
        assertTrue(paint.isUnderlineText());
        // The click must reach the host delegate with the very same TextView, which onLinkClick
        // stores in clicked.
        link.onClick(text);
        assertSame(text, clicked.get(0));
    }
}
