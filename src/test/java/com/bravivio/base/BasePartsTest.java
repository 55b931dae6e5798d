/*
 * Robolectric tests for shared library parts. The video player is driven through its activity
 * lifecycle. The check box is built from XML attributes. The title text view is measured and drawn
 * to a bitmap. The reflection, colour and run-chain helpers are called directly. Each test builds
 * its own objects, and the only shared state is the Robolectric application.
 */
package com.bravivio.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravivio.android.base.R;
import com.bravivio.android.base.activity.BravivioVideoPlayerActivity;
import com.bravivio.android.base.utils.*;
import com.bravivio.android.base.views.control.BravivioCheckBox;
import com.dramevik.TestApp;
import com.dramevik.views.TitleTextView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.dramevik.TestServer.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BasePartsTest {

    /**
     * Builds the player activity with the URL as an intent extra and runs it through create, start
     * and resume.
     */
    ActivityController<BravivioVideoPlayerActivity> video(String url) {
        return Robolectric.buildActivity(BravivioVideoPlayerActivity.class, new Intent().putExtra(BravivioVideoPlayerActivity.EXTRA_VIDEO_URL, url)).setup();
    }

    // empty URL -> alert, closes on confirm; a URL plays, pauses and resumes with the screen
    @Test
    public void videoPlayer() {
        // An empty URL must show the alert at once, before any playback.
        Activity a = video("").get();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("视频无效！", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so that the confirm click can finish the activity.
        idle(0);
        assertTrue(a.isFinishing());
        // Only the play-when-ready flag is checked, so the stream never has to load.
        ActivityController<BravivioVideoPlayerActivity> c = video("http://127.0.0.1:9/v.mp4");
        Player p = ((PlayerView) c.get().findViewById(R.id.android_base_exoplayer)).getPlayer();
        assertTrue(p.getPlayWhenReady());
        // Pause and stop must clear the flag, and restart with resume must set it again.
        c.pause().stop();
        assertFalse(p.getPlayWhenReady());
        c.restart().resume();
        assertTrue(p.getPlayWhenReady());
        c.destroy();
    }

    // check box from its XML attributes: click toggles image and calls the listener, silent set does not
    @Test
    public void checkBox() {
        // The images come only from the two attributes, so the unchecked state starts with the
        // icon_index drawable.
        BravivioCheckBox box = new BravivioCheckBox(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checkImage, "@mipmap/icon_index_select").addAttribute(R.attr.uncheckImage, "@mipmap/icon_index").build());
        List<Boolean> seen = new ArrayList<>();
        box.setOnCheckChangeListener((b, checked) -> seen.add(checked));
        assertEquals(R.mipmap.icon_index, shadowOf(box.getDrawable()).getCreatedFromResId());
        box.performClick();
        assertTrue(box.isChecked());
        assertEquals(R.mipmap.icon_index_select, shadowOf(box.getDrawable()).getCreatedFromResId());
        // The silent set clears the state without calling the listener. Trace: click → true
        // (seen), silent → false (not seen), click → true (seen), click → false (seen), which
        // gives [true, true, false].
        box.setSelectedBySilence(false);
        box.performClick();
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals("[true, true, false]", seen.toString());
    }

    // sized to the glyph bounds whatever the padding, +8dp with a background; glyphs fill that box
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void titleTextView() {
        TitleTextView t = new TitleTextView(RuntimeEnvironment.getApplication());
        t.setText("标题Ag");
        // The large size and padding make a padding-based size clearly differ from a bounds-based
        // size.
        t.setTextSize(30);
        t.setPadding(40, 40, 40, 40);
        Rect r = new Rect();
        t.getPaint().getTextBounds("标题Ag", 0, 4, r);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the view picks its own size. That
        // size must equal the glyph bounds, with the 40px padding ignored.
        t.measure(0, 0);
        assertEquals(r.width() + "x" + r.height(), t.getMeasuredWidth() + "x" + t.getMeasuredHeight());
        // The bitmap is exactly the bounds. Ink on both the first row and the last row shows that
        // the glyphs reach the top and bottom edges rather than being clipped or offset.
        Bitmap b = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        t.draw(new Canvas(b));
        boolean top = false, bottom = false;
        for (int x = 0; x < r.width(); x++) {
            top |= b.getPixel(x, 0) != 0;
            bottom |= b.getPixel(x, r.height() - 1) != 0;
        }
        assertTrue(top && bottom);
        t.setBackgroundColor(Color.RED);
        t.measure(0, 0);
        // Only the width is checked after the background is added: it must grow by exactly 8dp.
        assertEquals(r.width() + DensityUtils.dip2px(8), t.getMeasuredWidth());
    }

    /**
     * The private no-arg constructor leaves v at "none". The public one takes a String, which
     * gives the helper one constructor that matches and one that does not.
     */
    public static class K {
        String v = "none";
        private K() {
        }
        public K(String v) {
            this.v = v;
        }
    }

    // newInstance by private no-arg / matching / unmatched ctor, colour blend, run chain
    @Test
    public void selfUtils() {
        // With no arguments, the helper reaches the private constructor.
        assertEquals("none", SelfClassUtils.newInstance(K.class).v);
        assertEquals("x", SelfClassUtils.newInstance(K.class, "x").v);
        // An int has no matching constructor, and the result still comes from the no-arg
        // constructor.
        assertEquals("none", SelfClassUtils.newInstance(K.class, 5).v);
        // A ratio above 1 is clamped to the end colour.
        assertEquals(Color.WHITE, SelfColorUtils.getColor(2f, Color.BLACK, Color.WHITE));
        // Half-way between black and white: 255 × 0.5 = 127.5 truncates to 127 (0x7F) per channel,
        // with alpha staying 0xFF.
        assertEquals(0xFF7F7F7F, SelfColorUtils.getColor(0.5f, Color.BLACK, Color.WHITE));
        List<Integer> ran = new ArrayList<>();
        // Each step receives the next one. The first calls it, the second does not, so the third
        // never runs.
        SelfRunUtils.iterateRun(next -> { ran.add(1); next.run(); }, next -> ran.add(2), next -> ran.add(3));
        assertEquals("[1, 2]", ran.toString());
    }
}
