/*
 * Shows the smart-lock and electricity-meter panel for the signed-in user's houses. initViews
 * binds the views, builds the house picker and requests the house list. A successful list selects
 * the first house and calls loadHouseDetail, whose response fills lockInfo and electricInfo, and
 * updateDeviceViews then draws them. Pull-to-refresh and a picker choice reload only the detail
 * for currentHouse. Seeing the lock password, or opening the password, authorization and record
 * pages, depends on the app-wide verified and shown flags in MangoApplication, through
 * openVerifyPage or verifyAndRun.
 */
package com.galrono.mango_client.fragment;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseFragment;
import com.galrono.mango_client.MangoApplication;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.ClassifyInfo;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.ResponseCode;
import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.entity.ZjHomeElemeterInfo;
import com.galrono.mango_client.entity.ZjHomeLockInfo;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.service.PickerHelper;
import com.galrono.mango_client.service.RequestFactory;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.ConfigUtils;
import com.galrono.mango_client.utils.LogUtils;
import com.galrono.mango_client.utils.ScreenUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mangoc.ptr_libs.PtrClassicDefaultHeader;
import com.galrono.mangoc.ptr_libs.PtrDefaultHandler;
import com.galrono.mangoc.ptr_libs.PtrFrameLayout;
import com.galrono.mangoc.ptr_libs.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 智居锁
 */
