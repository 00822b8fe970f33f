/*
 * Builds and starts the app's server calls. Almost every method creates a fresh request object,
 * calls its start method with the arguments in the same order, and returns that object. The caller
 * receives results through the listener it supplied and can keep the returned object as its handle
 * on the call. No state is kept between calls; where a token is needed, the caller passes it each
 * time. checkVersion instead wraps its own listener and reports one of three outcomes to a
 * VersionCheckListener, and openContractTemplate builds a URL and opens it in a web view rather
 * than issuing a request.
 */
package com.galrono.mango_client.service;

import android.content.Context;
import android.text.TextUtils;

import com.library.network.other.HttpAsyncProgressListener;
import com.library.network.other.HttpListener;
import com.library.utils.UIUtil;
import com.galrono.mango_client.MangoApplication;
import com.galrono.mango_client.api.AboutUsRequest;
import com.galrono.mango_client.api.AmmeterPayRequest;
import com.galrono.mango_client.api.CancelBookRequest;
import com.galrono.mango_client.api.CancleRepairRequest;
import com.galrono.mango_client.api.CheckVersionRequest;
import com.galrono.mango_client.api.CloseOrderRequest;
import com.galrono.mango_client.api.CommunityDetailRequest;
import com.galrono.mango_client.api.ContractDetailRequest;
import com.galrono.mango_client.api.ContractListRequest;
import com.galrono.mango_client.api.ContractOrderDetailRequest;
import com.galrono.mango_client.api.ContractSignRequest;
import com.galrono.mango_client.api.CreateRoomFeeOrderRequest;
import com.galrono.mango_client.api.CreateRoomRepairOrderRequest;
import com.galrono.mango_client.api.DyfdHttpRequest;
import com.galrono.mango_client.api.ExitRoomListRequest;
import com.galrono.mango_client.api.FavoriteOperationRequest;
import com.galrono.mango_client.api.ForgetPwdRequest;
import com.galrono.mango_client.api.HomePageRequest;
import com.galrono.mango_client.api.LoginRequest;
import com.galrono.mango_client.api.MessageCenterRequest;
import com.galrono.mango_client.api.MessageDetailRequest;
import com.galrono.mango_client.api.MessageSignRequest;
import com.galrono.mango_client.api.MyCollectRequest;
import com.galrono.mango_client.api.MyOrderDetailRequest;
import com.galrono.mango_client.api.MyOrderRequest;
import com.galrono.mango_client.api.ObtainUserRequest;
import com.galrono.mango_client.api.RechargeRecordRequest;
import com.galrono.mango_client.api.RegisterRequest;
import com.galrono.mango_client.api.RepairDetailRequest;
import com.galrono.mango_client.api.RepairRecordRequest;
import com.galrono.mango_client.api.RoomDetailRequest;
import com.galrono.mango_client.api.RoomFeeClassifyRequest;
import com.galrono.mango_client.api.RoomFeeListRequest;
import com.galrono.mango_client.api.RoomRepairListRequest;
import com.galrono.mango_client.api.SendSmsCodeRequest;
import com.galrono.mango_client.api.StewardRequest;
import com.galrono.mango_client.api.SubmitAppointRequest;
import com.galrono.mango_client.api.ToDoNoteRequest;
import com.galrono.mango_client.api.UploadHeadRequest;
import com.galrono.mango_client.api.UploadUserInfoRequest;
import com.galrono.mango_client.api.VerifyPwdRequest;
import com.galrono.mango_client.api.YudingInfoRequest;
import com.galrono.mango_client.api.YudingRequest;
import com.galrono.mango_client.api.YuyueRequest;
import com.galrono.mango_client.api.ZjAuthRecordRequest;
import com.galrono.mango_client.api.ZjOpenLockRecordRequest;
import com.galrono.mango_client.api.ZjOperateAuthPwdRequest;
import com.galrono.mango_client.api.ZjRoomInfoRequest;
import com.galrono.mango_client.api.ZjRoomListRequest;
import com.galrono.mango_client.api.ZjSubmitAuthPwdRequest;
import com.galrono.mango_client.api.ZjUpdatePwdRequest;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.RequestWrapEntityV2;
import com.galrono.mango_client.entity.VersionInfo;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.ConfigUtils;
import com.galrono.mango_client.utils.JsonUtils;
import com.galrono.mango_client.utils.LogUtils;
import com.galrono.mango_client.listener.VersionCheckListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的封装工厂
 */
