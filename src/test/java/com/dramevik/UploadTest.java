/*
 * Robolectric test of the browser activity's upload flow. A "true" argument to uploadFile opens a
 * video picker, and "false" opens a SELECT_FILE picker for any of four MIME types. Picked results
 * are then fed back through the shadow activity. A missing file and a video longer than 30 seconds
 * are refused with a dialog. An existing file is posted to the test server as multipart, and only
 * the first upload's answer reaches the page. TestServer is started once for the class, and every
 * server answer is queued before the pick that triggers the request.
 */
package com.dramevik;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dramevik.activity.BrowserActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static com.dramevik.BrowserTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UploadTest {

    /**
     * Runs once before any test in the class; the answer, last and waitFor calls below need the
     * server to be running.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test // picker; missing file refused; upload answers the page once
    public void uploadFile() throws Exception {
        BrowserActivity a = open("http://x/a.html");
        ShadowActivity s = shadowOf(a);
        // The argument is a JSON array in a string. "true" gives a picker typed video/mp4, as the
        // next assertion shows.
        call(a, "uploadFile", "[\"true\"]");
        assertEquals("video/mp4", s.getNextStartedActivityForResult().intent.getType());
        call(a, "uploadFile", "[\"false\"]");
        // The video picker intent was already taken off the queue above, so this is the picker
        // opened for "false".
        ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
        assertEquals(BrowserActivity.SELECT_FILE, r.requestCode);
        assertEquals("*/*", r.intent.getType());
        assertEquals(4, r.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES).length);
        // The file is named but not yet written, so the first pick points at a path that does not
        // exist.
        File f = new File(a.getCacheDir(), "a.txt");
        Intent pick = new Intent().setData(Uri.fromFile(f));
        s.receiveResult(r.intent, Activity.RESULT_OK, pick);
        // The refusal shows a dialog saying the file does not exist; the message view's text is
        // compared word for word.
        assertEquals("文件不存在！", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Writing five bytes makes the same URI valid, and the same pick is delivered again.
        Files.write(f.toPath(), "hello".getBytes());
        // The server's answer is queued before the pick is delivered, so the request the pick
        // starts finds it waiting.
        TestServer.answer("upload", true, "ok", "{\"u\":1}");
        s.receiveResult(r.intent, Activity.RESULT_OK, pick);
        // The upload ends off the test thread, so the test polls until the first toast appears.
        TestServer.waitFor(() -> ShadowToast.shownToastCount() == 1);
        String body = TestServer.last("/upload").getBody().readUtf8();
        // The body is a multipart form, checked for the field name "file" and the file's contents;
        // the body is the failure message, so a mismatch prints it.
        assertTrue(body, body.contains("name=\"file\"") && body.contains("hello"));
        // The expected script passes true and the server's JSON {"u":1} to cb.
        assertEquals("cb(true,{\"u\":1})", js(a));
        // Second upload with a different answer: the toast count reaches 2, yet the expected value
        // stays {"u":1}, not {"u":2}, so the second answer does not reach the page.
        TestServer.answer("upload", true, "ok", "{\"u\":2}");
        s.receiveResult(r.intent, Activity.RESULT_OK, pick);
        TestServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("cb(true,{\"u\":1})", js(a));
        File v = new File(a.getCacheDir(), "v.mp4");
        Files.write(v.toPath(), "x".getBytes());
        // Registers a 31000 ms duration for this path, one second over the 30-second limit named
        // in the dialog below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getPath()), new ShadowMediaPlayer.MediaInfo(31000, 0));
        // A one-element array lets the lambda store the shadow of the MediaPlayer the activity
        // creates, so its state can be read afterwards.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        s.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(v)));
        // The dialog says the video may not exceed 30 seconds.
        assertEquals("视频时长不允许超过30秒！", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // END is the state MediaPlayer enters after release(), so the player is freed even though
        // the video is refused.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState()); // released
    }
}