public class SmartTabFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The picker gets this same list through setData, so clearing or refilling it changes the
	 * picker's options too.
	 */
	private ArrayList<ClassifyInfo> houseList = new ArrayList<ClassifyInfo>();
	private ClassifyInfo currentHouse;
	private PickerHelper picker;
	/**
	 * Set while a house-list request is in flight, so a second loadHouseList call in that time is
	 * dropped and no request runs twice.
	 */
	private Boolean loadingHouses = false;
	/**
	 * Set by a pull-to-refresh so the detail request shows no loading dialog. Both detail
	 * callbacks clear it again.
	 */
	private Boolean refreshingLock = false;
	private ZjHomeLockInfo lockInfo;
	private ZjHomeElemeterInfo electricInfo;
	/**
	 * Kept up to date by onVisibilityChanged. A detail request started while the fragment is
	 * hidden shows no dialog.
	 */
	private boolean visibleToUser = true;

	private PtrClassicDefaultHeader refreshHeader;
	private PtrFrameLayout refreshLayout;
	private SimpleDraweeView avatarView;
	private TextView loginText;
	private RelativeLayout headerLayout;
	private TextView pwdTitleText;
	private TextView pwdText;
	private TextView pwdStatusText;
	private RelativeLayout updatePwdLayout;
	private RelativeLayout authPwdLayout;
	private RelativeLayout lockRecordLayout;

	private TextView serialNumberText;
	private TextView electricStatusText;
	private TextView remainElectricityText;
	private TextView electricityPriceText;
	private TextView payRecordText;
	private TextView payButton;

	private RequestFactory houseApi;

	private LinearLayout electricLayout;
	private LinearLayout lockLayout;
	private RelativeLayout lockContainer;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_tab_second, null);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		if (titleBarLayout != null) {
			titleBarLayout.setTitleText(R.string.tab_smart);
			titleBarLayout.setBackShowAndListener(false, null);
		}

		// Views must be bound before the picker and the requests, because their callbacks write to
		// these views.
		bindViews();
		initPicker();
		loadHouseList();
		refreshLoginState();
	}

	private void initPicker() {
		picker = new PickerHelper(activity,
				new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3, View v) {
						// Guards against an index that no longer exists once the list has been
						// replaced by a shorter one.
						if (houseList.size() > options1) {
							// Houses are compared by house number, so picking the house already
							// shown does nothing.
							if (!TextUtils.equals(
									currentHouse.getHouse_no(),
									houseList.get(options1).getHouse_no())) {
								currentHouse = houseList.get(options1);
								loadHouseDetail();
								updateTitle(true);
							}
						}
					}
				});
		picker.setTitle("选择房间");
		// The title is set before build so the built picker uses it.
		picker.build();
	}

	private void bindViews() {
		avatarView = findView(R.id.iv_avatar);
		loginText = findView(R.id.tv_login);
		headerLayout = findView(R.id.rl_header);
		lockContainer = findView(R.id.rl_lock_layout);
		lockLayout = findView(R.id.ll_lock_layout);
		pwdTitleText = findView(R.id.tv_pwd_title);
		pwdText = findView(R.id.tv_pwd);
		pwdStatusText = findView(R.id.tv_pwd_status);
		updatePwdLayout = findView(R.id.rl_update_pwd);
		authPwdLayout = findView(R.id.rl_auth_pwd);
		lockRecordLayout = findView(R.id.rl_lock_record);
		payRecordText = findView(R.id.tv_pay_record);
		payButton = findView(R.id.bt_pay);

		electricLayout = findView(R.id.ll_electric_layout);
		serialNumberText = findView(R.id.tv_serial_number);
		electricStatusText = findView(R.id.tv_electric_status);
		remainElectricityText = findView(R.id.tv_remain_electricity);
		electricityPriceText = findView(R.id.tv_electricity_price);

		loginText.setOnClickListener(this);
		pwdTitleText.setOnClickListener(this);
		updatePwdLayout.setOnClickListener(this);
		authPwdLayout.setOnClickListener(this);
		lockRecordLayout.setOnClickListener(this);
		payRecordText.setOnClickListener(this);
		payButton.setOnClickListener(this);

		refreshHeader = new PtrClassicDefaultHeader(activity);
		// Adds 20 px of padding above the header's contents.
		refreshHeader.setPadding(0, 20, 0, 0);

		refreshLayout = rootView
				.findViewById(R.id.content_left_refresh_layout);

		// The header stays at least one second while loading and takes one second to close, so a
		// fast reply does not flash it.
		refreshLayout.setLoadingMinTime(1 * 1000);
		refreshLayout.setDurationToCloseHeader(1 * 1000);
		refreshLayout.setHeaderView(refreshHeader);
		refreshLayout.addPtrUIHandler(refreshHeader);
		// The user must pull 1.5 times the header height before a refresh starts.
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.5f);
		refreshLayout.setPtrHandler(new RefreshHandler());
	}

	private class RefreshHandler implements PtrHandler {

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame,
				View content, View header) {
			// The ternary binds looser than ||, so the whole OR chain is its condition. No
			// network, no login, or no selected house each give false. Otherwise the default check
			// allows a pull only when the content is scrolled to the top.
			return !AppUtils.isNetworkAvailable(activity)
					|| !AccountManager
							.getInstance(activity).isLoggedIn()
					|| currentHouse == null ? false : PtrDefaultHandler
					.checkContentCanBePulledDown(frame, content,
							header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// Set before the request so its onStart sees it and skips the dialog.
			refreshingLock = true;
			loadHouseDetail();
		}

	}

	/**
	 * Returns early before initViews has bound the views. Signed in, it shows the header and
	 * avatar and redraws the title and password. Signed out, it drops the house and device data
	 * and shows the login prompt.
	 */
	public void refreshLoginState() {
		if (loginText == null) {
			return;
		}
		AccountManager accountManager = AccountManager.getInstance(activity);
		if (accountManager.isLoggedIn()) {
			loginText.setVisibility(View.GONE);
			headerLayout.setVisibility(View.VISIBLE);

			// The avatar is loaded only when a user object with a non-empty image URL exists.
			// Otherwise the view keeps whatever it showed before.
			if (accountManager.getUser() != null) {
				String imageUrl = accountManager.getUser().getHead_image();
				if (!TextUtils.isEmpty(imageUrl)) {
					ImageLoader.loadImage(avatarView, Uri.parse(imageUrl));
				}
			}
			updateTitle(true);
			refreshPwdState();
		} else {
			updateTitle(false);
			electricLayout.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);

			loginText.setVisibility(View.VISIBLE);

			ImageLoader.loadResource(avatarView,
					R.mipmap.default_avatar_grey);
			lockLayout.setVisibility(View.VISIBLE);
			lockContainer.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.VISIBLE);

			currentHouse = null;
			lockInfo = null;
			electricInfo = null;
			// Clears any failure page left from an earlier request, so the login prompt is
			// visible.
			showLoadSuccess();
		}
	}

	private void updateTitle(Boolean isLoggedIn) {
		// The house name and picker button appear only when there is more than one house. With a
		// single house the fixed title stays and no picker can be opened.
		if (isLoggedIn && currentHouse != null && houseList.size() > 1) {
			titleBarLayout.setTitleText(currentHouse.getPickerViewText());
			// The icon size is 45 scaled through ScreenUtils for the current screen.
			titleBarLayout.setRightRes(R.mipmap.search,
					(int) ScreenUtils.scaleSize(activity, 45),
					(int) ScreenUtils.scaleSize(activity, 45));
			titleBarLayout.setRightOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AppUtils.isNetworkAvailable(activity)) {
						picker.show();
					} else {
						ToastUtils.showToast(activity, R.string.network_fail);
					}
				}
			});
		} else {
			titleBarLayout.setTitleText("智居");
			titleBarLayout.setRightImage(-1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			ActivityNavigator.navigateToLogin(activity);
			break;
		case R.id.tv_pwd_title:
			// Once the password is verified, tapping the title flips the shown flag, which
			// refreshPwdState uses to show or mask the password.
			if (MangoApplication.getInstance().getPwdVerified()) {
				MangoApplication.getInstance().setPwdShown(
						!MangoApplication.getInstance().getPwdShown());
				refreshPwdState();
			} else {
				openVerifyPage("action_verify_show_zj_pwd");
			}
			break;
		case R.id.rl_update_pwd:
			if (AppUtils.isLoggedIn(activity)) {
				if (MangoApplication.getInstance().getPwdVerified()) {
					// Once the password is verified, the verify step is skipped. Otherwise the verify
					// page gets the same action string, so the strings must match those checked in
					// verifyAndRun exactly, including the trailing underscore.
					verifyAndRun("action_verify_update_zj_pwd_");
				} else {
					openVerifyPage("action_verify_update_zj_pwd_");
				}
			}
			break;
		case R.id.rl_auth_pwd:
			if (AppUtils.isLoggedIn(activity)) {
				if (MangoApplication.getInstance().getPwdVerified()) {
					verifyAndRun("action_verify_auto_zj_pwd_");
				} else {
					openVerifyPage("action_verify_auto_zj_pwd_");
				}
			}
			break;
		case R.id.rl_lock_record:
			if (AppUtils.isLoggedIn(activity)) {
				if (MangoApplication.getInstance().getPwdVerified()) {
					verifyAndRun("action_verify_lock_record_");
				} else {
					openVerifyPage("action_verify_lock_record_");
				}
			}
			break;
		case R.id.tv_pay_record:
			// Uses the selected house. The refresh layout holding this view is hidden whenever no
			// house list has loaded.
			int house_id = currentHouse.getHouse_id();
			ActivityNavigator.navigateToZjRechargeRecord(activity, house_id);
			break;
		case R.id.bt_pay:
			// The meter readings and house fields are passed as they stand to the payment page.
			String serialNumber = electricInfo.getElectric_serial_no();
			int electricStatus = electricInfo.getElectric_status();
			String electricPrice = electricInfo.getUnit_price();
			String remainElectric = electricInfo.getCurrent_electricity();
			String communityName = currentHouse.getCommunity_name();
			int houseId = currentHouse.getHouse_id();
			String houseNo = currentHouse.getHouse_no();
			ActivityNavigator.navigateToZjAmmeterPay(activity, serialNumber,
					electricStatus, electricPrice, remainElectric,
					communityName, houseId, houseNo);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the page named by the action for the current house, and does nothing unless signed in
	 * with a house selected. Action strings that match none of the three branches are ignored.
	 * Each page gets a label built as community name, hyphen, house number, for example "A-101".
	 */
	public void verifyAndRun(String action) {
		if (AccountManager.getInstance(activity).isLoggedIn()
				&& currentHouse != null) {
			int house_id = currentHouse.getHouse_id();
			if (TextUtils.equals(action,
					"action_verify_update_zj_pwd_")) {
				ActivityNavigator
						.navigateToZjUpdatePwd(activity, house_id, currentHouse
								.getCommunity_name()
								+ "-"
								+ currentHouse.getHouse_no());
			} else if (TextUtils.equals(action,
					"action_verify_auto_zj_pwd_")) {
				// The authorization page gets an empty end time when no lock data has loaded.
				String endPwdTime = lockInfo != null ? lockInfo.getEnd_time()
						: "";
				ActivityNavigator.navigateToZjAuthPwd(activity, house_id,
						currentHouse.getCommunity_name() + "-"
								+ currentHouse.getHouse_no(), endPwdTime);
			} else if (TextUtils.equals(action,
					"action_verify_lock_record_")) {
				ActivityNavigator.navigateToZjOpenLockRecord(activity, house_id,
						currentHouse.getCommunity_name() + "-"
								+ currentHouse.getHouse_no());
			}
		}
	}

	/**
	 * The gesture check is used only when the user exists, has a mobile number and has a gesture
	 * password saved. Otherwise the login password page is opened. The action string is passed on
	 * in both cases.
	 */
	private void openVerifyPage(String action) {
		User user = AccountManager.getInstance(activity).getUser();
		if (user == null || TextUtils.isEmpty(user.getMobile())
				|| TextUtils.isEmpty(ConfigUtils.getGesturePassword(activity))) {
			ActivityNavigator.navigateToVerifyLoginPwd(activity, action);
		} else {
			ActivityNavigator.navigateToGestureVerify(activity, action);
		}
	}

	/**
	 * When signed out, the house is cleared and the success state is shown. When signed in, one
	 * list request runs at a time, and the fragment shares that request's RequestFactory with
	 * loadHouseDetail.
	 */
	public void loadHouseList() {
		if (!AccountManager.getInstance(activity).isLoggedIn()) {
			currentHouse = null;
			showLoadSuccess();
		} else if (!loadingHouses) {
			loadingHouses = true;
			if (houseApi == null) {
				// Created once here and reused by loadHouseDetail, which expects it to be set.
				houseApi = new RequestFactory();
			}
			houseApi.getZjRoomList(
					AccountManager.getInstance(activity).getToken(),
					new HttpListener() {

						@Override
						public void onStart() {

						}


						@Override
						public void onSuccess(Object object) {
							handleResponse((RequestWrapEntity) object);
						}

						@Override
						public void onFailure(Object result) {
							handleError((ErrorObject) result);
						}

						public void handleResponse(RequestWrapEntity response) {
							LogUtils.logDebug("kk",
									"onSuccess:" + LogUtils.toDebugString(response));
							// Success is shown first. The branches below may replace it with a
							// failure page.
							showLoadSuccess();
							loadingHouses = false;
							int code = response.getErr_no();
							if (code == 0) {
								List<ClassifyInfo> list = response
										.getBeanList(ClassifyInfo.class,
												"house_list");
								// An empty list means the user has no house. The message is shown
								// and the pull area is hidden.
								if (list.size() == 0) {
									houseList.clear();
									showLoadFail(-1, "亲还没有签约房间哦~");
									refreshLayout.setVisibility(View.GONE);
								} else {
									refreshLayout.setVisibility(View.VISIBLE);
									houseList.clear();
									houseList.addAll(list);
									picker.setData(houseList);
									// Each successful list resets the selection to the first house
									// and fetches its detail.
									currentHouse = houseList.get(0);
									loadHouseDetail();
								}
							} else {
								// Token and login errors log the user out with no failure page.
								// The refreshLoginState call below then shows the logged-out view.
								Boolean isLoginError = handleLoginError(code);
								if (!isLoginError) {
									showLoadFail(-1, response.getErr_msg());
									refreshLayout.setVisibility(View.GONE);
								}
							}
							// Runs on every response, so the title and login views match the new
							// house list.
							refreshLoginState();
						}

						public void handleError(ErrorObject response) {
							loadingHouses = false;
							// Ends any running pull-to-refresh so its header does not stay open
							// after the failure.
							refreshLayout.refreshComplete();
							showLoadFail(-1, "获取房间类别失败");
							refreshLayout.setVisibility(View.GONE);
							refreshLoginState();
						}

					});
		}
	}

	/**
	 * Fetches the lock and meter data for currentHouse. When signed out it only clears the stored
	 * data and leaves the views alone. With no house it shows a failure page.
	 */
	public void loadHouseDetail() {
		if (!AccountManager.getInstance(activity).isLoggedIn()) {
			electricInfo = null;
			lockInfo = null;
		} else {
			if (currentHouse == null) {
				showLoadFail(-1, "获取房间类别失败");
				refreshLayout.setVisibility(View.GONE);
				refreshLoginState();
			} else {
				houseApi.getZjRoomInfo(
						AccountManager.getInstance(activity).getToken(),
						currentHouse.getHouse_id(), new HttpListener() {

							@Override
							public void onStart() {
								// pull-to-refresh shows its own header, so no dialog then
								if (!refreshingLock && visibleToUser) {
									showLoadingDialog();
								}
							}


							@Override
							public void onSuccess(Object object) {
								handleResponse((RequestWrapEntity) object);
							}

							@Override
							public void onFailure(Object result) {
								handleError((ErrorObject) result);
							}

							public void handleResponse(RequestWrapEntity response) {
								// Cleared before anything else, so the next request shows its
								// dialog again.
								refreshingLock = false;
								refreshLayout.refreshComplete();
								showLoadSuccess();
								int code = response.getErr_no();
								if (code == 0) {
									// On success both values are replaced, and either may come
									// back null when that device is missing.
									electricInfo = response.getSingleBean(
											ZjHomeElemeterInfo.class,
											"elemeter_info");
									lockInfo = response
											.getSingleBean(ZjHomeLockInfo.class,
													"lock_info");
									updateDeviceViews();
								} else {
									Boolean isLoginError = handleLoginError(code);
									if (!isLoginError) {
										showLoadFail(-1, response.getErr_msg());
										refreshLayout.setVisibility(View.GONE);
									}
								}
								// The dialog is dismissed after the views are updated, on both the
								// success and the error-code paths.
								dismissLoadingDialog();
							}

							public void handleError(ErrorObject response) {
								refreshingLock = false;
								dismissLoadingDialog();
								refreshLayout.refreshComplete();
								// After a network failure the data already shown is kept. The
								// failure page appears only when the lock or meter data was never
								// loaded.
								if (electricInfo == null || lockInfo == null) {
									showLoadFail(-1, "获取房间信息失败");
									refreshLayout.setVisibility(View.GONE);
									refreshLoginState();
								}
							}

						});
			}
		}
	}

	/**
	 * Does nothing before the views are bound. The lock and meter sections are shown or hidden on
	 * their own, and a failure page appears only when both are missing.
	 */
	private void updateDeviceViews() {
		if (lockLayout != null) {
			LogUtils.logDebug("kk", "mZjHomeLockInfo status:"
					+ (lockInfo != null ? lockInfo.getLock_status() : null));
			LogUtils.logDebug("kk", "mZjHomeElemeterInfo:" + LogUtils.toDebugString(electricInfo));
			if (!isLockEmpty()) {
				lockLayout.setVisibility(View.VISIBLE);
				lockContainer.setVisibility(View.VISIBLE);
				int lockStatus = lockInfo.getLock_status();
				// Statuses from 0 to 5 get their own label. Any other value keeps this default.
				String lockText = "未配置";
				if (lockStatus == 1) {
					lockText = "初始化";
				} else if (lockStatus == 2) {
					lockText = "已生效";
				} else if (lockStatus == 3) {
					lockText = "将生效";
				} else if (lockStatus == 4) {
					lockText = "已过期";
				} else if (lockStatus == 5) {
					lockText = "已冻结";
				} else if (lockStatus == 0) {
					lockText = "处理中";
				}
				pwdStatusText.setText(lockText);
				// A status change also redraws the password row, so a new password or mask shows
				// right away.
				refreshPwdState();
			} else {
				lockContainer.setVisibility(View.GONE);
				lockLayout.setVisibility(View.GONE);
			}
			if (!isElectricEmpty()) {
				electricLayout.setVisibility(View.VISIBLE);
				serialNumberText.setText(electricInfo.getElectric_serial_no());
				int electricStatus = electricInfo.getElectric_status();
				// Status -1 sets only the text and leaves the colour from an earlier draw. Values
				// other than -1, 1 and 2 change nothing.
				if (electricStatus == -1) {
					electricStatusText.setText("未知");
				} else if (electricStatus == 1) {
					electricStatusText.setText("合闸");
					electricStatusText.setTextColor(activity.getResources()
							.getColor(R.color.color_3b9f2e));
				} else if (electricStatus == 2) {
					electricStatusText.setText("跳闸");
					electricStatusText.setTextColor(activity.getResources()
							.getColor(R.color.color_ff4800));
				}

				// A remaining amount that contains a minus sign, such as "-3.20", is drawn in the
				// color_ff4800 colour. "12.50" gets color_3b9f2e.
				if (!TextUtils.isEmpty(electricInfo.getCurrent_electricity())
						&& electricInfo.getCurrent_electricity().contains("-")) {
					remainElectricityText.setTextColor(activity.getResources()
							.getColor(R.color.color_ff4800));
				} else {
					remainElectricityText.setTextColor(activity.getResources()
							.getColor(R.color.color_3b9f2e));
				}
				remainElectricityText.setText(AppUtils.formatMoney(electricInfo
						.getCurrent_electricity()));
				electricityPriceText.setText(AppUtils.formatMoney(electricInfo
						.getUnit_price()) + "元/度");
			} else {
				electricLayout.setVisibility(View.GONE);
			}
			// A house with neither device gets a failure page in place of an empty panel.
			if (isElectricEmpty() && isLockEmpty()) {
				showLoadFail(-1, "当前房间未配置智能硬件");
				refreshLayout.setVisibility(View.GONE);
			} else {
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A lock is treated as absent when there is no data or its status is -1.
	 */
	private Boolean isLockEmpty() {
		if (lockInfo == null || lockInfo.getLock_status() == -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A meter counts as absent when it has no serial number, whatever its other fields hold.
	 */
	private Boolean isElectricEmpty() {
		if (electricInfo == null
				|| TextUtils.isEmpty(electricInfo.getElectric_serial_no())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true after logging out for the three session codes, so callers skip their own error
	 * page. Any other code returns false.
	 */
	public Boolean handleLoginError(int code) {
		if (code == ResponseCode.NO_LOGIN
				|| code == ResponseCode.TOKEN_OVERDUE
				|| code == ResponseCode.TOKEN_UNEXIST) {
			AccountManager.getInstance(activity).logout();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The shown flag is app-wide, so it lasts across visits to this tab. When it is set but no
	 * lock data has loaded, the password text is left as it was. The masked text is always six
	 * asterisks, whatever the password length.
	 */
	private void refreshPwdState() {
		if (MangoApplication.getInstance().getPwdShown()) {
			if (lockInfo != null) {
				pwdText.setText(lockInfo.getLock_pwd());
			}
			// setCompoundDrawables draws with the bounds it is given, so they are set to the
			// drawable's size first.
			Drawable drawable = getResources().getDrawable(R.mipmap.zj_on);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			pwdTitleText.setCompoundDrawables(null, null, drawable, null);
		} else {
			Drawable drawable = getResources().getDrawable(R.mipmap.zj_off);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			pwdText.setText("******");
			pwdTitleText.setCompoundDrawables(null, null, drawable, null);
		}
	}

	/**
	 * Each time the tab becomes visible the login views are synced again. A signed-in user with no
	 * house, for example one who just logged in elsewhere, gets a new list request.
	 */
	@Override
	protected void onVisibilityChanged(Boolean visibility) {
		this.visibleToUser = visibility;
		if (visibility) {
			refreshLoginState();
			if (currentHouse == null
					&& AccountManager.getInstance(activity).isLoggedIn()) {
				loadHouseList();
			}
		}
	}

	@Override
	protected void release() {

	}

}
