/*
 * Lets the signed-in user change their avatar, open the certificate screen, manage the gesture and
 * login passwords, and log out. An avatar image comes from the camera or the gallery through
 * startActivityForResult and is loaded into the circular crop panel inside rootLayout. There the
 * user can rotate and crop it to a cache file. The saved file is then scaled, shown in headPic and
 * uploaded with the account token. Every storage-dependent step is started through
 * PersonalInfoPermissions rather than by calling the @NeedsPermission methods directly. The
 * gesture switch is synced from ConfigUtils on each resume, and toggling it opens a login-password
 * check whose outcome comes back as an action to onMessage.
 */
package com.galrono.mango_client.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.library.network.other.HttpAsyncProgressListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.event.EventDispatcher;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.BitmapUtils;
import com.galrono.mango_client.utils.ConfigUtils;
import com.galrono.mango_client.utils.StorageUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.MenuSettingLayout;
import com.galrono.mango_client.widget.SwitchButton;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.io.File;
import java.io.IOException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton rotateLeftButton;
    private ImageButton rotateRightButton;
    private ImageButton offButton;
    private ImageButton doneButton;
    private CropImageView cropImageView;
    private LinearLayout rootLayout;
    private RelativeLayout headLayout;
    private SimpleDraweeView headPic;
    private RelativeLayout certificateLayout;
    private TextView logoutText;
    private SwitchButton pwdSwitch;
    private MenuSettingLayout gesturePwdSetting;
    private MenuSettingLayout loginPwdSetting;
    private AlertView alertView;
    /**
     * Set by takePhoto and kept in instance state, so the camera's result finds it after
     * recreation.
     */
    private String photoPath;
    /**
     * Dismisses the loading indicator that onActivityResult shows before startLoad, on success and
     * on error alike, so a failed load does not leave it on screen.
     */
    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            dismissLoading();
        }

        @Override
        public void onError() {
            dismissLoading();
        }
    };
    private final CropCallback cropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap bitmap) {
        }

        @Override
        public void onError() {
        }
    };
    /**
     * Completes the crop started by cropImage. Both outcomes dismiss that call's loading indicator
     * and hide the crop panel, and only success passes the saved file's uri on to
     * loadSelectedImage.
     */
    private final SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri uri) {
            dismissLoading();
            rootLayout.setVisibility(View.GONE);
            loadSelectedImage(uri);
        }

        @Override
        public void onError() {
            dismissLoading();
            rootLayout.setVisibility(View.GONE);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personalinformation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null and photoPath stays null until takePhoto sets it;
        // the key must match the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photo_path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("photo_path", photoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        if (titleBar != null) {
            titleBar.setTitleText(R.string.title_personalInformation);
        }

        // control views
        initViews();
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.layout_root);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // The crop frame is a circle, matching the round avatar shown in headPic.
        cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);

        rotateLeftButton = (ImageButton) findViewById(R.id.buttonRotateLeft);
        rotateRightButton = (ImageButton) findViewById(R.id.buttonRotateRight);
        offButton = (ImageButton) findViewById(R.id.buttonOff);
        doneButton = (ImageButton) findViewById(R.id.buttonDone);

        rotateLeftButton.setOnClickListener(this);
        rotateRightButton.setOnClickListener(this);
        offButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        headPic = (SimpleDraweeView) findViewById(R.id.iv_headPic);
        certificateLayout = (RelativeLayout) findViewById(R.id.rl_certificate);
        logoutText = (TextView) findViewById(R.id.tv_logout);
        headLayout.setOnClickListener(this);
        certificateLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);

        pwdSwitch = findView(R.id.bt_switch_pwd);
        gesturePwdSetting = findView(R.id.update_gesture_pwd);
        gesturePwdSetting.setOnClickListener(this);
        loginPwdSetting = findView(R.id.update_login_pwd);
        loginPwdSetting.setOnClickListener(this);

        // With no stored user, headPic is left as the layout defines it; an empty head image
        // string falls back to the bundled default picture.
        User user = AccountManager.getInstance(activity).getUser();
        if (user != null) {
            String headImageStr = user.getHead_image();
            if (!TextUtils.isEmpty(headImageStr)) {
                Uri uri = Uri.parse(headImageStr);
                headPic.setImageURI(uri);
            } else {
                ImageLoader.loadResourceResized(headPic, R.mipmap.img_head, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonOff: {
                rootLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.buttonRotateLeft: {
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            }
            case R.id.buttonRotateRight: {
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            }
            case R.id.buttonDone: {
                // Cropping writes a file, so it runs only once PersonalInfoPermissions has
                // resolved WRITE_EXTERNAL_STORAGE and calls cropImage.
                PersonalInfoPermissions.requestCropImage(this);
                break;
            }
            case R.id.rl_head: {
                showAvatarDialog();
                break;
            }
            case R.id.rl_certificate: {
                // go to my certificate activity
                ActivityNavigator.navigateToCertificate(activity);
                break;
            }
            case R.id.update_gesture_pwd: {
                // verify login pwd before updating the gesture pwd
                ActivityNavigator.navigateToVerifyLoginPwd(activity, "action_verify_setting_update_pwd");
                break;
            }
            case R.id.update_login_pwd: {
                // go to register activity
                ActivityNavigator.navigateToRegister(activity, 3);
                break;
            }
            case R.id.tv_logout: {
                // log out and close this screen
                AccountManager.getInstance(activity).logout();
                finish();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so coming back from gesture entry or password verification shows
        // the stored state.
        if (TextUtils.isEmpty(ConfigUtils.getGesturePassword(activity))) {
            pwdSwitch.setChecked(false);
            gesturePwdSetting.setVisibility(View.GONE);
        } else {
            pwdSwitch.setChecked(true);
            gesturePwdSetting.setVisibility(View.VISIBLE);
        }

        // The listener navigates only when the new switch state disagrees with the stored gesture
        // password. Because of that, the setChecked calls above, which set the matching state,
        // trigger nothing even when a listener from an earlier resume is still attached.
        pwdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (TextUtils.isEmpty(ConfigUtils.getGesturePassword(activity))) {
                    if (isChecked) {
                        // verify login pwd by open gesture pwd fun
                        ActivityNavigator.navigateToVerifyLoginPwd(activity, "action_verify_setting_open_pwd");
                    }
                } else {
                    if (!isChecked) {
                        // verify login pwd by close gesture pwd fun
                        ActivityNavigator.navigateToVerifyLoginPwd(activity, "action_verify_setting_close_pwd");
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

    }

    @Override
    protected void onMessage(String action) {
        // Each subscribed action clears the stored gesture password and turns the switch off. Only
        // the update and open actions then continue to gesture entry, where a new one can be set.
        // Clearing first also keeps the switch listener silent when setChecked(false) runs below.
        ConfigUtils.setGesturePassword(activity, "");
        if (TextUtils.equals(action, "action_verify_setting_update_pwd")
                || TextUtils.equals(action, "action_verify_setting_open_pwd")) {
            // go to gesture edit activity
            ActivityNavigator.navigateToGestureEntry(activity);
        }
        pwdSwitch.setChecked(false);
        gesturePwdSetting.setVisibility(View.GONE);
    }

    @Override
    protected String[] getEventTypes() {
        // The three verification actions sent by the navigateToVerifyLoginPwd calls in this class;
        // these are the values onMessage receives.
        return new String[]{"action_verify_setting_update_pwd", "action_verify_setting_close_pwd",
                "action_verify_setting_open_pwd"};
    }

    public void showAvatarDialog() {
        // Item index 0 is the first string, which takes a photo, and index 1 is the second, which
        // picks one. Both make the crop panel visible before the permission request, and a
        // cancelled or failed result hides it again in onActivityResult.
        alertView = new AlertView("\u4e0a\u4f20\u5934\u50cf", null, "\u53d6\u6d88", null,
                new String[]{"\u62cd\u7167", "\u4ece\u76f8\u518c\u4e2d\u9009\u62e9"}, activity, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    rootLayout.setVisibility(View.VISIBLE);
                    PersonalInfoPermissions.requestTakePhoto(PersonalInformationActivity.this);
                } else if (position == 1) {
                    rootLayout.setVisibility(View.VISIBLE);
                    PersonalInfoPermissions.requestPickPhoto(PersonalInformationActivity.this);
                } else if (position == -1) {
                    // -1 is the cancel button
                    ToastUtils.showToast(activity, "\u53d6\u6d88");
                }
            }
        });
        alertView.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PersonalInfoPermissions can continue or drop the pending takePhoto,
        // pickPhoto or cropImage call.
        PersonalInfoPermissions.onStoragePermissionResult(this, requestCode, grantResults);
    }

    /**
     * 开启相机照相
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void takePhoto() {
        if (StorageUtils.isExternalStorageMounted()) {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // For example, a currentTimeMillis of 12345 gives the path
            // external-storage-root/mongo12345.jpeg, so each capture gets a new file.
            String photoName = "mongo" + String.valueOf(System.currentTimeMillis());
            photoPath = Environment.getExternalStorageDirectory() + "/" + photoName + ".jpeg";
            //存放在SD卡中
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
            // Request code 10001 is matched in onActivityResult, which reads the image from
            // photoPath because the camera writes to EXTRA_OUTPUT.
            startActivityForResult(intentFromCapture, 10001);
        } else {
            ToastUtils.showToast(activity, "SDCard\u4e0d\u5b58\u5728\u3002");
        }
    }

    /**
     * 打开图片库，选择图片
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void pickPhoto() {
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentFromGallery.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 10002 is matched in onActivityResult, which takes the chosen image's uri
        // from the result intent.
        startActivityForResult(intentFromGallery, 10002);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void cropImage() {
        showLoading("\u52a0\u8f7d\u4e2d...");
        // The loading indicator shown here is dismissed by saveCallback. The output always
        // goes to getCropOutputUri.
        cropImageView.startCrop(getCropOutputUri(), cropCallback, saveCallback);
    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showPickRationale(PermissionRequest request) {
        showRationaleDialog(R.string.permission_pick_rationale, request);
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showCropRationale(PermissionRequest request) {
        showRationaleDialog(R.string.permission_crop_rationale, request);
    }

    public Uri getCropOutputUri() {
        // The same file name in the app cache directory is used every time, so each crop replaces
        // the previous one.
        return Uri.fromFile(new File(getCacheDir(), "cropped"));
    }

    private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
        // Not cancelable, so the user has to answer: allow calls proceed and deny calls cancel on
        // the pending permission request.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A screen recreated while the picker was in front starts with the crop panel hidden.
            rootLayout.setVisibility(View.VISIBLE);
            switch (requestCode) {
                case 10001: {
                    showLoading("\u52a0\u8f7d\u4e2d...");
                    // The camera result carries no data for an EXTRA_OUTPUT capture, so the path
                    // saved by takePhoto, or restored from instance state, is loaded instead.
                    Uri uri = Uri.fromFile(new File(photoPath));
                    cropImageView.startLoad(uri, loadCallback);
                    break;
                }
                case 10002: {
                    showLoading("\u52a0\u8f7d\u4e2d...");
                    // A gallery result without an intent cannot be loaded, so the loading
                    // indicator and panel are undone here, since loadCallback will never run.
                    if (data != null) {
                        Uri uri = data.getData();
                        cropImageView.startLoad(uri, loadCallback);
                    } else {
                        dismissLoading();
                        rootLayout.setVisibility(View.GONE);
                        ToastUtils.showToast(activity, "\u56fe\u7247\u4e3a\u7a7a\uff01");
                    }
                    break;
                }
            }
        } else {
            dismissLoading();
            rootLayout.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadAvatar(String token, String path) {
        // onStart shows the upload indicator; onSuccess and onFailure both dismiss it, while
        // onLoading and onCancel do nothing.
        presenter.uploadHead(token, path, new HttpAsyncProgressListener() {
            @Override
            public void onSuccess(Object data) {
                handleUploadResult((RequestWrapEntity) data);
            }

            @Override
            public void onStart() {
                showLoading("\u4e0a\u4f20\u4e2d...");
            }

            @Override
            public void onLoading(File file, long current, long count) {
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                dismissLoading();
                ToastUtils.showToast(activity, "\u4e0a\u4f20\u5931\u8d25!");
            }

            @Override
            public void onCancel() {
            }

            public void handleUploadResult(RequestWrapEntity data) {
                dismissLoading();
                // The account-update event is posted whatever the server returns. An err_no of 0
                // shows the success message, and any other value shows the server's err_msg.
                EventDispatcher.getInstance().postEvent("flag_update_account");
                if (data.getErr_no() == 0) {
                    ToastUtils.showToast(activity, "\u4e0a\u4f20\u6210\u529f\uff01");
                } else {
                    ToastUtils.showToast(activity, data.getErr_msg());
                }
            }
        });
    }

    private void loadSelectedImage(Uri uri) {
        if (uri != null) {
            String avatarPath = null;
            String[] proj = {MediaStore.Images.Media.DATA};
            // Looks up the file path for the uri through its DATA column. When no cursor comes
            // back, the uri's own path is used, as for a plain file uri.
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                avatarPath = cursor.getString(columnIndex);
            } else {
                avatarPath = uri.getPath();
            }

            // load avatar
            if (!TextUtils.isEmpty(avatarPath)) {
                // The scaled bitmap is written back over the same file at quality 100, so the
                // upload sends the scaled image. An IOException is only printed, and display and
                // upload still go ahead.
                Bitmap bitmap = new BitmapUtils().decodeScaledBitmap(avatarPath, 120.0F, 240.0F);
                try {
                    new BitmapUtils().saveBitmapToFile(bitmap, avatarPath, 100);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                headPic.setImageBitmap(bitmap);

                // upload avatar
                String token = AccountManager.getInstance(activity).getToken();
                // Without a token there is no upload, but headPic already shows the new image.
                if (!TextUtils.isEmpty(token)) {
                    uploadAvatar(token, avatarPath);
                } else {
                    ToastUtils.showToast(activity, "\u8bf7\u767b\u5f55!");
                }
            } else {
                ToastUtils.showToast(activity, "\u56fe\u7247\u8def\u5f84\u4e3a\u7a7a\uff01");
            }
        } else {
            ToastUtils.showToast(activity, "\u56fe\u7247Uri\u4e3a\u7a7a\uff01");
        }
    }
}
