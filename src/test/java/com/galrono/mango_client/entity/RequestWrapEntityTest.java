package com.galrono.mango_client.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The answer wrapper every request reads: data with and without its key.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestWrapEntityTest {

    private RequestWrapEntity wrap(String data) {
        RequestWrapEntity entity = new RequestWrapEntity();
        entity.setData(data);
        return entity;
    }

    @Test
    public void readsBeansUnderAKeyAndWithout() {
        RequestWrapEntity entity = wrap("{\"banner\":[{\"banner_title\":\"a\"},{\"banner_title\":\"b\"}],"
                + "\"head\":{\"banner_title\":\"c\"},\"count\":3}");
        List<HeadInfo> list = entity.getBeanList(HeadInfo.class, "banner");
        assertEquals(2, list.size());
        assertEquals("b", list.get(1).getBanner_title());
        assertEquals("c", entity.getSingleBean(HeadInfo.class, "head").getBanner_title());
        assertEquals(3, entity.getIntDataByKey("count"));

        assertTrue(entity.getBeanList(HeadInfo.class, "missing").isEmpty());
        assertNull(entity.getSingleBean(HeadInfo.class, "missing"));
        assertEquals("", entity.getStringDataByKey("missing"));
        assertEquals("c", wrap("{\"banner_title\":\"c\"}").getSingleBean(HeadInfo.class).getBanner_title());
    }

    @Test
    public void unparseableDataGivesEmptyResults() {
        RequestWrapEntity entity = wrap("not json");
        assertTrue(entity.getBeanList(HeadInfo.class).isEmpty());
        assertEquals(-1, entity.getIntDataByKey("count"));
    }
}
