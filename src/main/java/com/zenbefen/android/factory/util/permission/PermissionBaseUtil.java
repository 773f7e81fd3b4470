/*
 * Shows an explanation dialog before a runtime permission request and reports the user's choice
 * through PermissionCallbck. checkPermissionAction maps a known permission array to a configured
 * text and an action key. showPermissionPrivacy then checks shared preferences so that each
 * action's dialog appears once per app version name, and builds the AlertDialog on the UI thread.
 * interceptHyperLink and setTextLinkOpenByWebView turn the links in the HTML text into in-app
 * navigation. Unknown arrays and actions already accepted for this version confirm at once without
 * showing anything.
 */
package com.zenbefen.android.factory.util.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.util.Arrays;

public class PermissionBaseUtil {


    //联系地址
    public static final String PRIVACY_ACTION_ADDRESS = "联系地址";

    //真实姓名
    public static final String PRIVACY_ACTION_REAL_NAME = "真实姓名";

    //身份证号
    public static final String PRIVACY_ACTION_IDENTIFY = "身份证号";

    //实名认证
    public static final String PRIVACY_ACTION_CERTIFY = "实名认证";

    /**
     * Each call returns a new array holding camera, write-storage and read-storage, in that order.
     */
    public static String[] getCameraPermissions() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    /**
     * confirm runs on the commit button or when no dialog is needed; cancle runs on the cancel
     * button.
     */
    public interface PermissionCallbck {
        void confirm();

        void cancle();
    }


    /**
     * 检测相应权限隐私协议
     */


