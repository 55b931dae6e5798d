/*
 * Browser screen that closes by edge swipe; AIntent.startBrowser puts the address under EXTRA_URL.
 */
package com.bravivio.android.base.activity;

/**
 * 浏览器窗口的参数
 */
public class BravivioBrowserActivity extends BravivioBaseSlidingActivity {
    public static final String EXTRA_URL = "extra_url";
}
