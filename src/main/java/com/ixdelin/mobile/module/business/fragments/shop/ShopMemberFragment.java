/*
 * Shows one shop's membership card and lets the user join that shop's membership. Each result of
 * the presenter's checkMemberByMall picks between a join view (agreement, checkbox, masked phone)
 * and a member view (balance, voucher count). That check runs from initViews and again on every
 * onResume. A click on the agreement text while the checkbox is ticked calls joinMember. On
 * success the check runs again, and joinPending forces the member view whatever isBind reports.
 * Clicks on the fee and voucher rows open the balance screen or, through an implicit action, the
 * voucher module.
 */
package com.ixdelin.mobile.module.business.fragments.shop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.shop.ShopMemberBalanceActivity;
import com.ixdelin.mobile.module.business.contract.ShopMemberContract;
import com.ixdelin.mobile.module.business.contract.presenter.ShopMemberPresenter;
import com.ixdelin.mobile.module.business.models.MallMember;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.base.mvp.BaseMvpFragment;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;

import okhttp3.ResponseBody;

public class ShopMemberFragment extends BaseMvpFragment<ShopMemberPresenter> implements View.OnClickListener, ShopMemberContract.IView {

    private String shopId;
    private MallMember member;
    private String phone;
    private CardView memberCard;
    private ConstraintLayout levelLayout;
    private ImageView levelBgImage;
    private TextView levelNameText;
    private TextView levelDurationText;
    private LinearLayout phoneLayout;
    private LinearLayout feeLayout;
    private TextView feeText;
    private LinearLayout voucherLayout;
    private TextView voucherCountText;
    private TextView agreementText;
    private LinearLayout agreementLayout;
    private CheckBox agreementCheck;
    private TextView memberAgreementText;
    private LinearLayout memberInfoLayout;
    private TextView phoneText;
    private ProgressDialog loadingDialog;
    /**
     * Set once a join succeeds and never cleared here, so every later check in this fragment shows
     * the member view.
     */
    private boolean joinPending;
    private Intent intent;

    public static ShopMemberFragment newInstance(String shopId) {
        ShopMemberFragment fragment = new ShopMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            shopId = bundle.getString("shopId");
        }
        // The phone is read once at creation and masked by both views.
        phone = AccountManager.getInstance().getPhone(context);
        // Configured so that touching outside the dialog does not dismiss it.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(getString(R.string.load_more_text));
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onJoinMemberSucc(ResponseBody responseBody) {
        // The flag is set right after the re-check is requested, and the re-check's result then
        // picks the member view.
        presenter.checkMemberByMall(shopId);
        joinPending = true;
    }

    @Override
    public void onJoinMemberFail(Throwable e) {
        // joinPending stays false, so the join view remains available for another try.
        hideLoading();
        showError(e);
    }

    @Override
    public void onCheckMemberByMallSuccess(MallMember mallMember) {
        // A result arriving with no context returns before touching views or the loading state.
        if (context == null) return;
        hideLoading();
        member = mallMember;
        // Example: isBind false with joinPending false shows the join view; isBind false with
        // joinPending true shows the member view.
        if (!member.isBind() && !joinPending) {
            showJoinView();
        } else {
            showMemberView();
        }

        // With settings, the background URL is made absolute and center-cropped, with user_bg as
        // the placeholder; without settings, user_bg is set directly.
        if (member.getMallMemberSetting() != null) {
            ImageLoader.with(context).load(ImageUrls.toAbsoluteUrl(member.getMallMemberSetting().getBackgroundUrl())).centerCrop(true).placeholder(R.drawable.user_bg).into(levelBgImage);
        } else {
            levelBgImage.setBackgroundResource(R.drawable.user_bg);
        }
    }

    @Override
    public void onCheckMemberByMallFail(Throwable e) {
        // On failure only the loading state is cleared; the views keep whatever the last success
        // put there.
        if (context == null) return;
        hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with the call in initViews, the first display issues two checks; later resumes,
        // such as returning from the balance screen, refresh the data.
        presenter.checkMemberByMall(shopId);
    }

