/*
 * Shows the detail page for one listing: it reads ids from the launching intent, requests the room
 * from the presenter, and on success stores the result in the static currentRoom and binds the
 * banner, tags, description, call and appointment buttons, and the favorite icon. The click
 * handlers then act on that state. The call button dials contactTelephone. The appointment button
 * either opens the booking screen or confirms and cancels the booking. The title bar's right icon
 * toggles the favorite through toggleFavorite. The order in setupTitleBar matters: titleBar must
 * be bound before loadIntentExtras sets the title. currentRoom is cleared in release().
 */
package com.galrono.mango_client.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.DataWrapEntity;
import com.galrono.mango_client.entity.HeadInfo;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.RequestWrapEntityV2;
import com.galrono.mango_client.entity.RoomInfo;
import com.galrono.mango_client.entity.TagInfo;
import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.ScreenUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.ImageCycleViewV2;
import com.galrono.mango_client.widget.RoomDescLayout;
import com.galrono.mango_client.widget.TagLayout;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class RoomDetailActivity extends BaseActivity implements
		View.OnClickListener, ImageCycleViewV2.OnPageClickListener {
	/**
	 * Static, so it is shared by every instance and any class can reach it. It is set only by a
	 * successful load, gets productId written into it, and is nulled in release(); the favorite
	 * click checks it for null.
	 */
	public static RoomInfo currentRoom;

	/**
	 * Filled from the room's banner list in bindRoomDetail; setupBannerAndTags pads it with one
	 * empty HeadInfo when nothing arrived.
	 */
	ArrayList<HeadInfo> bannerData = new ArrayList<>();

	/**
	 * Booking status copied from the room. It chooses the appointment button label, and the click
	 * handler treats 0 as "book" and any other value as "cancel".
	 */
	private int status = 0;
	private int communityId;//小区id
	private int bookId;//预约id
	private String communityName;//小区名称
	private int productId;//房源id
	private String contactTelephone;//联系电话
	/**
	 * Taken from the "source" extra (default 0); it decides which status values keep the
	 * appointment button visible.
	 */
	private int source;
	private TextView callButton;//电话
	private TextView appointmentButton;//预约
	private TitleBarLayout titleBar;
	private TagLayout tagLayout;//标签
	private RelativeLayout bottomLayout;
	private ImageCycleViewV2 bannerView;//banner
	private RoomDescLayout descLayout;
	private TextView describeText;//描述

	private ArrayList<TagInfo> tagList = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		// Turns off the inherited tint flag for this screen.
		tintEnabled = false;
		return R.layout.activity_room_detail;
	}

	@Override
	protected void setupTitleBar(TitleBarLayout titleBarLayout) {
		// Must run before loadIntentExtras, which calls titleBar.setTitleText; swapping the two
		// would dereference a null titleBar.
		bindTitleBar(titleBarLayout);

		loadIntentExtras();

		bannerView = findView(R.id.layout_banner);
		descLayout = findView(R.id.room_desc_layout);
		describeText = findView(R.id.tv_describe);
		callButton = findView(R.id.tv_call);
		callButton.setOnClickListener(this);
		appointmentButton = findView(R.id.tv_appointment);
		appointmentButton.setOnClickListener(this);
		tagLayout = findView(R.id.tag_layout);
		bottomLayout = findView(R.id.rl_bottom_layout);

		// Puts the page in its loading state before the request is sent, so nothing half-bound is
		// shown.
		showLoadState();
		loadRoomDetail();
	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras fall back to 0 for source and -1 for each id, and those values are
			// sent to the server unchanged.
			source = getIntent().getIntExtra("source", 0);
			productId = getIntent().getIntExtra("product_id", -1);
			communityId = getIntent().getIntExtra("community_id", -1);
			bookId = getIntent().getIntExtra("book_id", -1);

			communityName = intent.getStringExtra("community_name");
			titleBar.setTitleText(communityName);
		}
	}

	private void loadRoomDetail() {
		// With no logged-in user the request still goes out, with an empty mobile.
		String mobile = "";
		User user = AccountManager.getInstance(activity).getUser();
		if (user != null) {
			mobile = user.getMobile();
		}
		// The listener's onStart hides the bottom bar, so the call and appointment buttons can't
		// be pressed until a successful response makes it visible again.
		presenter.getRoomDetail(AccountManager.getInstance(activity).getToken(), bookId, source, communityId, productId, mobile,
				new HttpListener() {

					@Override
					public void onFailure(Object o) {
						handleFailure((ErrorObject) o);
					}

					@Override
					public void onSuccess(Object o) {
						handleSuccess((RequestWrapEntityV2) o);
					}

					public void handleSuccess(RequestWrapEntityV2 response) {
						dismissLoading();
						DataWrapEntity data = response.getData();
						// A success needs both err_no 0 and non-null data; anything else shows the
						// failure state with the server's message.
						if (response.getErr_no() == 0 && data != null) {
							bottomLayout.setVisibility(View.VISIBLE);
							showLoadSuccess();
							currentRoom = data.getProduct_info();
							bindRoomDetail();
						} else {
							showLoadFail(-1, response.getErr_msg());
						}
					}

					public void handleFailure(ErrorObject error) {
						dismissLoading();
						// A transport failure shows the failure state with an empty message.
						showLoadFail(-1, "");
					}

					@Override
					public void onStart() {
						// INVISIBLE keeps the bar's space in the layout, so the page doesn't shift
						// when it reappears.
						bottomLayout.setVisibility(View.INVISIBLE);
					}
				});
	}

	private void bindRoomDetail() {
		// The server can return err_no 0 with a null product_info; this branch catches that case.
		if (currentRoom == null) {
			showLoadFail(-1, "");
		} else {
			// Overwrites the server's id with the intent's productId so that currentRoom matches
			// the id used by the favorite and cancel requests.
			currentRoom.setId(productId);
			showLoadSuccess();
			// image-view cycle
			List<HeadInfo> headInfoList = currentRoom.getBanner_data();
			if (headInfoList != null) {
				bannerData.addAll(headInfoList);
			}
			status = currentRoom.getStatus();
			contactTelephone = currentRoom.getContact_telephone();

			// Example: with source 0, status 0 shows the booking label, status 1 shows the cancel
			// label, and any other status hides the button. With any other source, only status 1
			// shows the cancel label, so booking is not offered.
			if (source == 0) {
				//判断预约按钮状态
				if (status == 0) {
					appointmentButton.setText("预约看房");
				} else if (status == 1) {
					appointmentButton.setText("取消预约");
				} else {
					appointmentButton.setVisibility(View.GONE);
				}
			} else {
				if (status == 1) {
					appointmentButton.setText("取消预约");
				} else {
					appointmentButton.setVisibility(View.GONE);
				}
			}

			//判断收藏按钮状态
			int favoriteStatus = currentRoom.getFavorite_status();
			// The icon is sized 50 scaled-width units square. A favorite status other than 0 or 1
			// leaves the icon from the layout untouched.
			if (favoriteStatus == 0) {
				titleBar.setRightRes(R.mipmap.collect, (int) ScreenUtils.scaleWidth(activity, 50), (int) ScreenUtils.scaleWidth(activity, 50));
			} else if (favoriteStatus == 1) {
				titleBar.setRightRes(R.mipmap.collect_cancel, (int) ScreenUtils.scaleWidth(activity, 50), (int) ScreenUtils.scaleWidth(activity, 50));
			}

			//标签
			List<TagInfo> tags = currentRoom.getFacility_type_list();
			if (tags != null) {
				tagList.addAll(tags);
			}

			//描述
			if (TextUtils.isEmpty(currentRoom.getRemark())) {
				describeText.setVisibility(View.GONE);
			} else {
				describeText.setText(currentRoom.getRemark());
			}

			descLayout.bindItem(currentRoom);

			// Runs last, so bannerData and tagList are already filled when the views get bound.
			setupBannerAndTags();
		}
	}

	private void setupBannerAndTags() {
		bannerView.setOnPageClickListener(this);
		bannerView.setShowBottomText(true);
		bannerView.setShowBottomDot(false);
		// A single blank HeadInfo has no image URL, so createBannerView loads the default banner
		// for it.
		if (bannerData.size() == 0)//当没有banner时，加载默认图片
		{
			bannerData.add(new HeadInfo());
		}
		// The banner height is 330 scaled-height units. The callback builds one image view per
		// HeadInfo.
		bannerView.loadData(true, (int) ScreenUtils.scaleHeight(activity, 330), bannerData, new ImageCycleViewV2.LoadImageCallBack() {

			@Override
			public ImageView loadAndDisplay(HeadInfo headInfo) {
				return createBannerView(headInfo);
			}
		});

		tagLayout.bindItems(tagList);

	}

	private ImageView createBannerView(HeadInfo headInfo) {
		SimpleDraweeView image = new SimpleDraweeView(activity);
		// The view's tag carries its HeadInfo, so a page view can be mapped back to its entry.
		image.setTag(headInfo);
		// Decodes images at screen width by banner height to cap decoded size.
		ResizeOptions resizeOptions = new ResizeOptions(ScreenUtils.getScreenWidth(), (int) ScreenUtils.scaleHeight(activity, 330));
		// Fades images in over 300 ms, and shows the center-cropped default banner until the image
		// arrives.
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).setFadeDuration(300).setPlaceholderImage(R.mipmap.default_banner).setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
		image.setHierarchy(hierarchy);

		String url = headInfo.getBanner_image_url();
		if (TextUtils.isEmpty(url)) {
			ImageLoader.loadResourceResized(image, R.mipmap.default_banner, resizeOptions);
		} else {
			ImageLoader.loadImageResized(image, Uri.parse(url), resizeOptions);
		}
		return image;
	}

	@Override
	public void onClick(View view, HeadInfo headInfo) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_call:
			// contactTelephone stays null until a load succeeds, so an early tap only shows the
			// "unavailable" toast.
			if (!TextUtils.isEmpty(contactTelephone)) {
				AppUtils.callPhone(activity, contactTelephone);
			} else {
				ToastUtils.showToast(activity, "联系电话不可用!");
			}
			break;

		case R.id.tv_appointment:
			// Status 0 opens the booking screen with the fixed value 1 and communityId, and only
			// when AppUtils.isLoggedIn passes.
			if (status == 0) {//预约看房
				if (AppUtils.isLoggedIn(activity)) {
					ActivityNavigator.navigateToAppointRoom(activity, 1, communityId);
				}
			} else {//取消预约
				// Cancelling needs a stored user, a token and a mobile. If any is missing, the
				// user gets a toast, is sent to login, and this screen finishes.
				final User user = AccountManager.getInstance(activity).getUser();
				if (user == null || TextUtils.isEmpty(AccountManager.getInstance(activity).getToken())) {
					ToastUtils.showToast(activity, "请重新登录");
					ActivityNavigator.navigateToLogin(activity);
					finish();
					return;
				}
				final String mobile = user.getMobile();
				if (TextUtils.isEmpty(mobile)) {
					ToastUtils.showToast(activity, "登录失效,请重新登录");
					ActivityNavigator.navigateToLogin(activity);
					finish();
					return;
				}
				// A confirmation dialog; cancelBooking runs only when the listener receives
				// position 0.
				final AlertView alertView = new AlertView("提示", "您是否确定取消此次预约?", "取消", new String[]{"确定"}, null, activity, AlertView.Style.Alert, new OnItemClickListener() {

					@Override
					public void onItemClick(Object o, int position) {
						if (position == 0) {
							cancelBooking(communityId, productId, mobile);
						}
					}
				});
				alertView.show();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * The favorite argument is the current state: true sends "cancel" and false sends
	 * "collection", with the fixed type value 1.
	 */
	private void toggleFavorite(final Boolean favorite) {
		presenter.favoriteOperation(AccountManager.getInstance(activity).getToken(), productId,
				1, favorite ? "cancel" : "collection", new HttpListener() {

					@Override
					public void onFailure(Object o) {
						handleFailure((ErrorObject) o);
					}

					@Override
					public void onSuccess(Object o) {
						handleSuccess((RequestWrapEntity) o);
					}

					public void handleSuccess(RequestWrapEntity requestWrapEntity) {
						dismissLoading();
						// On err_no 0 the local favorite_status and the icon flip; here the icon
						// uses a fixed size of 65 rather than the scaled 50 used in
						// bindRoomDetail.
						if (requestWrapEntity.getErr_no() == 0) {
							if (favorite) {
								ToastUtils.showToast(activity, "取消收藏成功!");
								currentRoom.setFavorite_status(0);
								titleBar.setRightRes(R.mipmap.collect, 65, 65);
							} else {
								ToastUtils.showToast(activity, "收藏成功!");
								currentRoom.setFavorite_status(1);
								titleBar.setRightRes(R.mipmap.collect_cancel, 65, 65);
							}
						} else {
							ToastUtils.showToast(activity, requestWrapEntity.getErr_msg());
						}
					}

					public void handleFailure(ErrorObject error) {
						dismissLoading();
						if (favorite) {
							ToastUtils.showToast(activity, "取消收藏失败!");
						} else {
							ToastUtils.showToast(activity, "收藏失败!");
						}
					}

					@Override
					public void onStart() {
						showLoading(favorite ? "取消收藏中..." : "收藏中...");
					}

				});
	}

	private void cancelBooking(int communityId, int productId, String mobile) {
		// On err_no 0 it toasts and closes the screen. Other error codes go to handleErrorCode:
		// true shows a login prompt, false shows the server message.
		presenter.cancelBooking(AccountManager.getInstance(activity).getToken(), communityId, productId, mobile, new HttpListener() {

			@Override
			public void onFailure(Object o) {
				handleFailure((ErrorObject) o);
			}

			@Override
			public void onSuccess(Object o) {
				handleSuccess((RequestWrapEntity) o);
			}

			public void handleSuccess(RequestWrapEntity requestWrapEntity) {
				dismissLoading();
				String data = requestWrapEntity.getData();
				if (requestWrapEntity.getErr_no() == 0) {
					// Logs the response data at error level.
					Log.e("-----cancelBook---", String.valueOf(data));
					ToastUtils.showToast(activity, "取消成功");
					finish();
				} else {
					if (!handleErrorCode(requestWrapEntity.getErr_no())) {
						ToastUtils.showToast(activity, requestWrapEntity.getErr_msg());
					} else {
						ToastUtils.showToast(activity, "请登录!");
					}
				}
			}

			public void handleFailure(ErrorObject error) {
				// A transport failure only dismisses the loading dialog; no message is shown.
				dismissLoading();
			}

			@Override
			public void onStart() {
				showLoading("取消中...");
			}

		});
	}

	private void bindTitleBar(TitleBarLayout titleBarLayout) {
		titleBar = titleBarLayout;
		titleBar.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a loaded room (still loading, failed, or released) the click does nothing.
				if (AppUtils.isLoggedIn(activity) && currentRoom != null) {
					// Favorite status 0 means the room is not yet a favorite, so it adds it; any
					// other value removes it.
					if (currentRoom.getFavorite_status() == 0) {//收藏
						toggleFavorite(false);
					} else {
						toggleFavorite(true);
					}
				}
			}
		});
	}

	@Override
	protected void reload() {
	}

	@Override
	protected void release() {
		// Clears the shared room so it can't leak into a later screen.
		currentRoom = null;
	}

	@Override
	protected void onMessage(String eventType) {
	}

	@Override
	protected String[] getEventTypes() {
		// An empty array, so this screen handles no events.
		return new String[0];
	}

}
