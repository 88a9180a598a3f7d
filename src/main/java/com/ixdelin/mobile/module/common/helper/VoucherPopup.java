/*
 * Decides which voucher popup to show over an activity and queues it with the shared
 * DialogManager. show first asks the server for new-member vouchers. A non-empty list with popup
 * type 1 leads to the new-member dialog; anything else, including an empty reply, falls through to
 * the policy voucher check. That check is throttled through the popupVoucher preferences, which
 * hold the last popup time, the minimum interval and the last voucher object id. Network failures
 * are ignored, so nothing is shown then.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.NewMemberVoucherActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.models.HomeNewPolicyVoucher;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;
import com.ixdelin.mobile.module.common.widget.dialog.DialogManager;
import com.ixdelin.mobile.module.common.widget.dialog.DialogShowRequest;
import com.ixdelin.mobile.module.common.widget.dialog.LoadingDialog;

public class VoucherPopup {
    /**
     * The host activity, used for preferences, dialogs, image loading and starting screens; both
     * dialog methods return early when it is null.
     */
    private Activity activity;

    public VoucherPopup(Activity activity){
        this.activity = activity;
    }

    public void show(){
        loadVoucher();
    }

    private void loadVoucher() {
        CommonApiManager.getInstance().getNewMemberVoucher(new ApiCallbacks.ApiCallback<HomeVoucherResponse>() {
            @Override
            public void onSuccess(HomeVoucherResponse data) {
                handleResponse(data);
            }

            @Override
            public void onFail(Throwable error) {

            }

            private void handleResponse(HomeVoucherResponse response) {
                // A null response, or a null or empty voucher list, goes straight to the policy
                // voucher check.
                if (response != null && response.getVouchers() != null && response.getVouchers().size() > 0) {
                    if (response.getPopupType() == 1) {
                        showNewMemberDialog(response);
                    } else {
                        checkPopupVoucher();
                    }
                } else {
                    checkPopupVoucher();
                }
            }
        });
    }

    private void checkPopupVoucher() {
        // Zero means no policy popup has been recorded yet.
        long popupTime = PrefsUtil.getLong(this.activity, "popupVoucher", "popupTime", 0);
        // time unit 2 means hours
        long popupDiscountTime = PrefsUtil.getLong(this.activity, "popupVoucher", "popupDiscountTime", toMillis(24, 2));
        // The default interval is toMillis(24, 2), that is 86,400,000 ms.
        String objectId = PrefsUtil.getString(this.activity, "popupVoucher", "popupObjectId", "");
        // popupTime and popupDiscountTime are captured before this request, so an interval saved
        // from its response only takes effect on the next check.
        CommonApiManager.getInstance().getPolicyVoucher(objectId, new ApiCallbacks.ApiCallback<HomeNewPolicyVoucher>() {
            @Override
            public void onSuccess(HomeNewPolicyVoucher data) {
                handleVoucher(data);
            }

            @Override
            public void onFail(Throwable error) {
            }

            private void handleVoucher(HomeNewPolicyVoucher voucher) {
                if (voucher != null) {
                    HomeNewPolicyVoucher.SettingResult settingResult = voucher.getSettingResult();
                    if (settingResult != null) {
                        // Stores the server's interval for later checks; for example, interval 30
                        // with a unit other than 2 is saved as 1,800,000 ms.
                        PrefsUtil.putLong(activity, "popupVoucher", "popupDiscountTime", toMillis(settingResult.getIntervalTime(), settingResult.getTimeUnit()));
                    }
                    // Shows when nothing has been recorded, or when at least the stored interval
                    // has passed. For example, after a popup at time T with a 24-hour interval, a
                    // check at T plus 23 hours shows nothing.
                    if (popupTime == 0) {
                        showPolicyVoucherDialog(voucher);
                    } else if (System.currentTimeMillis() - popupTime >= popupDiscountTime) {
                        showPolicyVoucherDialog(voucher);
                    }
                }
            }
        });
    }

    private void showPolicyVoucherDialog(final HomeNewPolicyVoucher voucher) {
        if (activity == null) return;
        LoadingDialog.LoadingDialogBuilder builder = (
                new LoadingDialog.LoadingDialogBuilder(activity, R.style.CustomizeDialog)
                        .setLayout(R.layout.mcommon_popup_member_dialog)
        )
                .fullWidth()
                .cancelable()
                .setDialogListener(new LoadingDialog.PopupDialogListener() {
                    @Override
                    public void onDialogCreated(final LoadingDialog dialog) {
                        dialog.getView(R.id.close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        ImageView image = (ImageView) dialog.getView(R.id.image_action);
                        // The image path is made absolute, and the default item picture is shown
                        // while loading and on error.
                        ImageLoader.with(activity)
                                .load(ImageUrls.toAbsoluteUrl(voucher.getImage()))
                                .placeholder(R.mipmap.def_item)
                                .useCache(true)
                                .error(R.mipmap.def_item)
                                .into(image);
                        dialog.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Type 1 opens the policy product screen through an implicit
                                // intent on the app_id scheme, and type 2 opens the voucher screen
                                // or login; any other type only dismisses.
                                if (voucher.getType() == 1) {
                                    pendingIntent = new Intent();
                                    pendingIntent.setData(
                                            Uri.parse(activity.getString(R.string.app_id)
                                                    .concat("://module.business.policy.product"))
                                    );
                                    pendingIntent.putExtra("productData", voucher);
                                    activity.startActivity(pendingIntent);
                                } else if (voucher.getType() == 2) {
                                    // When login is needed, only the login screen opens; this code
                                    // does not open the voucher screen afterwards.
                                    if (AccountManager.getInstance().needsLogin(activity)) {
                                        LoginLauncher.loginWithAliAuthAlt(activity);
                                    } else {
                                        pendingIntent = new Intent(activity, NewMemberVoucherActivity.class);
                                        pendingIntent.putExtra("policy_voucher", voucher);
                                        pendingIntent.putExtra("is_policy", true);
                                        activity.startActivity(pendingIntent);
                                    }
                                }
                            }
                        });
                    }
                });
        // The dialog is handed to DialogManager as a request rather than shown here.
        DialogManager.getInstance().enqueue(new DialogShowRequest(builder));
        // The object id and time are saved when the dialog is enqueued; this starts the next
        // interval, and the id is sent with the next policy request.
        PrefsUtil.putString(activity, "popupVoucher", "popupObjectId", voucher.getObjectId());
        PrefsUtil.putLong(activity, "popupVoucher", "popupTime", System.currentTimeMillis());
    }

    /**
     * Holds the intent most recently started from a dialog click; each click replaces it.
     */
    private Intent pendingIntent;

    /**
     * Uses the same layout as the policy popup but loads the new-member image, and unlike the
     * policy popup it records nothing in preferences.
     */
    private void showNewMemberDialog(final HomeVoucherResponse response) {
        if (activity == null) return;
        LoadingDialog.LoadingDialogBuilder builder = (
                new LoadingDialog.LoadingDialogBuilder(activity, R.style.CustomizeDialog)
                        .setLayout(R.layout.mcommon_popup_member_dialog)
        )
                .fullWidth()
                .cancelable()
                .setDialogListener(new LoadingDialog.PopupDialogListener() {
                    @Override
                    public void onDialogCreated(final LoadingDialog dialog) {
                        dialog.getView(R.id.close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        ImageView image = (ImageView) dialog.getView(R.id.image_action);
                        ImageLoader.with(activity)
                                .load(ImageUrls.toAbsoluteUrl(response.getNewUserPopupImage()))
                                .placeholder(R.mipmap.def_item)
                                .useCache(true)
                                .error(R.mipmap.def_item)
                                .into(image);
                        dialog.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Logged-out users are sent to login; others get the voucher
                                // screen with the whole response as an extra.
                                if (AccountManager.getInstance().needsLogin(
                                        activity)) {
                                    LoginLauncher.loginWithAliAuthAlt(activity);
                                } else {
                                    pendingIntent = new Intent(activity, NewMemberVoucherActivity.class);
                                    pendingIntent.putExtra("member_voucher", response);
                                    activity.startActivity(pendingIntent);
                                }
                            }
                        });
                    }
                });
        DialogManager.getInstance().enqueue(new DialogShowRequest(builder));
    }

    private long toMillis(long period, int timeUnit) {
        // Unit 2 means hours and any other value means minutes; 24 hours gives 24 * 3,600,000 =
        // 86,400,000 ms.
        if (timeUnit == 2) {
            return period * 60 * 60 * 1000;
        } else {
            return period * 60 * 1000;
        }
    }
}