public class RequestFactory {

    /*
    登录接口
     */
    public LoginRequest login(String phone, String password, HttpListener<RequestWrapEntity> loginListener) {
        // Takes no access token, only the phone and password, and delivers the outcome to
        // loginListener.
        LoginRequest login = new LoginRequest();
        login.login(phone, password, loginListener);
        return login;
    }

    //获取管家的资料接口
    public StewardRequest getSteward(HttpListener<RequestWrapEntity> listener) {
        // Like getAboutUs and getHomePage, this call takes no access token; only the listener is
        // forwarded.
        StewardRequest steward = new StewardRequest();
        steward.steward(listener);
        return steward;
    }

    //获取关于我们的资料
    public AboutUsRequest getAboutUs(HttpListener<RequestWrapEntity> listener) {
        AboutUsRequest aboutUs = new AboutUsRequest();
        aboutUs.aboutUs(listener);
        return aboutUs;
    }

    //预约接口
    public YuyueRequest getMyYuyue(String accessToken, int page, String mobile, HttpListener<RequestWrapEntity> listener) {
        // The mobile number follows the token and page, in that order.
        YuyueRequest request = new YuyueRequest();
        request.yuyue(accessToken, page, mobile, listener);
        return request;
    }

    //获取我的订单信息
    public MyOrderRequest getMyOrder(String accessToken, int page, HttpListener<RequestWrapEntity> listener) {
        MyOrderRequest request = new MyOrderRequest();
        request.myOrder(accessToken, page, listener);
        return request;
    }

    //获取我的订单详情
    public MyOrderDetailRequest getMyOrderDetail(String accessToken, int page, int orderId, HttpListener<RequestWrapEntity> listener) {
        // Both a page number and an order id are forwarded, page first; swapping the two int
        // arguments still compiles but asks for different data.
        MyOrderDetailRequest request = new MyOrderDetailRequest();
        request.myOrderDetail(accessToken, page, orderId, listener);
        return request;
    }

    //获取维修详情
    public RepairDetailRequest getRepairDetail(String accessToken, int applyId, HttpListener<RequestWrapEntity> listener) {
        // Takes the same kind of applyId that cancelRepair takes.
        RepairDetailRequest request = new RepairDetailRequest();
        request.repairDetail(accessToken, applyId, listener);
        return request;
    }

    //关闭订单
    public CloseOrderRequest closeOrder(String accessToken, String ordersNo, HttpListener<RequestWrapEntity> listener) {
        // The order is identified by its order number string rather than by an int id, unlike
        // getMyOrderDetail.
        CloseOrderRequest request = new CloseOrderRequest();
        request.closeOrder(accessToken, ordersNo, listener);
        return request;
    }

    //水电缴费请求
    public AmmeterPayRequest payAmmeter(String accessToken, int houseId, String amount, HttpListener<RequestWrapEntity> listener) {
        // The amount is passed as a String, so this method does no formatting or range check on
        // it.
        AmmeterPayRequest request = new AmmeterPayRequest();
        request.ammeterPay(accessToken, houseId, amount, listener);
        return request;
    }

    //取消报修
    public CancleRepairRequest cancelRepair(String accessToken, int applyId, HttpListener<RequestWrapEntity> listener) {
        CancleRepairRequest request = new CancleRepairRequest();
        request.cancelRepair(accessToken, applyId, listener);
        return request;
    }

    //我的收藏
    public MyCollectRequest getMyCollect(String accessToken, int page, HttpListener<RequestWrapEntity> listener) {
        MyCollectRequest request = new MyCollectRequest();
        request.myCollect(accessToken, page, listener);
        return request;
    }

    //充值记录的请求
    public RechargeRecordRequest getRechargeRecord(String accessToken, int page, int houseId, HttpListener<RequestWrapEntity> listener) {
        // page precedes houseId; both are ints, so an argument mix-up would not be caught by the
        // compiler.
        RechargeRecordRequest request = new RechargeRecordRequest();

        request.rechargeRecord(accessToken, page, houseId, listener);

        return request;
    }

