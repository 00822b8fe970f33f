/*
 * Exercises the message list and message detail screens against the messages held in
 * BackendServer's state. The list test filters by type through the right-hand drawer and opens a
 * message, which marks it read on the server. It then resumes the list to see it read and finally
 * marks all messages read. The paging test adds messages so the list needs two pages, and makes
 * the second page fail once before it loads. Read marks are checked both on screen (unread) and in
 * the server state (message).
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.widget.LoadMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import backend.BackendServer;

/** J38 and J39: the message centre, its type filter and read marks, and one message read. */
public class MessageCenterTest extends AppTestCase {

    @Test
    public void filterByTypeAndMarkOneThenAllRead() {
        loginAsTenant();
        // Built through a controller so the list can be paused and resumed later.
        ActivityController<MessageListActivity> controller = Robolectric.buildActivity(MessageListActivity.class).setup();
        MessageListActivity messages = controller.get();
        ListView list = (ListView) messages.findViewById(R.id.lv_message);
        // The seed holds four messages, two of them unread.
        waitFor("four messages, two unread", () -> rows(list) == 4 && unread(list) == 2);

        openDrawer(messages);
        clickText(messages.findViewById(R.id.lv_filter), "账单提醒");
        waitFor("the bills only", () -> rows(list) == 1 && texts(list).contains("您8月的房租账单已生成，请及时缴纳。"));
        assertEquals(1, unread(list));

        // Position 0 is the only row under the bill filter, and its id 802 must reach the detail
        // screen in the message_id extra.
        list.performItemClick(null, 0, 0);
        Intent read = nextStarted();
        assertEquals(MessageDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(802, read.getIntExtra("message_id", -1));
        // The read mark is checked on the server's own record: status goes to 1.
        waitFor("the mark", () -> message(802).getIntValue("status") == 1);
        // The test relies on a pause and resume to redraw the list from the server's new state.
        controller.pause().resume();
        waitFor("the bill shown read", () -> rows(list) == 1 && unread(list) == 0);

        openDrawer(messages);
        clickText(messages.findViewById(R.id.lv_filter), "全部");
        // Back under all types, four rows show and only one dot remains, since the bill is now
        // read.
        waitFor("all four again", () -> rows(list) == 4 && unread(list) == 1);
        openDrawer(messages);
        clickText(messages.findViewById(R.id.lv_filter), "全部标为已读");
        waitFor("all shown read", () -> rows(list) == 4 && unread(list) == 0);
        // Message 803 reaching status 1 on the server shows that the mark-all reached the server,
        // not just the screen.
        assertEquals(1, message(803).getIntValue("status"));
    }

    @Test
    public void loadMoreKeepsTheTypesAndAsksAFailedPageAgain() throws Exception {
        // Eleven copies on top of the four seeded messages make fifteen: a full page of ten, then
        // five more.
        addMessages();
        loginAsTenant();
        MessageListActivity messages = launch(MessageListActivity.class);
        LoadMoreListView list = (LoadMoreListView) messages.findViewById(R.id.lv_message);
        waitFor("the first page", () -> rows(list) == 10);

        failNextPage(list, "获取数据失败!", MessageCenterTest::addMessages);

        scrollToEnd(list);
        waitFor("the second page", () -> rows(list) == 15);
        // After the second page the filter drawer still lists four entries.
        assertEquals(4, rows((ListView) messages.findViewById(R.id.lv_filter)));
    }

    @Test
    public void aMessageReadsWithItsTypeDateAndText() {
        loginAsTenant();
        MessageDetailActivity detail = open(803);
        // The expected date is formatted in the default time zone the test runs in.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1734220800000L));
        waitFor("the message", () -> texts(detail).containsAll(Arrays.asList(
                "维修进度", date, "您的报修(厨房水龙头漏水)已维修完成，请支付维修费用。")));

        // Id 999 matches no message, so the screen must show its refusal text.
        MessageDetailActivity missing = open(999);
        waitFor("the refusal", () -> texts(missing).contains("消息不存在"));
    }

    /**
     * Starts the detail screen directly with a message_id extra, the same extra the list's row
     * click passes.
     */
    private static MessageDetailActivity open(int id) {
        return launch(MessageDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("message_id", id));
    }

    private static void openDrawer(MessageListActivity messages) {
        DrawerLayout drawer = (DrawerLayout) messages.findViewById(R.id.dl_layout);
        View right = messages.findViewById(R.id.right_drawer);
        // The toolbar's right button is pressed first, as a user would, before the drawer is
        // opened.
        messages.findViewById(R.id.tb_layout).findViewById(R.id.tv_right).performClick();
        drawer.openDrawer(right, false); // no frames are drawn here to slide it in
        waitFor("the drawer", () -> right.getVisibility() == View.VISIBLE);
    }

    /** Rows on screen that show the unread dot. */
    private static int unread(ListView list) {
        // Only child views are counted, that is the rows currently laid out; a long list can hold
        // more rows than this sees.
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View dot = list.getChildAt(i).findViewById(R.id.iv_dot);
            count += dot != null && dot.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns the server-side record with that id, or null when none matches.
     */
    private static JSONObject message(int id) {
        JSONArray all = BackendServer.state().getJSONArray("messages");
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getIntValue("message_id") == id) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Eleven more notices: fifteen messages, two pages. */
    private static void addMessages() {
        JSONArray all = BackendServer.state().getJSONArray("messages");
        for (int i = 0; i < 11; i++) {
            // Each copy clones the first message and gets only a new id (810 to 820), so all
            // eleven share its type and text.
            JSONObject copy = (JSONObject) all.getJSONObject(0).clone();
            copy.put("message_id", 810 + i);
            all.add(copy);
        }
    }
}