    private void showJoinView() {
        agreementText.setVisibility(View.VISIBLE);
        agreementLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.VISIBLE);
        memberInfoLayout.setVisibility(View.GONE);
        levelNameText.setText(getResources().getString(R.string.business_mall_join_mall_member));
        levelDurationText.setText(getResources().getString(R.string.business_mall_mall_member_income));
        // Keeps the first three and last four digits: "13812345678" becomes "138****5678"; a null
        // or empty phone gives an empty string.
        phoneText.setText(TextUtils.isEmpty(phone) ? "" : phone.substring(0, 3).concat("****").concat(phone.substring(phone.length() - 4)));
    }

    private void showMemberView() {
        agreementText.setVisibility(View.GONE);
        agreementLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        phoneText.setVisibility(View.VISIBLE);
        feeLayout.setVisibility(View.VISIBLE);
        memberInfoLayout.setVisibility(View.VISIBLE);
        // The level name comes from the account, not from the member result.
        levelNameText.setText(AccountManager.getInstance().getLevelName(context));
        // The balance goes through formatPrice into the account_shop_deposit format string and is
        // then styled as a price.
        feeText.setText(String.format(getString(R.string.account_shop_deposit), DensityUtils2.formatPrice(member.getBalance())));
        DensityUtils2.applyPriceStyle(feeText, false);
        voucherCountText.setText(String.valueOf(member.getVoucherCount()));
        // In the member view the duration line holds the masked phone, using the same masking as
        // the join view.
        levelDurationText.setText(TextUtils.isEmpty(phone) ? "" : phone.substring(0, 3).concat("****").concat(phone.substring(phone.length() - 4)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbusiness_fragment_shop_member;
    }

    @Override
    protected void createPresenter() {
        presenter = new ShopMemberPresenter();
    }

    @Override
    protected void initViews(View view) {
        memberCard = findView(R.id.ppiv_member_card);
        levelLayout = findView(R.id.layout_item_member_level);
        levelBgImage = findView(R.id.iv_item_member_level_bg);
        levelNameText = findView(R.id.tv_item_member_level_name);
        levelDurationText = findView(R.id.tv_item_member_level_duration_time);
        phoneLayout = findView(R.id.layout_member_phone);
        feeLayout = findView(R.id.layout_shop_member_fee);
        feeText = findView(R.id.tv_shop_fee);
        voucherLayout = findView(R.id.layout_shop_voucher_count);
        voucherCountText = findView(R.id.tv_shop_voucher_count);
        agreementText = findView(R.id.tv_agreement);
        agreementLayout = findView(R.id.layout_agreement);
        agreementCheck = findView(R.id.check_member_agreement);
        memberAgreementText = findView(R.id.tv_member_agreement);
        memberInfoLayout = findView(R.id.layout_member_by_mall_info);
        phoneText = findView(R.id.tv_member_phone);
        // Loading stays visible until onCheckMemberByMallSuccess or onCheckMemberByMallFail hides
        // it.
        showLoading();
        presenter.checkMemberByMall(shopId);
        setupAgreementLinks();
        feeLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    private void setupAgreementLinks() {
        String text = memberAgreementText.getText().toString();
        // Links are added only when both resource strings occur in the text; otherwise the text
        // stays plain.
        if (!(text.contains(getString(R.string.member_authorization_agreement)) && text.contains(getString(R.string.member_rules)))) {
            return;
        }
        SpannableString ss = new SpannableString(text);
        ClickableSpan authAgreementSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Both spans use the highlight colour with no underline.
                ds.setColor(context.getResources().getColor(R.color.text_color_high_light));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("intent_key_title", " 会员授权协议");
                // Without a loaded member setting the web page opens with only a title.
                if (member != null && member.getMallMemberSetting() != null) {
                    intent.putExtra("intent_key_content", member.getMallMemberSetting().getAuthAgreement());
                }
                startActivity(intent);
            }
        };
        ClickableSpan rulesSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_color_high_light));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("intent_key_title", " 会员规则");
                if (member != null && member.getMallMemberSetting() != null) {
                    intent.putExtra("intent_key_content", member.getMallMemberSetting().getRule());
                }
                startActivity(intent);
            }
        };
        // The spans use fixed character ranges, 7 to 15 and the last six characters; for a
        // 30-character text the rules span covers 24 to 30. The contains check above only confirms
        // that both names are present.
        ss.setSpan(authAgreementSpan, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(rulesSpan, text.length() - 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        memberAgreementText.setText(ss);
        // ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
        memberAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_shop_member_fee) {
            intent = new Intent(context, ShopMemberBalanceActivity.class);
            intent.putExtra("mallId", shopId);
            // member is the last check result and is still null if no check has returned yet.
            intent.putExtra("mallMember", member);
            startActivity(intent);
        } else if (id == R.id.layout_shop_voucher_count) {
            intent = new Intent();
            // An implicit intent whose URI scheme comes from the app_id string; the receiver
            // handles the type, mallId and from_bbc extras.
            intent.setAction("ixdelin.action.goto");
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.voucher"));
            intent.putExtra("type", 3);
            intent.putExtra("mallId", shopId);
            intent.putExtra("from_bbc", true);
            startActivity(intent);
        } else if (id == R.id.tv_agreement) {
            // Without the agreement ticked, a toast is shown and no join request is made.
            if (!agreementCheck.isChecked()) {
                ToastUtils.show(context, "请同意《会员授权协议》及《会员规则》");
                return;
            }
            // The loading state ends in onJoinMemberFail, or in the membership check that follows
            // a successful join.
            showLoading();
            presenter.joinMember(shopId);
        }
    }


}
