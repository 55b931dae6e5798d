/*
 * Checks the shareUrl bridge call of the browser screen. The API held in LConfig is swapped for a
 * dynamic proxy that records every sendReq request and answers true to boolean methods. shareUrl
 * is then called once for each scene value, and the recorded requests are compared.
 */
package com.dramevik;

import com.bravivio.base.link.LConfig;
import com.dramevik.activity.BrowserActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import static com.dramevik.BrowserTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ShareTest {

    @Test // scene 1 -> timeline, else session; app icon as thumbnail
    public void shareUrl() {
        List<SendMessageToWX.Req> sent = new Vector<>();
        IWXAPI api = LConfig.mWxApi;
        LConfig.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) sent.add((SendMessageToWX.Req) args[0]);
            return m.getReturnType() == boolean.class ? true : null;
        });
        BrowserActivity a = open("http://x/a.html");
        for (String s : new String[]{"1", "0"}) {
            // The expected count is taken before the call, because the request arrives later and
            // waitFor must poll for it.
            int n = sent.size() + 1;
            // The arguments are, in order: the title, a thumbnail address, the page URL, the scene
            // and a fifth value. Even though the thumbnail address is not served here, thumbData
            // is still filled, which the loop below checks.
            call(a, "shareUrl", "[\"T\",\"http://127.0.0.1:1/t.png\",\"http://x/p.html\",\"" + s + "\",\"C\"]");
            TestServer.waitFor(() -> sent.size() == n);
        }
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(1).scene);
        for (SendMessageToWX.Req r : sent) {
            assertEquals("T", r.message.title);
            assertEquals("http://x/p.html", ((WXWebpageObject) r.message.mediaObject).webpageUrl);
            assertTrue(r.message.thumbData.length > 0);
        }
        // Puts the real API back so that later tests see it.
        LConfig.mWxApi = api;
    }
}
