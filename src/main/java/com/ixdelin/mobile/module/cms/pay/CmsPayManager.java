/*
 * Gates paid CMS articles behind sign-in and an integral purchase, then opens the matching viewer
 * screen. checkAccess is the entry point: it uses the Cms flags, the module's validity settings
 * and the service time to decide whether the content may be shown, and otherwise routes to a
 * sign-in prompt, a purchase dialog or a low-balance dialog. A confirmed purchase calls the pay
 * API, updates the stored balance, notifies the optional PayCallback and opens the article.
 * Whether an article is opened, or a viewer finished on cancel, depends on whether the host
 * activity is itself one of the three article viewers.
 */
package com.ixdelin.mobile.module.cms.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.cms.CmsResIds;
import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.PicArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.VideoArticleViewActivity;
import com.ixdelin.mobile.module.cms.api.CmsApiManager;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.CmsModuleLoader;
import com.ixdelin.mobile.module.common.helper.IntegralBuyDialog;
import com.ixdelin.mobile.module.common.helper.LoginLauncher;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.CmsModule;

import okhttp3.ResponseBody;

public class CmsPayManager {

    /**
     * Notified after a purchase succeeds, before the dialog is dismissed and the article opened;
     * set through setCallback and may stay null.
     */
    public interface PayCallback {
        void onPaid();
    }

    private Activity activity;
    private PayCallback callback;
    /**
     * True when the host is one of the three article viewers; then access checks and purchases
     * never start a new viewer, and cancelling a purchase finishes the host instead.
     */
    private boolean articleActivity;

