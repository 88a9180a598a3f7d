/*
 * Builds share URLs and shares content, replacing the app's base share URL with a domain fetched
 * from the server. shareWithDomain fetches that domain and saves or clears it under
 * "url_file"/"share_url". It then rewrites the ShareContent URL and either opens the in-app share
 * UI or the system text chooser. shareInProgress blocks repeated taps until one second after the
 * domain request finishes. refreshShareDomain only updates the saved domain, without sharing.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.CommonBaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.models.Domain;
import com.ixdelin.mobile.module.common.models.ShareContent;

import java.net.URLEncoder;
import java.util.HashMap;

public class ShareHelper2 {

    /**
     * 防止多次极速点击导致bug的问题
     */
    private static boolean shareInProgress;

    /**
     * On a request failure the saved domain is left as it was; a null or empty domain clears it,
     * so getSavedShareUrl falls back to the base URL.
     */
    public static void refreshShareDomain(final Context context) {
        CommonApiManager.getInstance().getDomain(new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                Domain domain = (Domain) o;
                handleDomain(domain);
            }

            @Override
            public void onFail(Throwable throwable) {

            }

            public void handleDomain(Domain domain){
                if (domain != null && !TextUtils.isEmpty(domain.getcName())) {
                    saveShareDomain(context, domain.getcName());
                } else {
                    clearShareDomain(context);
                }
            }
        });
    }

    /**
     * Prefixes src with "/maxh5/" and URL-encodes it as one query value. Example: src "a/b" gives
     * "<userAction>?src=%2Fmaxh5%2Fa%2Fb".
     */
    public static String buildPageUrl(Context context, String userAction, String src) {
        return userAction + "?src=" + URLEncoder.encode("/maxh5/" + src);
    }

    /**
     * Builds the JSON-like text by hand, with keys and values inserted as they are. Example:
     * pageName "home" and {k=v} give mapp_params={"pageName":"home","k":"v"}. Extra entries follow
     * HashMap iteration order.
     */
    public static String buildJumpUrl(Context context, String pageName, HashMap<String, String> extParams) {
        StringBuffer extParamsSb = new StringBuffer();
        if (extParams != null) {
            for (String key : extParams.keySet()) {
                extParamsSb.append(",\"").append(key).append("\":").append("\"").append(extParams.get(key)).append("\"");
            }
        }
        return String.format("/sub/p3/commonpage/jump/page?mapp_params={\"pageName\":\"%s\"%s}", pageName, extParamsSb.toString());
    }


    /**
     * Fills the app_id string resource into the WebUrls.shareBaseUrl format; other methods replace
     * this exact text in share URLs.
     */
    public static String getShareBaseUrl(Context context) {
        return String.format(WebUrls.shareBaseUrl, context.getString(R.string.app_id));
    }


    /**
     * Defaults to the in-app share UI (fromOption true).
     */
    public static void share(Context context, ShareContent shareContent) {
        shareWithDomain(context, shareContent, true);
    }

    public static void shareWithDomain(final Context context, final ShareContent shareContent, final boolean fromOption) {
        // The flag is cleared only by the delayed runnables in the callbacks, so taps made during
        // the request and for one second afterwards are ignored.
        if (shareInProgress) return;
        shareInProgress = true;

        CommonApiManager.getInstance().getDomain(new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                Domain domain = (Domain) o;
                handleDomain(domain);
                ToastUtils.log(shareContent.getShareUrl());

                // The no-argument Handler binds to the current thread's Looper, so this callback
                // has to run on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareInProgress = false;
                    }
                }, 1000);
            }

            @Override
            public void onFail(Throwable throwable) {
                // If the domain request fails, the last saved domain is used, or the base URL when
                // none is saved.
                shareContent.setShareUrl(shareContent.getShareUrl().replace(getShareBaseUrl(context), getSavedShareUrl(context)));
                shareByOption(context, shareContent, fromOption);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareInProgress = false;
                    }
                }, 1000);
            }

            public void handleDomain(Domain domain){
                if (domain != null && !TextUtils.isEmpty(domain.getcName())) {
                    saveShareDomain(context, domain.getcName());
                    // String.replace swaps every occurrence of the base URL; a URL that does not
                    // contain it stays unchanged.
                    shareContent.setShareUrl(shareContent.getShareUrl().replace(getShareBaseUrl(context), domain.getcName()));
                    shareByOption(context, shareContent, fromOption);
                } else {
                    clearShareDomain(context);
                    shareContent.setShareUrl(shareContent.getShareUrl().replace(getShareBaseUrl(context), getSavedShareUrl(context)));
                    shareByOption(context, shareContent, fromOption);
                }
            }
        });
    }

    /**
     * An empty domain stores the base URL instead of an empty value.
     */
    public static void saveShareDomain(Context context, String shareDomain) {
        if (TextUtils.isEmpty(shareDomain)) {
            PrefsUtil.putString(context, "url_file", "share_url", getShareBaseUrl(context));
        } else {
            PrefsUtil.putString(context, "url_file", "share_url", shareDomain);
        }
    }

    public static void clearShareDomain(Context context) {
        PrefsUtil.clearString(context, "url_file", "share_url");
    }

    public static String getSavedShareUrl(Context context) {
        // The base URL is returned when the key is missing and also when an empty string is
        // stored.
        String savedUrl = PrefsUtil.getString(context, "url_file", "share_url", getShareBaseUrl(context));
        if (TextUtils.isEmpty(savedUrl)) {
            return getShareBaseUrl(context);
        } else {
            return savedUrl;
        }
    }


    public static void shareByOption(Context context, ShareContent shareContent, boolean fromOption) {
        if (fromOption) {
            shareInApp(context, shareContent);
        } else {
            sendTextIntent(context, shareContent.getTitle(), shareContent.getShareUrl());
        }
    }

    private static void sendTextIntent(Context context, String subject, String text) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // When a subject is present, it goes on its own line above the URL.
        if (TextUtils.isEmpty(subject)) {
            share.putExtra(Intent.EXTRA_TEXT, text);
        } else {
            share.putExtra(Intent.EXTRA_TEXT, subject + "\n" + text);
        }
        share.setType("text/plain");
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(share, context.getString(R.string.mcommon_share)));
    }

    /**
     * Only CommonBaseActivity contexts can open the in-app share UI; any other context only logs
     * the message, and nothing is shared.
     */
    private static void shareInApp(Context context, ShareContent shareContent) {
        if (context instanceof CommonBaseActivity){
            new ShareHelper((CommonBaseActivity) context, shareContent).share();
        }else {
            ToastUtils.log("=====share error,current activity should be extends common module BaseActivity !");
        }
    }

}
