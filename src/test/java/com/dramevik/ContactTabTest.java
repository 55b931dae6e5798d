/*
 * Checks the contacts tab of the main screen against a canned user list. Rows are grouped by first
 * letter and end with a count row, taps open a user page or the search page, and the list is
 * requested again only when the fragment's view is made again.
 */
package com.dramevik;

import androidx.recyclerview.widget.RecyclerView;

import com.dramevik.fragment.MainContactFragment;

import org.junit.Test;

import static org.junit.Assert.*;

public class ContactTabTest extends MainTestBase {

    /**
     * Counts the recorded user-list requests, which shows whether a reload happened.
     */
    static long lists() {
        return TestServer.requests.stream().filter(r -> r.getPath().endsWith("mobile/user/list")).count();
    }

    @Test // users by first letter, count row, taps; loaded once until the view is made again
    public void contacts() {
        TestServer.answer("mobile/user/list", true, "", "[{userId:2,userName:'张三',userPost:'工程师',department:{departmentName:'销售部'}},"
                + "{userId:3,userName:'1号',userPost:'司机'},{userId:4,userName:'Li',userPost:'经理'},{userId:5,userName:'赵六'}]");
        open();
        tab(3).performClick();
        RecyclerView users = list(main.findViewById(R.id.bravivioLetterView));
        // Four users give eight rows: the headers L, Z and #, the four users, and one count row.
        // 1号 lands under #, while 张三 and 赵六 land under Z.
        TestServer.waitFor(() -> users.getAdapter().getItemCount() == 8);
        // The list is requested with the page field set to -1.
        assertEquals("-1", TestServer.form(TestServer.last("mobile/user/list")).get("page"));
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < 8; i++) all.append(texts(row(users, i)));
        assertEquals("L|Li|经理|Z|张三|工程师【销售部】|赵六||#|1号|司机|共4位联系人|", all.toString());
        row(users, 3).findViewById(R.id.llItem).performClick();
        assertTrue(opened().endsWith("userInfo.html?targetId=2&fullscreen=true"));
        main.findViewById(R.id.llSearch).performClick();
        assertTrue(opened().endsWith("search.html?type=linkMan"));
        MainContactFragment contact = frag(MainContactFragment.class);
        // Once the data is loaded, prepareRequestData() returns false and sends nothing. Detaching
        // and attaching the fragment rebuilds its view, which triggers exactly one more request.
        assertFalse(contact.prepareRequestData());
        main.getSupportFragmentManager().beginTransaction().detach(contact).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(contact).commitNow();
        TestServer.waitFor(() -> lists() == 2);
        assertEquals(2, lists());
    }
}
