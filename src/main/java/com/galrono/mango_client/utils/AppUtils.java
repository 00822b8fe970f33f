/*
 * Static helpers for request encryption, network and login checks, dialing, version comparison,
 * the update dialog, first-launch detection and money arithmetic. The shared state is
 * apkDownloadId, which the update dialog reads and rewrites across calls, and the launched_version
 * preference written by isFirstLaunchOfVersion.
 */
package com.galrono.mango_client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.galrono.mango_client.MangoApplication;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ApkDownloader;
import com.galrono.mango_client.widget.VersionUpdateDialog;
import com.library.utils.UIUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 功能：通用工具
 */
public class AppUtils {

    /**
     * A fixed charset makes the key and plaintext bytes the same on every device, whatever the
     * platform default is.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 最近一次安装包下载的id
     */
    private static long apkDownloadId = -1;

    /**
     * 请求参数加密
     *
     * Uses AES/ECB/PKCS5Padding with the MD5 of the app key as key, then URL-safe Base64 without
     * padding or line breaks, so the result can go into a URL as it is.
     */
    public static String encryptParam(String json) {
        try {
            // MD5 yields 16 bytes, so the cipher runs as AES-128, and the key is derived again on
            // every call. A 10-byte JSON pads to one 16-byte block, which is 22 Base64 characters;
            // exactly 16 bytes gains a whole padding block, giving 32 bytes and 43 characters.
            byte[] key = MessageDigest.getInstance("MD5").digest(ConfigUtils.getAppKey().getBytes(UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] encrypted = cipher.doFinal(json.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Checked crypto exceptions are wrapped, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 是否已登录
     *
     * True when a token is stored.
     */
    public static boolean isLoggedIn(Context context) {
        return AccountManager.getInstance(context).isLoggedIn();
    }

    /**
     * 打开拨号界面
     */
    public static void callPhone(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * latest 是否比 current 新
     *
     * The dotted numbers are compared one by one.
     */
    public static boolean isVersionNewer(String current, String latest) {
        if (TextUtils.isEmpty(latest)) {
            return false;
        }
        // Missing parts count as 0, so "1.2" and "1.2.0" are equal and give false, and a null
        // current reads as all zeros. Trace "1.2" against "1.10": part 0 is 1 on both sides, then
        // latest's 10 beats current's 2, so the result is true.
        String[] currentParts = current == null ? new String[0] : current.split("\\.");
        String[] latestParts = latest.split("\\.");
        for (int i = 0; i < Math.max(currentParts.length, latestParts.length); i++) {
            int c = i < currentParts.length ? versionNumber(currentParts[i]) : 0;
            int l = i < latestParts.length ? versionNumber(latestParts[i]) : 0;
            if (l != c) {
                return l > c;
            }
        }
        return false;
    }

    private static int versionNumber(String part) {
        // Everything from the first non-digit onward is dropped, so "3-beta" reads as 3 and "rc1"
        // as 0. A part too long for int makes parseInt throw NumberFormatException.
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * 显示版本升级对话框
     *
     * Update installs the downloaded package or starts its download; close dismisses it, or for a
     * forced update exits the app.
     */
    public static VersionUpdateDialog showVersionUpdateDialog(final Activity activity, final boolean force, String version,
                                                              String desc, final String downloadUrl) {
        final VersionUpdateDialog dialog = new VersionUpdateDialog(activity);
        dialog.show(version, desc, force, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApkDownloader downloader = ApkDownloader.getInstance(activity.getApplicationContext());
                // A package already downloaded is installed at once instead of being fetched
                // again.
                File apk = downloader.findLocalFile(downloadUrl);
                if (apk != null) {
                    downloader.installApk(apk);
                } else {
                    // The previous id is handed over and the returned one is kept in the static
                    // field, so the next tap in this process passes on the latest download's id.
                    apkDownloadId = downloader.download(downloadUrl, apkDownloadId);
                }
                // A forced dialog stays open after the tap; its only other way out is close, which
                // exits the app.
                if (!force) {
                    dialog.dismiss();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (force) {
                    MangoApplication.getInstance().exitApp();
                }
            }
        });
        return dialog;
    }

    /**
     * 是否为当前版本的首次启动
     *
     * The version is recorded, so it is true once per version.
     */
    public static boolean isFirstLaunchOfVersion(Context context) {
        String version = UIUtil.getAppVersionName(context);
        if (TextUtils.equals(version, PreferenceUtils.getString(context, "launched_version", null))) {
            return false;
        }
        // The new name overwrites the stored one, so after an upgrade from 1.0 to 1.1 the first
        // call returns true again.
        PreferenceUtils.putString(context, "launched_version", version);
        return true;
    }

    /**
     * 月数 x 单价，保留两位小数
     */
    public static float multiplyPrice(int months, float price) {
        // String.valueOf keeps the float's short decimal text, so 3 months at 33.33f computes
        // exactly 99.99. NaN or an infinite price makes the BigDecimal constructor throw
        // NumberFormatException.
        return new BigDecimal(String.valueOf(price)).multiply(BigDecimal.valueOf(months))
                .setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 金额保留两位小数
     *
     * The sign is kept; a text that is not a number is returned as it is.
     */
    public static String formatMoney(String money) {
        if (money == null) {
            return "";
        }
        try {
            // The text is trimmed and exponent forms are accepted: "12.345" gives "12.35", " -3 "
            // gives "-3.00" and "1e3" gives "1000.00". An empty text fails to parse and comes back
            // as "".
            return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return money;
        }
    }
}
