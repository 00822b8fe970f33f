/*
 * Tests the repair application screen against BackendServer. The helpers open the screen once its
 * rooms have loaded, reach item rows in ll_layout, turn the open picker, and build the image
 * selector's answer. The first test builds one item with a description and two photos. It then
 * checks the record in the backend state, the uploaded file and the records list. The second test
 * goes through each submit check in order. It ends with a file that is not an image, which must be
 * refused before anything is sent, and with the three-item cap. The shared ClassifyManager is
 * cleared after each test.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.ClassifyManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** J35: a repair application with a room, an item, its photos from the image selector, uploaded. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RepairApplyTest extends AppTestCase {

    /** The screen clears the shared rooms when destroyed; the tests leave it open. */
    @After
    public void clearRooms() {
        ClassifyManager.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    @Test
    public void applicationWithPhotosReachesBackendAndShowsInRecords() throws Exception {
        loginAsTenant();
        RepairApplyActivity apply = openWithRooms();
        // The second room, then an item that is deleted again, then the item sent.
        apply.findViewById(R.id.online_room_layout).findViewById(R.id.tv_right).performClick();
        // Index 1 of the displayed values is the second room.
        pick(pickerTexts()[1]);
        apply.findViewById(R.id.rl_add_item).performClick();
        // The first added item is deleted, so the item added next is again child 0.
        item(apply, 0).findViewById(R.id.ll_delete).performClick();
        apply.findViewById(R.id.rl_add_item).performClick();
        View item = item(apply, 0);
        item.findViewById(R.id.item_name).findViewById(R.id.tv_right).performClick();
        pick("门窗锁具");
        ((EditText) item.findViewById(R.id.et_input)).setText("阳台门锁打不开");

        // Tapping iv_first opens the image selector for a result.
        item.findViewById(R.id.iv_first).performClick();
        ShadowActivity.IntentForResult selector = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        // The selector is asked for at most three images.
        assertEquals(3, selector.intent.getIntExtra("max_select_count", 0));
        // The answer lists the paths of two generated 640×480 photos.
        shadowOf(apply).receiveResult(selector.intent, Activity.RESULT_OK, picked(photo(640, 480).getPath(), photo(640, 480).getPath()));
        assertEquals(View.VISIBLE, item.findViewById(R.id.fl_layout3).getVisibility());

        apply.findViewById(R.id.rl_submit).performClick();
        waitFor("the success dialog", () -> texts(latestDialog()).contains("你的维修申请已反馈至管家处,管家会在1~3个工作日与您联系~"));
        clickText(latestDialog(), "确定");
        // Confirming the success dialog closes the screen.
        assertTrue(apply.isFinishing());

        // The newest entry in the repairs list is the one just sent.
        JSONArray repairs = BackendServer.state().getJSONArray("repairs");
        JSONObject sent = repairs.getJSONObject(repairs.size() - 1);
        assertEquals("阳台门锁打不开", sent.getString("describe"));
        assertEquals(3, sent.getIntValue("type_id"));
        assertEquals(12, sent.getIntValue("house_id"));
        assertEquals(2, sent.getJSONArray("images").size());
        // The first uploaded file is fetched by its URL, and only its first two bytes are checked.
        try (InputStream in = new URL(sent.getJSONArray("images").getString(0)).openStream()) {
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, in.readNBytes(2)); // a JPEG
        }

        RepairRecordActivity records = launch(RepairRecordActivity.class);
        // The records screen must list the new apply_id with the chosen item and the new status.
        waitFor("the new repair in the records", () -> texts(records).containsAll(Arrays.asList(
                sent.getString("apply_id"), "门窗锁具", "未受理")));
    }

    @Test
    public void submitChecksItemsDescriptionsPhotosAndTheCap() throws Exception {
        loginAsTenant();
        RepairApplyActivity apply = openWithRooms();
        // Submitting with no items gives the first check's toast.
        apply.findViewById(R.id.rl_submit).performClick();
        assertEquals("请至少选择一个维修项目!", ShadowToast.getTextOfLatestToast());

        apply.findViewById(R.id.rl_add_item).performClick();
        View item = item(apply, 0);
        item.findViewById(R.id.item_name).findViewById(R.id.tv_right).performClick();
        pick("水电维修");
        apply.findViewById(R.id.rl_submit).performClick();
        // An item with a type but no description is refused next, and the toast names the item.
        assertEquals("请填写水电维修维修项目的详情描述", ShadowToast.getTextOfLatestToast());

        ((EditText) item.findViewById(R.id.et_input)).setText("插座没电");
        apply.findViewById(R.id.rl_submit).performClick();
        // With a description but no photo, the photo check comes next.
        assertEquals("请至少选择一张水电维修维修项目的问题图片", ShadowToast.getTextOfLatestToast());

        // A picked file that is no image is refused before anything is sent.
        File notImage = new File(apply.getCacheDir(), "note.txt");
        Files.write(notImage.toPath(), "text".getBytes());
        item.findViewById(R.id.iv_first).performClick();
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, picked(notImage.getPath()));
        // The repair count is taken before submit so the check below can show nothing was added.
        int sentBefore = BackendServer.state().getJSONArray("repairs").size();
        apply.findViewById(R.id.rl_submit).performClick();
        assertEquals("图片解析异常!", ShadowToast.getTextOfLatestToast());
        assertEquals(sentBefore, BackendServer.state().getJSONArray("repairs").size());

        // One item already exists, so two more clicks reach three and the third click is refused.
        apply.findViewById(R.id.rl_add_item).performClick();
        apply.findViewById(R.id.rl_add_item).performClick();
        apply.findViewById(R.id.rl_add_item).performClick();
        assertEquals("最多同时提交三个维修申请项目", ShadowToast.getTextOfLatestToast());
        // The refused click adds no child, so the layout still holds four children.
        assertEquals(4, ((ViewGroup) apply.findViewById(R.id.ll_layout)).getChildCount());
    }

    /**
     * Rooms load asynchronously; the room chooser's text being non-empty means they are in.
     */
    private static RepairApplyActivity openWithRooms() {
        RepairApplyActivity apply = launch(RepairApplyActivity.class);
        TextView room = apply.findViewById(R.id.online_room_layout).findViewById(R.id.tv_right);
        waitFor("the rooms", () -> room.getText().length() > 0);
        return apply;
    }

    /**
     * Items are the children of ll_layout, counted from 0.
     */
    private static View item(Activity apply, int index) {
        return ((ViewGroup) apply.findViewById(R.id.ll_layout)).getChildAt(index);
    }

    private static String[] pickerTexts() {
        return find(latestDialog(), NumberPicker.class).getDisplayedValues();
    }

    /** Turns the open picker's wheel to the text and confirms. */
    private static void pick(String text) {
        NumberPicker wheel = find(latestDialog(), NumberPicker.class);
        // setValue takes a value between the wheel's minimum and maximum, so the list index is
        // offset by getMinValue; a text not in the list gives −1.
        wheel.setValue(wheel.getMinValue() + Arrays.asList(wheel.getDisplayedValues()).indexOf(text));
        clickText(latestDialog(), "确定");
    }

    /** The selector's answer: the whole selection as absolute paths. */
    private static Intent picked(String... paths) {
        return new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(paths)));
    }
}
