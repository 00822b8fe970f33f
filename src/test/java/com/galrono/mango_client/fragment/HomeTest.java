package com.galrono.mango_client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.activity.CommonWebViewActivity;
import com.galrono.mango_client.activity.CommunityDetailsActivity;
import com.galrono.mango_client.activity.MainTabActivity;
import com.galrono.mango_client.entity.HomePageInfo;

import org.junit.Test;

/**
 * J16: the Home tab's banner opens its page, a community page opens that community's details.
 */
public class HomeTest extends AppTestCase {

    @Test
    public void bannerOpensItsPageAndCommunityOpensDetails() {
        MainTabActivity tabs = launch(MainTabActivity.class);
        waitFor("the communities", () -> texts(tabs).contains("芒果公寓·福田店"));

        ViewGroup banner = (ViewGroup) tabs.findViewById(R.id.layout_start_ads);
        ViewPager bannerPages = (ViewPager) banner.getChildAt(0);
        bannerPages.getChildAt(0).performClick();
        Intent web = nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("jump_url").endsWith("/page/1"));

        clickText(tabs.findViewById(R.id.vp_housing), "芒果公寓·福田店");
        Intent details = nextStarted();
        assertEquals(CommunityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("community_id", -1));
        assertEquals(2, ((HomePageInfo) details.getSerializableExtra("homePageInfo")).getCommunity_list().size());
    }
}