    public CmsPayManager(Activity activity) {
        this.activity = activity;

        if (activity instanceof ArticleViewActivity
                || activity instanceof PicArticleViewActivity
                || activity instanceof VideoArticleViewActivity) {
            articleActivity = true;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns true when the content may be shown, opening it first if the host is not a viewer;
     * returns false after showing a prompt or dialog. Free items pass straight through; paid items
     * need sign-in and either a permanent purchase or one whose expiration has not been reached.
     */
    public boolean checkAccess(final Cms cms) {

        if(!cms.getIsPay()) {
            // do nothing
        } else {
            // paid content
            if (AccountManager.getInstance().needsLogin(activity)) {
                showSignInPrompt(CmsResIds.string.cms_pay_need_sign_in);
                return false;
            } else {
                // is signed in
                if (cms.getPay()) {
                    // is paid

                    boolean isForever;
                    // A missing module is treated as a permanent purchase, so no expiry check is
                    // made.
                    CmsModule module =  CmsModuleLoader.getModule(activity, cms.getModel());
                    if (module != null) {
                        isForever = module.isForever();
                    } else {
                        isForever = true;
                    }

                    if (!isForever) {
                        long serviceTime = cms.getServiceTime();
                        long expirationTime = cms.getExpirationTime();

                        // An expiration of 0 or less means no limit. Example: serviceTime 1000
                        // with expirationTime 900 counts as expired and reopens the purchase
                        // dialog; expirationTime 0 never does.
                        if (expirationTime > 0 && serviceTime >= expirationTime) {
                            // paid, but expired

                            showPayDialog(cms);
                            return false;
                        } else {
                            // do nothing
                        }
                    } else {
                        // do nothing
                    }
                } else {
                    showPayDialog(cms);
                    return false;
                }
            }
        }

        // Reached on free content and on valid purchases; inside a viewer the content is already
        // on screen, so only true is returned.
        if (!articleActivity) {
            openArticle(cms);
        }

        return true;
    }

    /**
     * Confirming dismisses the prompt and starts login; cancelling only closes it, and checkAccess
     * has already returned false either way.
     */
    private void showSignInPrompt(int stringId) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(stringId))
                .setPositiveButton(activity.getString(CmsResIds.string.cms_pay_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LoginLauncher.loginWithAliAuth(activity);
                    }
                })
                .setNegativeButton(activity.getString(CmsResIds.string.cms_pay_cancel), null).create().show();
    }

    private void showPayDialog(final Cms cms) {
        // Balance left after buying, computed once from the stored integral string; Long.parseLong
        // throws if that string is not a number. Example: balance 50 and cost 30 give 20 and the
        // purchase dialog; cost 60 gives -10 and the low-balance dialog. The same value is later
        // saved as the new balance without re-reading it.
        final long remaining = Long.parseLong(AccountManager.getInstance().getIntegral(activity)) - cms.getXIntegral();
        if (remaining < 0L) {
            showIntegralLowDialog();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // Defaults match checkAccess: no module means a permanent purchase with an empty
            // validity text.
            boolean isForever = true;
            String validity = "";
            CmsModule module = CmsModuleLoader.getModule(activity, cms.getModel());
            if (module != null) {
                isForever = module.isForever();
                validity = module.getValidity();
            }

            String message;
            if (isForever) {
                message = String.format(
                        activity.getString(CmsResIds.string.cms_pay_message),
                        cms.getXIntegral());

                // A cost of zero or less switches to the free wording, which still receives the
                // cost as its format argument.
                if (cms.getXIntegral() <= 0) {
                    message = String.format(activity.getString(
                            CmsResIds.string.cms_pay_message_free),
                            cms.getXIntegral());
                }
            } else {
                message = String.format(
                        activity.getString(CmsResIds.string.cms_pay_message_day_range),
                        cms.getXIntegral(), validity
                );
            }

            builder.setMessage(message);

            builder.setPositiveButton(CmsResIds.string.cms_pay_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {

                    // The dialog stays open until the request answers; both outcomes dismiss it.
                    CmsApiManager.getInstance().payCms(cms.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody body) {
                            // Marks the in-memory Cms as bought, so a later checkAccess on the
                            // same object passes without asking again.
                            cms.setPay(true);

                            // Free purchases leave the stored balance alone and show no cost
                            // toast.
                            if (cms.getXIntegral() > 0) {
                                ToastUtils.show(activity, String.format(activity.getString(CmsResIds.string.cms_pay_cost_integral), cms.getXIntegral()));
                                AccountManager.getInstance().setIntegral(activity, String.valueOf(remaining));
                            }

                            if (callback != null) {
                                callback.onPaid();
                            }

                            dialog.dismiss();
                            if (!articleActivity) {
                                openArticle(cms);
                            }
                        }

                        @Override
                        public void onFail(Throwable error) {
                            dialog.dismiss();
                            ToastUtils.show(activity, CmsResIds.string.cms_pay_fail);
                        }
                    });
                }
            });

            builder.setNegativeButton(CmsResIds.string.cms_pay_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Declining inside a viewer closes that viewer, so paid content is not left on
                    // screen; from any other screen the user simply stays put.
                    if (activity instanceof ArticleViewActivity
                            || activity instanceof VideoArticleViewActivity
                            || activity instanceof PicArticleViewActivity) {
                        activity.finish();
                    } else {
                        // do nothing
                    }
                }
            });

            builder.show();
        }
    }

    private void showIntegralLowDialog() {

        // The listener given here dismisses the dialog and, as with a declined purchase, finishes
        // a hosting viewer.
        IntegralBuyDialog.showIntegralBuyDialog(activity, CmsResIds.string.cms_pay_integral_low, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();

                if (activity instanceof ArticleViewActivity
                        || activity instanceof VideoArticleViewActivity
                        || activity instanceof PicArticleViewActivity) {
                    activity.finish();
                } else {
                    // do nothing
                }
            }
        });
    }

    /**
     * Picks the viewer from the Cms type: 3 the video viewer, 2 the picture viewer, anything else
     * the text viewer; id, title, description and image URL travel as extras under the keys shown.
     */
    private void openArticle(final Cms cms) {
        Intent intent;
        if (cms.getType() == 3) {
            intent = new Intent(activity, VideoArticleViewActivity.class);
        } else if (cms.getType() == 2) {
            intent = new Intent(activity, PicArticleViewActivity.class);
        } else {
            intent = new Intent(activity, ArticleViewActivity.class);
        }
        intent.putExtra("id", cms.getId());
        intent.putExtra("title", cms.getTitle());
        intent.putExtra("desc", cms.getDescribe());
        intent.putExtra("imageUrl", cms.getImg());
        activity.startActivity(intent);
    }

    /**
     * Loads the article detail only to learn its type, then starts the matching viewer with just
     * the id. If the request fails the text viewer is started anyway, so the call always leads to
     * some screen.
     */
    public void openArticleById(final String articleId) {
        CommonApiManager.getInstance().getCmsDetail(articleId, new ApiCallbacks.ApiCallback<com.ixdelin.mobile.module.common.models.Cms>() {
            @Override
            public void onSuccess(com.ixdelin.mobile.module.common.models.Cms obj) {
                Intent intent;
                if (obj.getType() == 3) {
                    intent = new Intent(activity, VideoArticleViewActivity.class);
                } else if (obj.getType() == 2) {
                    intent = new Intent(activity, PicArticleViewActivity.class);
                } else {
                    intent = new Intent(activity, ArticleViewActivity.class);
                }
                intent.putExtra("id", articleId);
                activity.startActivity(intent);
            }

           @Override
            public void onFail(Throwable error) {
                Intent intent = new Intent(activity, ArticleViewActivity.class);
                intent.putExtra("id", articleId);
                activity.startActivity(intent);
            }
        });
    }
}
