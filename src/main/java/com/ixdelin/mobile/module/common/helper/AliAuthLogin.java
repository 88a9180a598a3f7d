/*
 * Runs one-tap phone-number login through PhoneNumberAuthHelper. startLogin registers a token
 * listener and asks for phone-state and storage permissions. When both are granted, openAuthPage
 * styles the auth screen and requests a token with a 5000 ms timeout. A "8000" token is exchanged
 * through CommonApiManager for an account JSON, which is saved before the login state refreshes
 * and an AMEvent.Logined is posted. On failure, the flags given to startLogin choose the plain
 * login page, the login page with loginAction, or errorCallback. One shared instance holds the
 * context, helper, dialog and flags, so getInstance must be called with the current context before
 * each login.
 */
package com.ixdelin.mobile.module.common.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.models.AMEvent;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class AliAuthLogin {
    /**
     * Shared instance; each getInstance call rebinds it to the caller's context.
     */
    private static volatile AliAuthLogin instance;
    private Context context;
    private InitResult initResult;
    private PhoneNumberAuthHelper authHelper;
    private ProgressDialog progressDialog;
    /**
     * Reset by each startLogin and set when a non-"8000" token carries "6000". A later "-8001"
     * failure shows the phone-failed toast only while it is set.
     */
    private boolean visitorPending;
    /**
     * Copied from startLogin. onTokenFailed checks gotoLoginOnError first, then
     * gotoLoginWithAction, then errorCallback.
     */
    private boolean gotoLoginOnError;
    private boolean gotoLoginWithAction;
    private AliAuthLogin.LoginCallback errorCallback;
    private int bgImageId;
    private int logoImageId;
    /**
     * Action passed to startLoginWithAction on failure; LoginLauncher sets 10 or 11 before
     * starting.
     */
    private int loginAction = 10;

    private AliAuthLogin() {
    }

    /**
     * Returns the shared instance bound to this context and clears errorCallback, so setCallback
     * must follow getInstance for each login that wants error reports.
     */
    public static AliAuthLogin getInstance(Context context) {
        if (instance == null) {
            synchronized (AliAuthLogin.class) {
                instance = new AliAuthLogin();
            }
        }
        if (instance.context != context) {
            instance.context = context;
        }
        instance.errorCallback = null;
        return instance;
    }

    /**
     * Returns the shared instance so startLogin can be chained.
     */
    public AliAuthLogin setCallback(AliAuthLogin.LoginCallback callback) {
        this.errorCallback = callback;
        return instance;
    }

    public void setLoginAction(int action) {
        loginAction = action;
    }

    @SuppressLint("CheckResult")
    public void startLogin(boolean gotoLoginOnError, boolean gotoLoginWithActionOnError) {
        final Context context = this.context;
        if (context instanceof FragmentActivity) {
            final FragmentActivity activity = (FragmentActivity) context;
            visitorPending = false;
            this.gotoLoginOnError = gotoLoginOnError;
            this.gotoLoginWithAction = gotoLoginWithActionOnError;
            authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    ToastUtils.log(s);
                    TokenRet token = JSON.parseObject(s, TokenRet.class);
                    if (token != null) {
                        ToastUtils.log("token.code=====" + token.getCode());
                        // Only this code reaches the server. Success ends in handleBody's finally
                        // block and failure in onFail, and both close the progress dialog and the
                        // auth page.
                        if (token.getCode().equals("8000")) {
                            //换取token
                            CommonApiManager.getInstance().loginByAliAuthToken(token.getToken(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(ResponseBody body) {
                                    handleBody(body);
                                }

                                public void handleBody(ResponseBody body) {
                                    try {
                                        // The whole response body is parsed as one JSON object and
                                        // saved as the account. An exception here is only printed,
                                        // and the finally block still closes the dialog and page.
                                        JSONObject account = new JSONObject(new String(body.bytes()));
                                        AccountManager.getInstance().saveAccount(AliAuthLogin.this.context, account);
                                        CommonLibApp.getInstance().refreshLoginState();
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new AMEvent.Logined());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        dismissProgress();
                                        authHelper.quitAuthActivity();
                                    }
                                }

                                @Override
                                public void onFail(Throwable e) {
                                    dismissProgress();
                                    authHelper.quitAuthActivity();
                                }
                            });
                        } else {
                            // Other success codes close only the dialog, without calling
                            // quitAuthActivity. "6000" also sets visitorPending for the failure
                            // toast.
                            if (token.getCode().equals("6000")) {
                                visitorPending = true;
                            }
                            dismissProgress();
                        }
                    } else {
                        dismissProgress();
                    }
                }

                @Override
                public void onTokenFailed(String s) {
                    TokenRet token;
                    try {
                        // If the failure text cannot be parsed, an empty TokenRet is used so the
                        // code checks below still run.
                        token = JSON.parseObject(s, TokenRet.class);
                        ToastUtils.log("token.code=====" + token.getCode());
                    } catch (Exception e) {
                        token = new TokenRet();
                    }
                    // "-72931" skips every fallback. Any other code runs at most one of
                    // goToLoginPage, startLoginWithAction or errorCallback, in that priority, and
                    // none if both flags are off and no callback is set.
                    if (!"-72931".equals(token.getCode())) {
                        if (AliAuthLogin.this.gotoLoginOnError) {
                            LoginLauncher.goToLoginPage(AliAuthLogin.this.context);
                        } else if (gotoLoginWithAction) {
                            LoginLauncher.startLoginWithAction(AliAuthLogin.this.context, loginAction);
                        } else if (errorCallback != null) {
                            errorCallback.onError(token != null ? token.getCode() : "");
                        }
                    }
                    if ("-8001".equals(token.getCode()) && visitorPending) {
                        ToastUtils.show(AliAuthLogin.this.context, R.string.activity_ali_phone_failed);
                    }
                    // Runs on every failure, after any fallback page has been started.
                    authHelper.quitAuthActivity();
                    dismissProgress();
                }
            });
            //设置debug模式
            authHelper.setDebugMode(true);
            //获得权限后检测一键登录环境并打开授权页，否则进入普通登录页
            new RxPermissions(activity)
                    .request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            // Without both permissions the plain login page opens, whatever the
                            // flags are.
                            if (granted) {
                                initResult = authHelper.checkAuthEnvEnable();
                                openAuthPage();
                            } else {
                                LoginLauncher.goToLoginPage(AliAuthLogin.this.context);
                            }
                        }
                    });
        }
    }

    /*
     * 实际调起授权页面的代码
     */
    public void openAuthPage() {
        String otherLoginText;
        // Without SMS captcha login the text offers password login; with SMS but no password login
        // it offers phone login; with both it shows the generic text.
        if (!context.getResources().getBoolean(R.bool.sms_captcha_login)) {
            otherLoginText = context.getString(R.string.activity_ali_phone_other_login_whit_password);
        } else if (!context.getResources().getBoolean(R.bool.account_password_login)) {
            otherLoginText = context.getString(R.string.activity_ali_phone_other_login_whit_phone);
        } else {
            otherLoginText = context.getString(R.string.activity_ali_phone_other_login);
        }
        // getIdentifier returns 0 when the package has no such mipmap, so the background and logo
        // settings below apply only when these images ship with the app.
        bgImageId = context.getResources().getIdentifier("common_account_bg", "mipmap", context.getPackageName());
        logoImageId = context.getResources().getIdentifier("common_account_logo", "mipmap", context.getPackageName());

        // The privacy links replace "maxh5" in WebUrls.baseUrl with a rich-text path and format
        // the app_id string into the result.
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                //状态栏
                .setStatusBarColor(context.getResources().getColor(R.color.color_primary))
                //导航栏背景色
                .setNavColor(context.getResources().getColor(R.color.color_primary))
                //导航栏标题
                .setNavText(context.getString(R.string.fragment_login_title))
                //导航栏标题颜色
                .setNavTextColor(context.getResources().getColor(R.color.navigation_bar_fc))
                //导航栏“返回”按钮的图片
                .setNavReturnImgPath("ic_system_back")
                //设置隐藏slogan控件
                .setSloganHidden(true)
                //logo
                .setLogoHidden(false)
                //logo图片缩放效果
                .setLogoScaleType(ImageView.ScaleType.CENTER_INSIDE)
                //登录按钮文字
                .setLogBtnText(context.getString(R.string.activity_ali_phone_log_btn_txt))
                //登录按钮背景
                .setLogBtnBackgroundPath("btn_bg")
                //切换到其他账户登录
                .setSwitchAccText(otherLoginText)
                //颜色
                .setSwitchAccTextColor(context.getResources().getColor(R.color.text_color_high_light))
                //用户协议隐私条款
                .setAppPrivacyOne(context.getString(R.string.fragment_login_register_title),
                        String.format(WebUrls.baseUrl.replace("maxh5", "spa/richtext/user/register"), context.getString(R.string.app_id)))
                .setAppPrivacyTwo(context.getString(R.string.activity_about_privacy),
                        String.format(WebUrls.baseUrl.replace("maxh5", "spa/richtext/user/privacy"), context.getString(R.string.app_id)))
                .setAppPrivacyColor(context.getResources().getColor(R.color.normal_hint_color),
                        context.getResources().getColor(R.color.text_color_high_light))
                .setNavColor(ContextCompat.getColor(context, R.color.transparents));
        if (bgImageId != 0) {
            //界面背景图
            builder.setPageBackgroundPath("mipmap/common_account_bg");
            //设置手机号掩码颜色,掩码是手机号需要隐藏的字符
            builder.setNumberColor((ContextCompat.getColor(context, R.color.white)));
        }
        if (logoImageId != 0) {
            //logo图片路径
            builder.setLogoImgPath("mipmap/common_account_logo");
            //logoheight:logo高度
            builder.setLogoHeight(DensityUtils2.dpToPx(context, 60));
            //logowidth:logo宽度
            builder.setLogoWidth(DensityUtils2.dpToPx(context, 60));
        }
        // Config is applied before the token request below opens the page.
        authHelper.setAuthUIConfig(builder.create());

        //显示加载进度
        showProgress(context.getString(R.string.activity_ali_phone_get_progress_content));
        //获取token，超时时间5000毫秒
        authHelper.getLoginToken(5000);
    }

    /*===================================ProgressBar===================================*/

    private void showProgress(String message) {
        // A new dialog is made on each call, and dismissProgress closes only the one referenced
        // last.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        // Cancelling the dialog only hides it; nothing here stops the pending token request.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    private void dismissProgress() {
        // Does nothing when no dialog exists or it is already closed. Several callback paths call
        // it more than once.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /*===================================ProgressBar===================================*/

    public interface LoginCallback {
        /**
         * Receives the token's code from the failure message, or the code of an empty TokenRet
         * when that message could not be parsed.
         */
        void onError(String code);
    }
}