    /*
    消息中心的请求
     */
    public MessageCenterRequest getMessageCenter(String accessToken, int page, int typeId, HttpListener<RequestWrapEntity> listener) {

        // page precedes typeId, and both are ints, so their order has to be kept by the caller.
        MessageCenterRequest request = new MessageCenterRequest();

        request.messageCenter(accessToken, page, typeId, listener);
        return request;
    }


    /*
    消息中消息的详情:当点击消息中心的条目时请求的接口
     */
    public MessageDetailRequest getMessageDetail(String accessToken, int messageId, HttpListener<RequestWrapEntity> listener) {

        // The message is identified by an int id alone, besides the token.
        MessageDetailRequest request = new MessageDetailRequest();

        request.messageDetail(accessToken, messageId, listener);

        return request;
    }

    /*
    请求接口：签收接口
     */
    public MessageSignRequest signMessage(String accessToken, int id, HttpListener<RequestWrapEntity> listener) {

        MessageSignRequest request = new MessageSignRequest();

        // The id is forwarded unchanged to MessageSignRequest; nothing here checks it against
        // earlier results.
        request.messageSign(accessToken, id, listener);

        return request;
    }

    //维修记录
    public RepairRecordRequest getRepairRecord(String accessToken, int page, HttpListener<RequestWrapEntity> listener) {

        RepairRecordRequest request = new RepairRecordRequest();

        request.repairRecord(accessToken, page, listener);

        return request;
    }

    //请求预定信息
    public YudingRequest getYuding(String accessToken, int page, HttpListener<RequestWrapEntity> listener) {

        // A paged list: each page is a separate call with its own request object.
        YudingRequest request = new YudingRequest();

        request.yuding(accessToken, page, listener);

        return request;

    }

    //请求预定详情
    public YudingInfoRequest getYudingInfo(String accessToken, int bookingId, int communityId, HttpListener<RequestWrapEntity> listener) {

        YudingInfoRequest request = new YudingInfoRequest();

        // bookingId comes before communityId; both are ints.
        request.yudingInfo(accessToken, bookingId, communityId, listener);
        return request;

    }

    //注册
    public RegisterRequest register(String phone, String smsCode, String password, HttpListener<RequestWrapEntity> listener) {

        RegisterRequest request = new RegisterRequest();
        // register and forgetPwd take the same three Strings in the same order (phone, SMS code,
        // password) and no token; mixing up the Strings compiles silently.
        request.register(phone, smsCode, password, listener);

        return request;

    }

    //忘记密码
    public ForgetPwdRequest forgetPwd(String phone, String smsCode, String password, HttpListener<RequestWrapEntity> listener) {

        ForgetPwdRequest request = new ForgetPwdRequest();
        request.forgetPwd(phone, smsCode, password, listener);

        return request;

    }

    //个人信息
    public ObtainUserRequest getUser(String accessToken, HttpListener<RequestWrapEntity> listener) {
        // Shares its name with AccountManager.getUser but only starts a server call; it changes no
        // stored account state.
        ObtainUserRequest request = new ObtainUserRequest();
        request.getUser(accessToken, listener);
        return request;
    }

    //保存上传的信息
    public UploadUserInfoRequest uploadUserInfo(String token, String name, int sex, int cardTypeId,
                                                String cardNo, List<String> images,
                                                HttpAsyncProgressListener<RequestWrapEntity> listener) {
        // Uploads take an HttpAsyncProgressListener rather than an HttpListener, as uploadHead and
        // createRoomRepairOrder do; here the images are passed as a List.
        UploadUserInfoRequest request = new UploadUserInfoRequest();
        request.upload(token, name, sex, cardTypeId, cardNo, images, listener);

        return request;
    }

    //保存上传的头像信息
    public UploadHeadRequest uploadHead(String token, String localFilePath, HttpAsyncProgressListener<RequestWrapEntity> listener) {
        UploadHeadRequest request = new UploadHeadRequest();
        // localFilePath is forwarded as a plain path string; this method does not check that the
        // file exists.
        request.uploadHead(token, localFilePath, listener);
        return request;
    }

