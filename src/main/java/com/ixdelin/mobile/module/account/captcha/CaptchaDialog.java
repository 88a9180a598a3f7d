/*
 * Shows a dialog that cannot be cancelled and holds a WebView with a human-verification page. The
 * constructor builds the page address from a base URL plus the query parameters v and platform.
 * The page's script reports its result through a JavaScript bridge. Accepted result codes go to
 * the CertificationCallback, other results show a failure toast, and the dialog dismisses either
 * way. Inside the WebView, only https pages on the verification host are loaded. Every other URL
 * goes to an external app through ACTION_VIEW.
 */
package com.ixdelin.mobile.module.account.captcha;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.bridge.CertificationJsBridge;
import com.ixdelin.mobile.module.common.callback.CertificationCallback;
import com.ixdelin.mobile.module.common.callback.CertificationResultListener;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.models.Certification;

public class CaptchaDialog extends Dialog {

    /**
     * Base address of the verification page; the constructor appends the query parameters to it,
     * so it is never loaded bare.
     */
    private static String captchaUrl = "https://captcha.example/m/captcha/aliyun/index.html";
    private Uri captchaUri;
    private String version = "20200727001";

    private String platform = "android";

    private View dialogView;

    private CertificationCallback callback;

    private Context context;

    public CaptchaDialog(Context context, int themeResId, CertificationCallback certificationCallback) {
        super(context, themeResId);
        this.context = context;
        this.callback = certificationCallback;
        // Uri.Builder encodes the appended values, giving the base URL followed by
        // ?v=<version>&platform=android; captchaUri is built once per dialog and reused for both
        // the initial load and the host check in shouldOverrideUrlLoading.
        Uri.Builder uriBuilder = Uri.parse(captchaUrl).buildUpon();
        uriBuilder.appendQueryParameter("v", version);
        uriBuilder.appendQueryParameter("platform", platform);
        captchaUri = uriBuilder.build();
    }

    /**
     * Convenience constructor that applies the module's R.style.dialog theme.
     */
    public CaptchaDialog(Context context, CertificationCallback certificationCallback) {
        this(context, R.style.dialog, certificationCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // With both flags off, the back key and outside taps do nothing, so the dialog closes only
        // through the close icon or a bridge result.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Only the height is changed, to 146dp converted to pixels; the other window attributes
        // stay as the theme sets them.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = DensityUtils2.dpToPx(context, 146);
        getWindow().setAttributes(lp);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initView() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.maccount_dialog_man_machine_certification, null, false);
        setContentView(dialogView);
        final WebView webView = dialogView.findViewById(R.id.webview);
        final TextView explain = dialogView.findViewById(R.id.tv_hint);
        // The hint stays hidden until a page finishes loading in onPageFinished.
        explain.setVisibility(View.GONE);
        //设置自适应屏幕，两者合用
        webView.getSettings().setUseWideViewPort(true);  //将图片调整到适合WebView的大小
        webView.getSettings().setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
        //不使用缓存，只从网络获取数据.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //加载失败的页面（只在验证页本身加载失败时；错误页自身失败时不再重载）
                String failedUrl="file:///android_asset/404.hrml";
                // Only main-frame failures switch to the bundled asset page, so a failed image or
                // script leaves the page in place; comparing against the asset URL stops a failing
                // asset page from reloading itself over and over.
                if (request.isForMainFrame() && !failedUrl.equals(request.getUrl().toString())) {
                    webView.loadUrl(failedUrl);
                }
            }

            //验证页面在当前webview中跳转，其他页面打到系统浏览器中
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the WebView never navigates on its own. For
                // example, an http link on the verification host fails the scheme check and is
                // sent to an external app, while an https link on that host is reloaded here.
                Uri target = Uri.parse(url);
                String captchaHost = captchaUri.getHost();
                if ("https".equalsIgnoreCase(target.getScheme()) && captchaHost != null
                        && captchaHost.equalsIgnoreCase(target.getHost())) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    // If no installed app can open the URL, it is only logged and the dialog stays
                    // as it is.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.log("url  : " + url);
                }
                return true;
            }

            //处理SSL 报错
            @Override
            public void onReceivedSslError(WebView view,final SslErrorHandler handler, SslError error) {
                // Delegates to the default WebViewClient handling; this override makes no SSL
                // decision of its own.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ToastUtils.log("url  : " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //跳转到规定高度
                webView.scrollTo(0, DensityUtils2.dpToPx(context, 40));
                explain.setVisibility(View.VISIBLE);
            }
        });

        //使能webview中的javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        CertificationJsBridge certificationBridge = new CertificationJsBridge(context);
        certificationBridge.setCertificationResultListener(new CertificationResultListener() {
            @Override
            public void onResult(Certification certification) {
                // A result counts as success only if certification and its data are present and
                // the code is 0, 200 or 600. For example, code 200 reaches the callback, while
                // code 500 or a null data object shows the failure toast.
                if (certification == null || certification.data == null ||
                        (certification.data.code != 0 && certification.data.code != 200 && certification.data.code != 600)) {
                    ToastUtils.show(context, context.getString(R.string.certification_fail));
                } else {
                    if (callback != null) {
                        callback.onCertified(certification);
                    }
                }
                // Runs for both outcomes, so each bridge result closes the dialog.
                dismiss();
            }
        });
        // The page's script reaches the bridge under the name android_bridge; it is registered
        // before the loadUrl call below, so the first page load already has it.
        webView.addJavascriptInterface(certificationBridge, "android_bridge");
        //加载内容
        webView.loadUrl(String.valueOf(captchaUri));
        dialogView.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WebView is destroyed before the dialog is dismissed when the user closes it.
                webView.destroy();
                dismiss();
            }
        });
    }
}
