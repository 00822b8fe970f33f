/*
 * Supplies the pages of a ViewPager, one per community, each showing a cover image, a name and an
 * associate name. Tapping a page opens that community's details and passes along the HomePageInfo
 * set through setHomeInfo. instantiateItem inflates and fills a page, then adds it to the
 * container. destroyItem removes it, and isViewFromObject matches a page to the view itself.
 * bindCover sizes the image to the screen width minus a margin and falls back to a default image
 * when there is no URL or the load fails. With more than one community, each page is 0.97 of the
 * pager width.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.CommunityInfo;
import com.galrono.mango_client.entity.HomePageInfo;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.ScreenUtils;

import java.util.List;

public class HousingPagerAdapter extends PagerAdapter {
    private List<CommunityInfo> communities;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Forwarded to the community details screen on tap. It stays null until setHomeInfo is called.
     */
    private HomePageInfo homeInfo;

    public void setHomeInfo(HomePageInfo homeInfo) {
        this.homeInfo = homeInfo;
    }

    public HousingPagerAdapter(Context context,List<CommunityInfo> communities){
        this.communities=communities;
        this.context=context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return this.communities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so a plain identity
        // check is enough.
        return view==o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final CommunityInfo community=this.communities.get(position);
        // The page is inflated with a null root, so it has no parent here.
        View itemView = inflater.inflate(R.layout.view_housing_item, null);
        SimpleDraweeView cover=itemView.findViewById(R.id.iv_icon);
        bindCover(community,cover);
        TextView nameView=itemView.findViewById(R.id.tv_name);
        TextView markView=itemView.findViewById(R.id.tv_mark);

        nameView.setText(community.getName());
        markView.setText(community.getAssociate_name());


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.navigateToCommunityDetails(context, community.getId(),homeInfo);
            }
        });

        // addView throws if the view already has a parent; this detaches it first should it ever
        // have one.
        ViewParent parent=itemView.getParent();
        if(parent!=null){
            ((ViewGroup)parent).removeView(itemView);
        }

        container.addView(itemView);
        return itemView;
    }

    private void bindCover(CommunityInfo communityInfo,final SimpleDraweeView cover){
        // The cover width is the screen width minus a margin scaled from 85 units. For example, a
        // 1080 px screen with a 255 px scaled margin gives 825 px. The same width and a height
        // scaled from 200 units become the decode size.
        int deviceWidth= ScreenUtils.getScreenWidth();
        int diff=(int)ScreenUtils.scaleWidth(context,85);
        int width=deviceWidth-diff;
        final ResizeOptions options=new ResizeOptions(width,(int)ScreenUtils.scaleHeight(context,200));
        cover.getLayoutParams().width=width;

        // Each bind builds a fresh hierarchy with a 500 ms fade and a centre-cropped default
        // placeholder.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(500)
                .setPlaceholderImage(R.mipmap.home_bottom_default)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();

        cover.setHierarchy(hierarchy);

        String url=communityInfo.getImage();
        // With no URL, the default image is loaded at the cover size. With a URL, only onFailure
        // acts, loading the same default at the same size. The other callbacks are intentionally
        // empty.
        if(!TextUtils.isEmpty(url))
            ImageLoader.loadImageWithListener(cover, Uri.parse(url), options, new ControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {

                }

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {

                }

                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {

                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    ImageLoader.loadResourceResized(cover, R.mipmap.home_bottom_default, options);
                }

                @Override
                public void onRelease(String id) {

                }
            });
        else
            ImageLoader.loadResourceResized(cover, R.mipmap.home_bottom_default, options);
    }

    @Override
    public float getPageWidth(int position) {
        // A single community fills the pager at the default width. With two or more, each page
        // takes 0.97 of the width, so a sliver of the next page shows.
        if (communities.size() == 1) {
            return super.getPageWidth(position);
        } else {
            return 0.97f;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every page count as changed after notifyDataSetChanged, so
        // all pages are destroyed and rebuilt.
        return POSITION_NONE;
    }
}