    //发送验证码
    public SendSmsCodeRequest sendSmsCode(String phone, int type, HttpListener<RequestWrapEntity> listener) {
        SendSmsCodeRequest sendSmsCodeRequest = new SendSmsCodeRequest();
        // No validation of phone or type happens here; both are forwarded as given.
        sendSmsCodeRequest.sendSms(phone, type, listener);
        return sendSmsCodeRequest;
    }

    //版本更新
    public void checkVersion(final Context context, final VersionCheckListener resultListener) {
        // The HttpListener has no type argument, so the response arrives as Object and is cast to
        // RequestWrapEntity in onSuccess. Results reach the caller only through resultListener's
        // three callbacks.
        CheckVersionRequest checkVersionRequest = new CheckVersionRequest();

        checkVersionRequest.checkVersion(context.getPackageName(), new HttpListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object response) {
                RequestWrapEntity entity = (RequestWrapEntity) response;
                // Only err_no 0 counts as success; any other code falls through to onNoUpdate
                // below.
                if (entity.getErr_no() == 0) {
                    String data = entity.getData();
                    if (data != null) {
                        try {
                            // An exception anywhere in this block is printed, and the check then
                            // ends in onNoUpdate. This includes a parse error or a null
                            // version_desc reaching replace.
                            VersionInfo versionInfo = JsonUtils.parseObject(data, VersionInfo.class);
                            if (versionInfo != null) {
                                String lastVersion = versionInfo.getCurr_version();
                                String currVersion = UIUtil.getAppVersionName(context);
                                LogUtils.logDebug("kk", "lastVersion:" + lastVersion + ";currVersion：" + currVersion + ";" + AppUtils.isVersionNewer(currVersion, lastVersion));
                                // The installed version name is compared with the server's
                                // curr_version; the log line above prints the same comparison
                                // result.
                                if (AppUtils.isVersionNewer(currVersion, lastVersion)) {
                                    String forceUpdate = versionInfo.getForce_update();
                                    String apkUrl = versionInfo.getDownload_url();
                                    // Each two-character sequence of backslash and n in the
                                    // description becomes a real newline, so a description holding
                                    // that sequence between two words displays as two lines.
                                    String tips = versionInfo.getVersion_desc().replace("\\n", "\n");

                                    // Only the exact string "1" forces the update;
                                    // TextUtils.equals tolerates null, so null, "0" or any other
                                    // value gives the optional update.
                                    if (TextUtils.equals(forceUpdate, "1")) {
                                        resultListener.onForcedUpdate(lastVersion, tips, apkUrl);
                                    } else {
                                        resultListener.onOptionalUpdate(lastVersion, tips, apkUrl);
                                    }
                                    // Returning here skips the onNoUpdate call after the block, so
                                    // the listener receives a single result.
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // No newer version, an error code, missing data or a parse failure ends the check
                // as a failed request does.
                resultListener.onNoUpdate();
            }

            @Override
            public void onFailure(Object responseErrorObject) {
                // A failed request is reported the same way as "no newer version", so callers
                // cannot tell the two apart.
                resultListener.onNoUpdate();
            }
        });


    }


    /**
     * 获取首页模块信息
     *
     * @param listener
     * @return
     */
    public HomePageRequest getHomePage(HttpListener<RequestWrapEntity> listener) {
        HomePageRequest request = new HomePageRequest();
        // Takes no token; the home page modules are requested with only a listener.
        request.requestData(listener);
        return request;
    }

    /**
     * 获取社区详情
     *
     * @param communityId
     * @param listener
     * @return
     */
    public CommunityDetailRequest getCommunityDetail(int communityId, HttpListener<RequestWrapEntityV2> listener) {
        CommunityDetailRequest request = new CommunityDetailRequest();
        // Community and room details use a listener on RequestWrapEntityV2 rather than
        // RequestWrapEntity, and the listener type must match.
        request.requestData(communityId, listener);
        return request;
    }

    /**
     * 获取房间详情
     *
     * @param accessToken
     * @param bookingId
     * @param fromType
     * @param communityId
     * @param productId
     * @param mobile
     * @param listener
     * @return
     */
    public RoomDetailRequest getRoomDetail(String accessToken, int bookingId, int fromType, int communityId, int productId, String mobile,
                                           HttpListener<RequestWrapEntityV2> listener) {
        RoomDetailRequest request = new RoomDetailRequest();
        // Seven arguments are forwarded in declaration order; fromType and the three ids are all
        // ints, so their order matters.
        request.requestData(accessToken, bookingId, fromType, communityId, productId, mobile, listener);
        return request;
    }

    /**
     * 提交租房预约
     *
     * @param accessToken
     * @param communityId
     * @param productId
     * @param name
     * @param lookTime
     * @param listener
     * @return
     */
    public SubmitAppointRequest submitAppoint(String accessToken, int communityId, int productId,
                                              String name, String mobile, String lookTime,
                                              HttpListener<RequestWrapEntity> listener) {
        SubmitAppointRequest request = new SubmitAppointRequest();
        // mobile sits between name and lookTime, and all three are Strings, so the compiler cannot
        // catch a swap.
        request.requestData(accessToken, communityId, productId, name, mobile, lookTime, listener);
        return request;
    }

    /**
     * 取消预订
     *
     * @param accessToken
     * @param communityId
     * @param productId
     * @param mobile
     * @param listener
     * @return
     */
    public CancelBookRequest cancelBooking(String accessToken, int communityId, int productId, String mobile,
                                           HttpListener<RequestWrapEntity> listener) {
        CancelBookRequest request = new CancelBookRequest();
        // The booking to cancel is identified by community, product and mobile rather than by a
        // booking id.
        request.cancelBooking(accessToken, communityId, productId, mobile, listener);

        return request;
    }

    /**
     * 获取待办事项
     *
     * @param accessToken
     * @param listener
     * @return
     */
    public ToDoNoteRequest getToDoNote(String accessToken, HttpListener<RequestWrapEntity> listener) {
        ToDoNoteRequest request = new ToDoNoteRequest();
        // Needs only the token; the to-do items are fetched in a single unpaged call.
        request.requestData(accessToken, listener);
        return request;
    }

    /**
     * 获取合同列表
     *
     * @param accessToken
     * @param pageIndex
     * @param listener
     * @return
     */
    public ContractListRequest getContractList(String accessToken, int pageIndex, HttpListener<RequestWrapEntityV2> listener) {
        ContractListRequest request = new ContractListRequest();
        // Contract calls use the V2 wrapper for their listener, like the community and room detail
        // calls.
        request.requestData(accessToken, pageIndex, listener);
        return request;
    }


    /**
     * 获取合同详情
     *
     * @param signingId
     * @param page
     * @param accessToken
     * @param listener
     * @return
     */
    public ContractDetailRequest getContractDetail(int signingId, int page, String accessToken,
                                                   HttpListener<RequestWrapEntityV2> listener) {
        ContractDetailRequest request = new ContractDetailRequest();
        // Here the token comes third, after signingId and page, unlike most methods in this class
        // where it comes first.
        request.requestData(signingId, page, accessToken, listener);

        return request;
    }

    /**
     * 获取退房申请列表
     *
     * @param contractId
     * @param accessToken
     * @param listener
     * @return
     */
    public ExitRoomListRequest getExitRoomList(int contractId, String accessToken, HttpListener<RequestWrapEntity> listener) {
        ExitRoomListRequest request = new ExitRoomListRequest();

        // contractId precedes accessToken, the same order signContract and getContractOrderDetail
        // use.
        request.requestData(contractId, accessToken, listener);

        return request;
    }

    public ContractOrderDetailRequest getContractOrderDetail(int orderId, String accessToken, HttpListener<RequestWrapEntityV2> listener) {
        ContractOrderDetailRequest request = new ContractOrderDetailRequest();
        // orderId comes first and the token second, matching the other contract calls.
        request.requestData(orderId, accessToken, listener);
        return request;
    }

    /**
     * 电子签
     *
     * @param contractId
     * @param accessToken
     * @param listener
     * @return
     */
    public ContractSignRequest signContract(int contractId, String accessToken, HttpListener<RequestWrapEntity> listener) {
        ContractSignRequest request = new ContractSignRequest();
        // Starts the electronic signing call with the contract id and token.
        request.requestData(contractId, accessToken, listener);

        return request;
    }

    /**
     * 打开合同模板
     */
    public void openContractTemplate(Context context, String accessToken, int contractId) {
        // The result has the form BaseUrl + "/signing/template?client_id=" + app key + "&param=" +
        // the encrypted JSON. The JSON holds the common fields plus access_token and id.
        StringBuilder sb = new StringBuilder(DyfdHttpRequest.BaseUrl + "/signing/template?");

        sb.append("client_id=").append(ConfigUtils.getAppKey()).append("&");
        sb.append("param=");

        JSONObject data = buildCommonParams();

        try {
            data.put("access_token", accessToken);
            data.put("id", contractId);

            // If a put throws, the exception is printed, nothing is appended after "param=", and
            // the page still opens with that empty value.
            String encryptedParams = AppUtils.encryptParam(data.toString());
            sb.append(encryptedParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.logDebug("kk", "contractTemplate:" + sb.toString());

        // No request object or listener is involved, so this method returns nothing and reports no
        // result.
        ActivityNavigator.navigateToCommonWebView(context, sb.toString());
    }

    /**
     * Starts a JSON payload with a fixed source value of 4 and the running version name taken from
     * MangoApplication. Callers add their own keys to the returned object.
     */
    private JSONObject buildCommonParams() {
        JSONObject data = new JSONObject();

        try {
            data.put("source", 4);
            data.put("version", MangoApplication.getInstance().getVersionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 获取房屋缴费类型
     *
     * @param accessToken
     * @param houseId
     * @param listener
     * @return
     */
    public RoomFeeClassifyRequest getRoomFeeClassify(String accessToken, int houseId, HttpListener<RequestWrapEntity> listener) {
        RoomFeeClassifyRequest request = new RoomFeeClassifyRequest();
        // houseId selects which house's fee types are returned.
        request.roomFeeClassify(accessToken, houseId, listener);

        return request;
    }


    /**
     * 获取房屋缴费列表
     *
     * @param accessToken
     * @param listener
     * @return
     */
    public RoomFeeListRequest getRoomFeeList(String accessToken, HttpListener<RequestWrapEntity> listener) {
        RoomFeeListRequest request = new RoomFeeListRequest();
        // Needs only the token; no house id is passed, unlike getRoomFeeClassify.
        request.roomFeeList(accessToken, listener);

        return request;
    }

    /**
     * 创建房屋缴费订单
     *
     * @return
     */
    public CreateRoomFeeOrderRequest createRoomFeeOrder(String accessToken, int houseId,
                                                        String feeList, String totalAmount,
                                                        HttpListener<RequestWrapEntity> listener) {
        CreateRoomFeeOrderRequest orderRequest = new CreateRoomFeeOrderRequest();

        // feeList and totalAmount arrive as Strings already built by the caller; neither is parsed
        // or checked here.
        orderRequest.creatRoomFeeOrder(accessToken, houseId, feeList, totalAmount, listener);

        return orderRequest;
    }

    /**
     * 验证密码
     *
     * @param mobile
     * @param pwd
     * @param listener
     * @return
     */
    public VerifyPwdRequest verifyPwd(String mobile, String pwd, HttpListener<RequestWrapEntity> listener) {
        VerifyPwdRequest request = new VerifyPwdRequest();
        // Takes the mobile number and password without a token.
        request.verifyPwd(mobile, pwd, listener);

        return request;
    }

    /**
     * 收藏操作
     *
     * @param accessToken
     * @param logsId
     * @param typeId
     * @param action
     * @param listener
     * @return
     */
    public FavoriteOperationRequest favoriteOperation(String accessToken, int logsId, int typeId, String action,
                                                      HttpListener<RequestWrapEntity> listener
    ) {
        FavoriteOperationRequest request = new FavoriteOperationRequest();
        // action is a free String passed through; logsId and typeId are both ints, in that order.
        request.favoriteOperation(accessToken, logsId, typeId, action, listener);

        return request;
    }


    /**
     * 获取维修接口列表
     *
     * @param accessToken
     * @param listener
     * @return
     */
    public RoomRepairListRequest getRoomRepairList(String accessToken, HttpListener<RequestWrapEntity> listener) {
        RoomRepairListRequest request = new RoomRepairListRequest();
        // Needs only the token and lists the repair items in one call.
        request.roomRepairList(accessToken, listener);

        return request;
    }

    public CreateRoomRepairOrderRequest createRoomRepairOrder(String accessToken, int houseId,
                                                              String applyList, String[] images,
                                                              HttpAsyncProgressListener<RequestWrapEntity> listener) {
        CreateRoomRepairOrderRequest request = new CreateRoomRepairOrderRequest();
        // Images are passed as a String array here, whereas uploadUserInfo takes a List.
        request.creatRoomRepairOrder(accessToken, houseId, applyList, images, listener);
        return request;
    }

    /**
     * 我的房间列表
     *
     * @param accessToken
     * @param listener
     * @return
     */
    public ZjRoomListRequest getZjRoomList(String accessToken, HttpListener<RequestWrapEntity> listener) {
        ZjRoomListRequest request = new ZjRoomListRequest();
        // Uses the obtainData start method, as getZjRoomInfo does; only the token is forwarded.
        request.obtainData(accessToken, listener);

        return request;
    }

    /**
     * 获取房间详细信息
     *
     * @return
     */
    public ZjRoomInfoRequest getZjRoomInfo(String accessToken, int houseId, HttpListener<RequestWrapEntity> listener) {
        ZjRoomInfoRequest request = new ZjRoomInfoRequest();
        // houseId follows the token, as in the other room lock calls.
        request.obtainData(accessToken, houseId, listener);

        return request;
    }

    /**
     * 修改房间授权密码
     *
     * @param accessToken
     * @param pwd
     * @param houseId
     * @param listener
     * @return
     */
    public ZjUpdatePwdRequest updateAuthPwd(String accessToken, String pwd, int houseId, HttpListener<RequestWrapEntity> listener) {
        ZjUpdatePwdRequest request = new ZjUpdatePwdRequest();
        // The new pwd comes before houseId here, so the String and int positions differ from
        // submitAuthPwd.
        request.updatePwd(accessToken, pwd, houseId, listener);

        return request;
    }

    /**
     * 提交临时授权密码
     *
     * @param accessToken
     * @param houseId
     * @param name
     * @param mobile
     * @param startTime
     * @param listener
     * @return
     */
    public ZjSubmitAuthPwdRequest submitAuthPwd(String accessToken, int houseId, String name, String mobile, String startTime, String endTime, HttpListener<RequestWrapEntity> listener) {
        ZjSubmitAuthPwdRequest request = new ZjSubmitAuthPwdRequest();
        // startTime and endTime are forwarded as Strings; no format or ordering check is made on
        // them.
        request.submitAuthPwd(accessToken, houseId, name, mobile, startTime, endTime, listener);

        return request;
    }

    /**
     * 授权密码记录
     *
     * @param accessToken
     * @param houseId
     * @param startTime
     * @param endTime
     * @param page
     * @param listener
     * @return
     */
    public ZjAuthRecordRequest getAuthRecord(String accessToken, int houseId, String startTime,
                                             String endTime, int page, HttpListener<RequestWrapEntity> listener) {

        ZjAuthRecordRequest request = new ZjAuthRecordRequest();
        // Takes the same argument order as getOpenLockRecord: token, houseId, startTime, endTime,
        // then page.
        request.authRecord(accessToken, houseId, startTime, endTime, page, listener);

        return request;
    }

    /**
     * 开门记录
     *
     * @param accessToken
     * @param houseId
     * @param startTime
     * @param endTime
     * @param page
     * @param listener
     * @return
     */
    public ZjOpenLockRecordRequest getOpenLockRecord(String accessToken, int houseId, String startTime,
                                                     String endTime, int page,
                                                     HttpListener<RequestWrapEntity> listener) {

        ZjOpenLockRecordRequest request = new ZjOpenLockRecordRequest();
        // The time range and page are forwarded unchanged; an empty range is left for the request
        // class to handle.
        request.openLockRecord(accessToken, houseId, startTime, endTime, page, listener);

        return request;
    }

    /**
     * 授权密码操作
     *
     * @param accessToken
     * @param pwdId
     * @param type
     * @param listener
     * @return
     */
    public ZjOperateAuthPwdRequest operateAuthPwd(String accessToken, int pwdId, String type, HttpListener<RequestWrapEntity> listener) {
        ZjOperateAuthPwdRequest request = new ZjOperateAuthPwdRequest();
        // type is a String chosen by the caller and forwarded with the password id pwdId.
        request.operateAuthPwd(accessToken, pwdId, type, listener);

        return request;
    }
}
