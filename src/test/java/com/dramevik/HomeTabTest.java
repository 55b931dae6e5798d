/*
 * Covers the home tab with canned banners, menus and news. The test waits for the asynchronous
 * loads to fill the views, taps each kind of entry and checks the URL handed to the browser.
 * Finally it forces a reload against a failing menu answer and reads the error dialog.
 */
package com.dramevik;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dramevik.fragment.MainIndexFragment;

import org.junit.Test;

import static org.junit.Assert.*;

public class HomeTabTest extends MainTestBase {

    @Test // banners, menu grid, counters, news rows, taps; forced reload, menu failure
    public void homeTab() {
        TestServer.answer("mobile/system/listBanner", true, "", "[{bannerId:4,bannerImage:'a.png'},{bannerId:5,bannerImage:'b.png',bannerUrl:'https://b.cn/x'}]");
        // Six menu items, of which two have titles. The menuUrl value none marks an item that only
        // shows a notice when tapped.
        TestServer.answer("mobile/system/listMenu", true, "", "[{menuTitle:'a',menuUrl:'none'},{menuTitle:'b',menuUrl:'b.html'},{},{},{},{}]");
        TestServer.answer("mobile/news/list", true, "", "[{newsId:8,newsTop:1,newsTitle:'t',newsInfo:'i',newsDateTime:'2024-05-06 07:08:09',newsImages:[]},{newsId:9,newsImages:[]}]");
        open();
        RecyclerView news = list(main.findViewById(R.id.recyclerView));
        // The news adapter counts three items for two news entries, so the entries are read at
        // positions 1 and 2.
        TestServer.waitFor(() -> news.getAdapter().getItemCount() == 3 && text(R.id.menuContainer).equals("a|b|||||"));
        ViewGroup menus = main.findViewById(R.id.menuContainer);
        // The six menu items are split into two row groups, and the second group holds four of
        // them.
        assertEquals(2, menus.getChildCount());
        assertEquals(4, ((ViewGroup) menus.getChildAt(1)).getChildCount());
        ((ViewGroup) menus.getChildAt(0)).getChildAt(0).findViewById(R.id.llItem).performClick();
        // Tapping the item whose URL is none shows a dialog instead of opening a page.
        assertEquals("敬请期待！", dialog());
        ((ViewGroup) menus.getChildAt(0)).getChildAt(1).findViewById(R.id.llItem).performClick();
        // A relative menu URL is opened under the pages/ path.
        assertTrue(opened().endsWith("pages/b.html"));
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.advertView)).getChildAt(0);
        TestServer.waitFor(() -> banners.getChildCount() == 2);
        assertEquals(2, banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        // A banner without bannerUrl opens the banner detail page with its id. A banner with
        // bannerUrl opens that URL unchanged.
        assertTrue(opened().endsWith("bannerDetail.html?bannerId=4"));
        banners.getChildAt(1).performClick();
        assertEquals("https://b.cn/x", opened());
        main.findViewById(R.id.llWait).performClick();
        assertTrue(opened().endsWith("approveThree.html?userId=1"));
        main.findViewById(R.id.llDone).performClick();
        assertTrue(opened().endsWith("approveFour.html?userId=1"));
        View first = row(news, 1);
        // The pinned item shows a section label, its info, its title, a pin marker and a time cut
        // to minutes. An item with no fields gives three empty texts.
        assertEquals("新闻动态|i|t|置顶|2024-05-06 07:08|", texts(first));
        assertEquals("|||", texts(row(news, 2)));
        first.findViewById(R.id.llItem).performClick();
        assertTrue(opened().endsWith("newsDetail.html?newsId=8"));
        TestServer.answer("mobile/system/listMenu", false, "无权限", null);
        MainIndexFragment home = frag(MainIndexFragment.class);
        // prepareRequestData() returns false while the data is already loaded. Passing true forces
        // the reload, which hits the failing menu answer set just above.
        assertFalse(home.prepareRequestData());
        assertTrue(home.prepareRequestData(true));
        TestServer.waitFor(() -> "菜单列表获取失败！无权限".equals(dialog()));
        assertEquals("菜单列表获取失败！无权限", dialog());
    }
}
