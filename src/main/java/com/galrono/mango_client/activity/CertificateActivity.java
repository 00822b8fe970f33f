/*
 * Shows the logged-in user's identity verification form, fills it from the stored account record
 * and sends it for review. setupTitleBar binds the views and then calls loadUserInfo, which fills
 * the fields, marks rejected items in red and enables or disables the inputs according to
 * verifyStatus. Tapping one of the three card images stores its slot in picIndex and opens a
 * camera-or-album sheet. The result comes back through onActivityResult, and loadPickedImage
 * stores a scaled copy's path in cardImages at that slot. The submit dialog checks the form and
 * passes it to uploadCertificate, whose success switches the page to the pending look.
 */
package com.galrono.mango_client.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.library.network.other.HttpAsyncProgressListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.event.EventDispatcher;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.BitmapUtils;
import com.galrono.mango_client.utils.PhoneValidator;
import com.galrono.mango_client.utils.StorageUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CertificateActivity extends BaseActivity implements View.OnClickListener {

    private EditText userNameEdit;
    private RelativeLayout sexLayout;
    private TextView sexText;
    private TextView phoneText;
    private TextView certificateTypeText;
    private EditText idNumEdit;
    private SimpleDraweeView frontImage;
    private SimpleDraweeView reverseImage;
    private SimpleDraweeView handImage;
    private TextView descriptionText;
    private TextView hintText;
    private Button submitButton;
    private InputMethodManager inputMethodManager;

    private AlertView sexDialog;      //选择性别dialog
    private AlertView picDialog;      //选择图片来源dialog
    private AlertView submitDialog;      //提交dialog

    /**
     * Slot that the next picked image fills: 0 front, 1 reverse, 2 hand-held. onClick sets it
     * before the source sheet opens, and loadPickedImage uses it both as the cardImages index and
     * in the cache file name.
     */
    private int picIndex=0;
    /**
     * Set in openCamera just before launching the camera, and read back when request 10001
     * returns. It is kept in instance state like picIndex.
     */
    private String photoPath;   //调用相机拍照回来后，要从这里取出图片的路径

    //获取用户信息
    private String userName;
    /**
     * Sex code from the user record. loadUserInfo shows 1 as 男, 2 as 女 and any other value as 未知;
     * the submit handler maps the label back to a code.
     */
    private int sex;
    private String mobile;
    private String cardNo;
    /**
     * Image locations for front, reverse and hand-held, in that order, where an empty string marks
     * an unfilled slot. The three-empty default stays when no user is stored, and loadUserInfo
     * otherwise replaces it with the user's list.
     */
    private List<String> cardImages = new ArrayList<>(Arrays.asList("", "", ""));
    private int verifyStatus;  //0：未认证；1：待审核；2：审核通过；3：审核不通过
    private String remark;
    /**
     * A nonzero entry marks the matching field or image in red; zero restores the normal look.
     */
    private List<Integer> errorTypeIds = new ArrayList<>(); //依次为：姓名，身份证号，身份证正面，身份证反面，手持身份证
    /**
     * Read from AccountManager even when no user is stored, and sent unchanged with the upload.
     */
    private String userToken;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate;
    }

    /**
     * Restores picIndex and photoPath so that a camera or album result arriving after the activity
     * was recreated still goes to the right slot and file.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            picIndex = savedInstanceState.getInt("pic_index");
            photoPath = savedInstanceState.getString("photo_path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys written here must match the ones read back in onCreate.
        outState.putInt("pic_index", picIndex);
        outState.putString("photo_path", photoPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * The view setup happens here as well as the title. The input manager is fetched before
     * findViews because onClick uses it, and findViews must run before loadUserInfo because that
     * method writes into the bound widgets.
     */
    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        if (titleBar != null) {
            titleBar.setTitleText(R.string.title_certificate);
        }
        //获取输入管理器
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        findViews();
        loadUserInfo();
    }

    //加载控件
    private void findViews() {
        // Binds the widgets and sends clicks from the sex row, the three images and the submit
        // button to onClick.
        userNameEdit = (EditText) findViewById(R.id.et_userName);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
        sexText = (TextView) findViewById(R.id.tv_sex);
        phoneText = (TextView) findViewById(R.id.tv_phoneNum);
        certificateTypeText = (TextView) findViewById(R.id.tv_certificateType);
        idNumEdit = (EditText) findViewById(R.id.et_IDNum);
        frontImage = (SimpleDraweeView) findViewById(R.id.iv_IDCard_front);
        reverseImage = (SimpleDraweeView) findViewById(R.id.iv_IDCard_reverse);
        handImage = (SimpleDraweeView) findViewById(R.id.iv_IDCard_hand);
        descriptionText = (TextView) findViewById(R.id.tv_discription);
        hintText = (TextView) findViewById(R.id.tv_hint);
        submitButton = (Button) findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        frontImage.setOnClickListener(this);
        reverseImage.setOnClickListener(this);
        handImage.setOnClickListener(this);

    }

    //加载用户信息
    private void loadUserInfo() {
        //加载用户信息
        AccountManager accountManager = AccountManager.getInstance(activity);
        // loadUserInfo copies the stored user into the fields and then paints the form from them.
        // With no stored user it only shows a login toast, and the field defaults give an editable
        // empty form: null strings, sex 0 shown as 未知, verifyStatus 0, and three empty image slots
        // that show the placeholders.
        userToken = accountManager.getToken();
        User mUser = accountManager.getUser();
        if (mUser != null) {
            userName = mUser.getName();
            sex = mUser.getSex();
            mobile = mUser.getMobile();
            cardNo = mUser.getCard_no();
            cardImages = mUser.getCard_image();

            // This resets a missing or short list to three empty strings so that set(picIndex, ...)
            // in loadPickedImage and get(0..2) on submit always have a slot. An empty string means
            // no image, and the placeholder is shown.
            if(cardImages==null || cardImages.size()<3){   //空列表或不足3项，手动添加3个空字符串
                cardImages = new ArrayList<>();
                cardImages.add("");
                cardImages.add("");
                cardImages.add("");
            }

            verifyStatus = mUser.getVerify_status();
            remark = mUser.getRemark();
            errorTypeIds = mUser.getError_type_id();

            // The five flags are read by position. A flagged text field turns red and an unflagged
            // one dark gray. A flagged image gets a red border of width 2, and an unflagged one a
            // transparent border of width 0. Both image borders use corner radius 5 drawn with
            // OVERLAY_COLOR.
            if (errorTypeIds != null && errorTypeIds.size() > 0) {
                int userNameErrorId = 0;
                int IDCardErrorId = 0;
                int IDCardFrontErrorId = 0;
                int IDCardReverseErrorId = 0;
                int IDCardHandErrorId = 0;

                userNameErrorId = errorTypeIds.get(0);
                IDCardErrorId = errorTypeIds.get(1);
                IDCardFrontErrorId = errorTypeIds.get(2);
                IDCardReverseErrorId = errorTypeIds.get(3);
                IDCardHandErrorId = errorTypeIds.get(4);

                //姓名
                if (userNameErrorId != 0) {
                    userNameEdit.setTextColor(getResources().getColor(R.color.red));
                }else{
                    userNameEdit.setTextColor(getResources().getColor(R.color.dark_gray));
                }

                //身份证号
                if (IDCardErrorId != 0) {
                    idNumEdit.setTextColor(getResources().getColor(R.color.red));
                }else{
                    idNumEdit.setTextColor(getResources().getColor(R.color.dark_gray));
                }

                //身份证正面
                if (IDCardFrontErrorId != 0) {
                    RoundingParams params = RoundingParams.fromCornersRadius(5f);
                    params.setBorderWidth(2f);
                    params.setBorderColor(getResources().getColor(R.color.red));
                    params.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
                    frontImage.getHierarchy().setRoundingParams(params);

                }else{
                    RoundingParams params = RoundingParams.fromCornersRadius(5f);
                    params.setBorderWidth(0);
                    params.setBorderColor(getResources().getColor(R.color.transparent));
                    params.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
                    frontImage.getHierarchy().setRoundingParams(params);

                }

                //身份证反面
                if (IDCardReverseErrorId != 0) {

                    RoundingParams params = RoundingParams.fromCornersRadius(5f);
                    params.setBorderWidth(2f);
                    params.setBorderColor(getResources().getColor(R.color.red));
                    params.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
                    reverseImage.getHierarchy().setRoundingParams(params);

                }else{
                    RoundingParams params = RoundingParams.fromCornersRadius(5f);
                    params.setBorderWidth(0);
                    params.setBorderColor(getResources().getColor(R.color.transparent));
                    params.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
                    reverseImage.getHierarchy().setRoundingParams(params);

                }

                //手持身份证
                if (IDCardHandErrorId != 0) {

                    RoundingParams params = RoundingParams.fromCornersRadius(5f);
                    params.setBorderWidth(2f);
                    params.setBorderColor(getResources().getColor(R.color.red));
                    params.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
                    handImage.getHierarchy().setRoundingParams(params);

                }else{
                    RoundingParams params = RoundingParams.fromCornersRadius(5f);
                    params.setBorderWidth(0);
                    params.setBorderColor(getResources().getColor(R.color.transparent));
                    params.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
                    handImage.getHierarchy().setRoundingParams(params);

                }

            }

        }else{
            ToastUtils.showToast(activity,"请登录！");
        }

        // An empty name, mobile or number is written as an empty string, so the field always shows
        // the stored value or nothing.
        if (!TextUtils.isEmpty(userName)) {
            userNameEdit.setText(userName);
        }else{
            userNameEdit.setText("");
        }

        // The submit handler turns this label back into a code, so the strings 男 and 女 here, in
        // the sex sheet and in the submit check must stay identical.
        if (sex == 1) {
            sexText.setText("男");
        } else if (sex == 2) {
            sexText.setText("女");
        }else {
            sexText.setText("未知");
        }

        if (!TextUtils.isEmpty(mobile)) {
            phoneText.setText(mobile);
        }else{
            phoneText.setText("");
        }

        if (!TextUtils.isEmpty(cardNo)) {
            idNumEdit.setText(cardNo);
        }else{
            idNumEdit.setText("");
        }

        // Statuses 0 (not submitted) and 3 (rejected) enable every input and the button. Statuses
        // 1 (pending) and 2 (approved) disable them, and status 2 also hides the button. A status
        // outside 0..3 changes none of these widgets. In every listed status a non-empty remark is
        // shown after 原因.
        if (verifyStatus == 0) {  //0：未认证
            userNameEdit.setEnabled(true);
            sexLayout.setEnabled(true);
            idNumEdit.setEnabled(true);
            frontImage.setEnabled(true);
            reverseImage.setEnabled(true);
            handImage.setEnabled(true);
            submitButton.setEnabled(true);
            submitButton.setText("确认并提交");

            descriptionText.setText("请分别上传证件正面，反面，及手持证件照片");
            descriptionText.setTextColor(getResources().getColor(R.color.text_333333));
            if (!TextUtils.isEmpty(remark)) {
                hintText.setText("原因：" + remark);
                hintText.setTextColor(getResources().getColor(R.color.text_333333));
            } else {
                hintText.setText("");
            }

        } else if (verifyStatus == 1) {  //1：待审核
            userNameEdit.setEnabled(false);
            sexLayout.setEnabled(false);
            idNumEdit.setEnabled(false);
            frontImage.setEnabled(false);
            reverseImage.setEnabled(false);
            handImage.setEnabled(false);
            submitButton.setEnabled(false);
            submitButton.setText("待审核");
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_ff8a00_enable));

            descriptionText.setText("您的证件信息正在审核中！");
            descriptionText.setTextColor(getResources().getColor(R.color.text_333333));
            if (!TextUtils.isEmpty(remark)) {
                hintText.setText("原因：" + remark);
                hintText.setTextColor(getResources().getColor(R.color.red));
            } else {
                hintText.setText("");
            }

        } else if (verifyStatus == 2) { //2：审核通过
            userNameEdit.setEnabled(false);
            sexLayout.setEnabled(false);
            idNumEdit.setEnabled(false);
            frontImage.setEnabled(false);
            reverseImage.setEnabled(false);
            handImage.setEnabled(false);
            submitButton.setEnabled(false);
            submitButton.setText("审核通过");
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_ff8a00_enable));
            submitButton.setVisibility(View.GONE);

            descriptionText.setText("您的证件信息已经通过审核！");
            descriptionText.setTextColor(getResources().getColor(R.color.color_3b9f2e));
            if (!TextUtils.isEmpty(remark)) {
                hintText.setText("原因：" + remark);
                hintText.setTextColor(getResources().getColor(R.color.red));
            } else {
                hintText.setText("");
            }

        } else if (verifyStatus == 3) {  //3：审核不通过
            userNameEdit.setEnabled(true);
            sexLayout.setEnabled(true);
            idNumEdit.setEnabled(true);
            frontImage.setEnabled(true);
            reverseImage.setEnabled(true);
            handImage.setEnabled(true);
            submitButton.setEnabled(true);
            submitButton.setText("请重新提交");

            descriptionText.setText("您的证件信息未通过审核！");
            descriptionText.setTextColor(getResources().getColor(R.color.red));
            if (!TextUtils.isEmpty(remark)) {
                hintText.setText("原因：" + remark);
                hintText.setTextColor(getResources().getColor(R.color.red));
            } else {
                hintText.setText("");
            }
        }

        //加载图片显示
        if(cardImages!=null && cardImages.size()>0 && cardImages.size()==3) {
            String frontImagePath = cardImages.get(0);
            String reverseImagePath = cardImages.get(1);
            String handImagePath = cardImages.get(2);

            if (!TextUtils.isEmpty(frontImagePath)) {
                Uri uri = Uri.parse(frontImagePath);
                frontImage.setImageURI(uri);
            }else{
                ImageLoader.loadResourceResized(frontImage, R.mipmap.bg_idcard_front,null);
            }
            if (!TextUtils.isEmpty(reverseImagePath)) {
                Uri uri = Uri.parse(reverseImagePath);
                reverseImage.setImageURI(uri);
            }else{
                ImageLoader.loadResourceResized(reverseImage, R.mipmap.bg_idcard_reverse,null);
            }
            if (!TextUtils.isEmpty(handImagePath)) {
                Uri uri = Uri.parse(handImagePath);
                handImage.setImageURI(uri);
            }else{
                ImageLoader.loadResourceResized(handImage, R.mipmap.bg_idcard_hand,null);
            }
        }
    }

    /**
     * The BaseActivity hooks reload, release and onMessage do nothing here, and getEventTypes
     * returns an empty array.
     */
    @Override
    protected void reload() {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onMessage(String message) {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    /**
     * Every branch except submit first hides the keyboard from both text fields, so the keyboard
     * is closed before a sheet opens over them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sex:
                //收起输入法
                inputMethodManager.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(idNumEdit.getWindowToken(), 0);

                // Choosing an item only changes the sexText label: position 0 gives 男 and 1 gives
                // 女, while cancel leaves the label as it was. The code that gets sent is worked
                // out from this label on submit.
                sexDialog = new AlertView("修改性别", null, "取消", null, new String[]{"男", "女"}
                        , this, AlertView.Style.ActionSheet, new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            sexText.setText("男");
                        } else if (position == 1) {
                            sexText.setText("女");
                        }
                    }
                });
                sexDialog.show();
                break;
            case R.id.iv_IDCard_front:
                //收起输入法
                inputMethodManager.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(idNumEdit.getWindowToken(), 0);

                // picIndex has to be set before the sheet opens, because the image result read
                // later in loadPickedImage goes into whatever slot picIndex holds at that time.
                picIndex = 0;
                showPicSourceDialog();
                break;
            case R.id.iv_IDCard_reverse:
                //收起输入法
                inputMethodManager.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(idNumEdit.getWindowToken(), 0);

                picIndex = 1;
                showPicSourceDialog();
                break;
            case R.id.iv_IDCard_hand:
                //收起输入法
                inputMethodManager.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(idNumEdit.getWindowToken(), 0);

                picIndex = 2;
                showPicSourceDialog();
                break;
            case R.id.btn_submit:
                submitDialog = new AlertView("友情提示", "请确保所填写的信息真实有效，信息一旦提交将不可修改！"
                        , "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 0 is the single 确定 button and -1 is the cancel button.
                        if(position==0) {   // 0为第一个弹出项

                            // These locals shadow the fields of the same name, so the values sent
                            // are the ones now in the widgets, not the loaded record. For example,
                            // a sex label of 未知 sends code 0.
                            String userName = userNameEdit.getText().toString();
                            String sexString = sexText.getText().toString();
                            int sex = 0;  //0:未知；1：男；2：女
                            if(sexString.equals("男")){
                                sex = 1;
                            }else if(sexString.equals("女")){
                                sex = 2;
                            }
                            String cardNo = idNumEdit.getText().toString();

                            // The checks run in order: name and number present, all three image
                            // slots filled, ID number format, then Chinese-name check. The first
                            // failure shows its toast and nothing is sent. For instance, a form
                            // whose reverse slot is still empty stops at 证件照不能为空. The card type is
                            // always sent as 1.
                            if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(cardNo) && cardImages!=null){
                                String frontImagePath = cardImages.get(0);
                                String reverseImagePath = cardImages.get(1);
                                String handImagePath = cardImages.get(2);
                                if(!TextUtils.isEmpty(frontImagePath) && !TextUtils.isEmpty(reverseImagePath)
                                        && !TextUtils.isEmpty(handImagePath)){

                                    if (PhoneValidator.isValidIdCardNumber(cardNo)) { //校验身份证
                                        if(PhoneValidator.isChineseName(userName)){
                                            uploadCertificate(userToken, userName, sex, 1, cardNo, cardImages);
                                        }else{
                                            ToastUtils.showToast(activity, "姓名为汉子！");
                                        }

                                    } else {
                                        ToastUtils.showToast(activity, "身份证号码格式不正确！");
                                    }

                                }else{
                                    ToastUtils.showToast(activity, "证件照不能为空！");
                                }

                            }else{
                                ToastUtils.showToast(activity, "信息不能为空！");
                            }

                        } else if (position == -1) {
                            ToastUtils.showToast(activity, "取消");
                        }
                    }
                });
                submitDialog.show();
        }
    }

    /**
     * Position 0 starts the camera and 1 opens the album. Both return through onActivityResult,
     * with request codes 10001 and 10002.
     */
    public void showPicSourceDialog() {
        picDialog = new AlertView("上传证件", null, "取消", null
                , new String[]{"拍照", "从相册中选择"}
                , activity, AlertView.Style.ActionSheet, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    openCamera();
                } else if (position == 1) {
                    openGallery();
                } else if (position == -1) {
                    ToastUtils.showToast(activity, "取消");
                }
            }
        });

        picDialog.show();

    }

    //打开系统Camera
    private void openCamera() {

        // The camera is told to write its JPEG to a file in the external storage root, named
        // certificate followed by the current millisecond time. photoPath keeps that path because
        // the result for request 10001 is read from the file, not from the returned intent.
        if (StorageUtils.isExternalStorageMounted()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String photoName = "certificate" + String.valueOf(System.currentTimeMillis());
            photoPath = Environment.getExternalStorageDirectory() + "/" + photoName + ".jpeg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
            startActivityForResult(intent, 10001);
        } else {
            ToastUtils.showToast(activity, "SDCard不存在。");
        }
    }

    //打开系统相册，调用相册选择照片
    private void openGallery() {
        // Setting data and type together limits the picker to images. The chosen image's content
        // URI comes back as data.getData() under request 10002.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 10002);
    }

    /**
     * For 10001 the URI is rebuilt from photoPath, and for 10002 it is taken from the returned
     * intent. Other request codes only reach the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or album leaves the slot as it was.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 10001:
                Uri uri = Uri.fromFile(new File(photoPath));
                if (uri != null) {
                    loadPickedImage(uri);
                } else {
                    ToastUtils.showToast(activity, "图片Uri为空！");
                }
                break;
            case 10002:
                if (data != null) {
                    Uri mUri = data.getData();
                    loadPickedImage(mUri);
                } else {
                    ToastUtils.showToast(activity, "图片为空！");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The URI is turned into a file path by asking the media provider for the DATA column of the
     * first row. When the query gives no cursor, the URI's own path is used instead.
     */
    private void loadPickedImage(Uri uri) {
        if (uri != null) {
            String imagePath;
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                imagePath = cursor.getString(column_index);
            } else {
                //查询不到时直接使用Uri的路径
                imagePath = uri.getPath();
            }

            if (!TextUtils.isEmpty(imagePath)) {
                //按480x800压缩读取图片
                BitmapUtils utils = new BitmapUtils();
                // The image is decoded scaled toward 480x800 and then written at quality 100 to a
                // copy in the cache dir. The file that gets uploaded is this reduced copy; the
                // picked original stays as it was.
                Bitmap bitmap = utils.decodeScaledBitmap(imagePath, 480.0F, 800.0F);

                try {
                    BitmapUtils copyUtils = new BitmapUtils();
                    // The copy is named after its slot, certificate0.jpeg through
                    // certificate2.jpeg, so picking again for the same slot overwrites the earlier
                    // copy. If saving throws, imagePath keeps the resolved original path and that
                    // is what gets stored.
                    String copyPath = new File(getCacheDir(), "certificate" + picIndex + ".jpeg").getPath();
                    copyUtils.saveBitmapToFile(bitmap, copyPath, 100);
                    imagePath = copyPath;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // set replaces an existing entry, so the list needs at least picIndex + 1 entries.
                // The default list and the reset in loadUserInfo both provide three.
                cardImages.set(picIndex, imagePath);

                // The preview shows the decoded bitmap directly. If decoding gives null, the path
                // is still stored but the view keeps its previous image.
                if (bitmap != null) {
                    if (picIndex == 0) {
                        frontImage.setImageBitmap(bitmap);
                    } else if (picIndex == 1) {
                        reverseImage.setImageBitmap(bitmap);
                    } else if (picIndex == 2) {
                        handImage.setImageBitmap(bitmap);
                    }
                }
            } else {
                ToastUtils.showToast(activity, "图片路径为空！");
            }
        } else {
            ToastUtils.showToast(activity, "图片Uri为空！");
        }
    }



    //上传认证信息
    private void uploadCertificate(String userToken, String userName, int sex, int cardType, String cardNo, List<String> cardImages) {

        // Sends the form through presenter. onStart shows a loading dialog, and both onSuccess and
        // onFailure dismiss it. A nonzero err_no shows the server's message and leaves the page
        // unchanged. Zero posts flag_update_account, then gives the text and button the pending
        // look from loadUserInfo while leaving the inputs enabled.
        presenter.uploadUserInfo(userToken, userName, sex, cardType, cardNo, cardImages
                , new HttpAsyncProgressListener() {
            @Override
            public void onSuccess(Object obj) {
                RequestWrapEntity wrap = (RequestWrapEntity) obj;
                dismissLoading();
                if (wrap.getErr_no() != 0) {
                    ToastUtils.showToast(activity, wrap.getErr_msg());
                    return;
                }
                //通知更新账户信息
                EventDispatcher.getInstance().postEvent("flag_update_account");
                ToastUtils.showToast(activity, "上传成功！");

                descriptionText.setText("您的证件信息正在审核中！");
                descriptionText.setTextColor(getResources().getColor(R.color.text_333333));

                submitButton.setEnabled(false);
                submitButton.setText("待审核");
                submitButton.setBackgroundColor(getResources().getColor(R.color.color_ff8a00_enable));
            }

            @Override
            public void onStart() {
                showLoading("上传中...");
            }

            @Override
            public void onLoading(File target, long total, long current) {
            }

            @Override
            public void onFailure(Throwable t, String errorMsg) {
                dismissLoading();
                ToastUtils.showToast(activity, "上传失败!");
            }

            @Override
            public void onCancel() {
            }
        });
    }

}