    public static void checkPermissionAction(Context context, String[] permissions, PermissionCallbck callbck) {
        // Arrays.equals compares length and each element in order, so the same permissions listed
        // in another order match no branch and fall to the final else. The storage test runs
        // first, so an array it matches never reaches the camera branch.
        if (Arrays.equals(permissions, PermissionUtil.getStoragePermission()) || Arrays.equals(permissions, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}
                )
        ) {
            // The dialog body is the configured text for this key (empty when unset) followed by
            // the url_privacy string resource. The action string is the key under which acceptance
            // is remembered.
            String content = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "api/globalprivacy/storage", "") + context.getString(R.string.url_privacy);
            // The float is the dialog height in tenths of a screen dimension: 3.4f gives about 34
            // percent, and the camera branches use 3.6f.
            showPermissionPrivacy(context, content, 3.4f, "storage", callbck);
        } else if (Arrays.equals(permissions, PermissionUtil.getCameraPermission()) || Arrays.equals(permissions, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}
                ) || Arrays.equals(permissions, new String[]{Manifest.permission.CAMERA})
        ) {
            String content = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "api/globalprivacy/camera", "") + context.getString(R.string.url_privacy);
            showPermissionPrivacy(context, content, 3.6f, "camera", callbck);
        } else if (Arrays.equals(permissions, PermissionUtil.getAudioPermission())) {
            String content = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "api/globalprivacy/audio", "") + context.getString(R.string.url_privacy);
            showPermissionPrivacy(context, content, 3.4f, "audio", callbck);
        } else if (Arrays.equals(permissions, PermissionUtil.getCameraAudioPermission())) {
            String content = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "api/globalprivacy/camera_audio", "") + context.getString(R.string.url_privacy);
            showPermissionPrivacy(context, content, 3.6f, "camera_audio", callbck);
        } else if (Arrays.equals(permissions, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR})) {
            String content = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "api/globalprivacy/calendar", "") + context.getString(R.string.url_privacy);
            showPermissionPrivacy(context, content, 3.4f, "calendar", callbck);
        } else if (Arrays.equals(permissions, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            String content = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "api/globalprivacy/phone", "") + context.getString(R.string.url_privacy);
            showPermissionPrivacy(context, content, 3.4f, "phone", callbck);
        } else if (Arrays.equals(permissions,
                new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"})) {
            String content = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "api/globalprivacy/short_cut", "") + context.getString(R.string.url_privacy);
            showPermissionPrivacy(context, content, 3.4f, "short_cut", callbck);
        } else {
            // Arrays not listed above get no explanation, so the request goes straight to confirm;
            // a null callback makes this a no-op.
            if (callbck != null) {
                callbck.confirm();
            }
        }
    }

    public static void showPermissionPrivacy(Context mContext, String content, float height_percent, String action, final PermissionCallbck permissionCallbck) {
        // Supplies the default title and then defers to the overload that fills in the button
        // texts.
        showPermissionPrivacy(mContext, "权限申请", content, height_percent, action, permissionCallbck);
    }

    public static void showPermissionPrivacy(Context mContext, String titleStr, String content, float height_percent, String action, final PermissionCallbck permissionCallbck) {
        // An empty okText keeps the commit label from the layout, while the cancel label is given
        // explicitly.
        showPermissionPrivacy(mContext, titleStr, content, "", "取消", height_percent, action, permissionCallbck);
    }

    /**
     * The most recently created dialog. It is read to stop a second dialog opening over a visible
     * one, and used by both button handlers to dismiss.
     */
    private static AlertDialog dialog;

    public static void showPermissionPrivacy(final Context mContext, final String titleStr, String content, final String okText, final String cancelText, final float height_percent, final String action, final PermissionCallbck permissionCallbck) {
        final String finalPrivacyContent = content.replaceAll("http://%s", Variable.URLPRIVACY);
        // When the action is non-empty and was already accepted for the current version name,
        // confirm is called and no dialog is shown. An empty action skips this check and always
        // shows the dialog.
        if (!TextUtils.isEmpty(action) && !isFirstShowPermission(mContext, action)) {
            if (permissionCallbck != null) {
                permissionCallbck.confirm();
            }
            return;
        }

        // A call made while a dialog is showing returns without calling either callback.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // A context that is not an Activity fails the cast and leaves activity null. That case and
        // a null context both return without calling either callback.
        Activity activity = null;
        try {
            activity = (Activity) mContext;
        } catch (Exception e) {
        }
        if (activity == null) {
            return;
        }
        // The dialog is built inside runOnUiThread, so when this method is called off the UI
        // thread, the dialog field is assigned after it returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_privacy_base_policy, null, false);
                dialog = new AlertDialog.Builder(mContext, R.style.privacy_dialog_style).setCancelable(false).setView(dialogView).create();
                // Together with setCancelable(false), this blocks back and outside taps, so the
                // dialog closes only through the two buttons, each of which calls its callback.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // In landscape, the ScreenUtil width feeds the height and the ScreenUtil
                    // height feeds the width; portrait uses them the other way round.
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        layoutParams.height = (int) (ScreenUtil.getScreenWidth(BaseApplication.getInstance()) / 10 * height_percent);
                        layoutParams.width = ScreenUtil.getScreenHeight(BaseApplication.getInstance()) / 10 * 8;
                    } else {
                        // The screen dimension is divided by 10 in integers before the float
                        // multiply. For example, in portrait 1080 by 1920 with 3.4f, the height is
                        // 1920/10=192, then 192*3.4=652.8, cast to 652; the width is
                        // 1080/10*8=864.
                        layoutParams.height = (int) (ScreenUtil.getScreenHeight(BaseApplication.getInstance()) / 10 * height_percent);
                        layoutParams.width = ScreenUtil.getScreenWidth(BaseApplication.getInstance()) / 10 * 8;
                    }
                    window.setAttributes(layoutParams);
                }
                int mainColor = ModuleData.getMainColor();
                TextView privacyTitle = dialogView.findViewById(R.id.privacy_title);
                TextView privacyContent = dialogView.findViewById(R.id.privacy_content);
                TextView privacyCancel = dialogView.findViewById(R.id.privacy_txt_cancel);
                TextView privacyCommit = dialogView.findViewById(R.id.privacy_txt_commit);
                // The commit label takes the module's main color, the same color that
                // interceptHyperLink gives to links.
                privacyCommit.setTextColor(mainColor);
                if (!TextUtils.isEmpty(okText)) {
                    privacyCommit.setText(okText);
                }

                // An empty cancelText still gets the default cancel label instead of keeping the
                // layout text.
                if (!TextUtils.isEmpty(cancelText)) {
                    privacyCancel.setText(cancelText);
                } else {
                    privacyCancel.setText("取消");
                }

                privacyTitle.setText(titleStr);

                // This parsed text is read back by interceptHyperLink to find its URLSpans and is
                // then replaced by the builder it produces.
                privacyContent.setText(Html.fromHtml(finalPrivacyContent));
                privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
                interceptHyperLink(mContext, privacyContent, finalPrivacyContent);
                privacyCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (permissionCallbck != null) {
                            permissionCallbck.confirm();
                        }
                        // Saving the current version name under the prefix plus the action makes
                        // isFirstShowPermission return false for this action until the version
                        // name changes. Cancel saves nothing, so the dialog appears again on the
                        // next request.
                        SharedPreferenceService.getInstance(mContext).put(Constants.SP_VERSION_FOR_PRIVACY + action, Util.getVersionName(mContext));
                        dialog.dismiss();
                    }
                });
                privacyCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (permissionCallbck != null) {
                            permissionCallbck.cancle();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Returns true when no version is stored for the action or the stored one differs from
     * Util.getVersionName. For example, a stored 2.1.0 with the app at 2.2.0 gives true and the
     * dialog shows again.
     */
    private static boolean isFirstShowPermission(Context mContext, String action) {
        String version = SharedPreferenceService.getInstance(mContext).get(Constants.SP_VERSION_FOR_PRIVACY + action, "");
        String localVersion = Util.getVersionName(mContext);
        if (TextUtils.isEmpty(version) || !TextUtils.equals(localVersion, version)) {
            return true;
        }
        return false;
    }

    /**
     * 拦截URL处理跳转
     */
    private static void interceptHyperLink(Context mContext, TextView tv, String content) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Text that is not Spannable is left as set, with no link handling added.
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // With no links, the text from Html.fromHtml stays in place and no builder is made.
            if (urls.length == 0) {
                return;
            }
            //正文文字有链接 添加属性
            SpannableStringBuilder spannableStringBuilder = setTextLinkOpenByWebView(mContext, content);
            //获取资源color值
            int mainColor = ModuleData.getMainColor();
            // Offsets from sp are reused on the new builder because both come from Html.fromHtml
            // of the same content, so each link covers the same characters in both.
            for (URLSpan url : urls) {
                String url_str = url.getURL();
                if (url_str.indexOf("http://") == 0 || url_str.indexOf("https://") == 0) {
                    BaseCustomUrlSpan customUrlSpan = new BaseCustomUrlSpan(mContext, url_str);
                    spannableStringBuilder.setSpan(customUrlSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mainColor), sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // The builder replaces the displayed text, so the spans visible to the user are the
            // ones added here and in setTextLinkOpenByWebView.
            tv.setText(spannableStringBuilder);
        }
    }

    /**
     * 共享逻辑处理 拦截超链接
     */
    private static SpannableStringBuilder setTextLinkOpenByWebView(final Context mContext, String content) {
        // Null or empty content skips parsing and falls through to a plain builder at the end.
        if (!TextUtils.isEmpty(content)) {
            Spanned html = Html.fromHtml(content);
            // If fromHtml returns another Spanned type, the fallback builder holds content as
            // given, markup included, with no link spans.
            if (html instanceof SpannableStringBuilder) {
                //正文文字有链接 添加属性
                SpannableStringBuilder spanStringBuffer = (SpannableStringBuilder) html;
                Object[] urlSpans = spanStringBuffer.getSpans(0, spanStringBuffer.length(), URLSpan.class);
                if (urlSpans != null && urlSpans.length != 0) {
                    // For each URLSpan, its range is read before removal, and a ClickableSpan is
                    // set over the same range. LinkMovementMethod then routes taps here rather
                    // than to the URLSpan's own action.
                    for (Object span : urlSpans) {
                        int start = spanStringBuffer.getSpanStart(span);
                        int end = spanStringBuffer.getSpanEnd(span);
                        if (span instanceof URLSpan) {
                            final String url = ((URLSpan) span).getURL();
                            spanStringBuffer.removeSpan(span);
                            spanStringBuffer.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // The configured URLs are compared after removing spaces,
                                    // while the link url is compared as is. A match opens the
                                    // sign/About page with the matching title; any other url is
                                    // passed to Go2Util.goTo as its third argument.
                                    String plantUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutplant").replaceAll(" ", "");
                                    String privacyUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutprivacy").replaceAll(" ", "");
                                    Bundle bundle = new Bundle();
                                    if (TextUtils.equals(plantUrl, url)) {//平台协议
                                        bundle.putString("ABOUT_TYPE", "0");
                                        bundle.putString("about_title", "用户协议");
                                        bundle.putString("url", plantUrl);
                                        Go2Util.goTo(mContext, Go2Util.join("sign", "About", null), "", "", bundle);
                                    } else if (TextUtils.equals(privacyUrl, url)) {//平台隐私政策
                                        bundle.putString("ABOUT_TYPE", "0");
                                        bundle.putString("about_title", "隐私政策");
                                        bundle.putString("url", privacyUrl);
                                        Go2Util.goTo(mContext, Go2Util.join("sign", "About", null), "", "", bundle);
                                    } else {//其他链接直接跳转
                                        Go2Util.goTo(mContext, "", "", url, null);
                                    }
                                }
                            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // The same parsed builder is returned with its links swapped, so
                // interceptHyperLink can add more spans at the offsets it reads from the TextView.
                return spanStringBuffer;
            }
        }
        return new SpannableStringBuilder(content);
    }


}
