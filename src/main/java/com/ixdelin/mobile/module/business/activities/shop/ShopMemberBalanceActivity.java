/*
 * Shows a member's stored balance at one store and lets them top it up. The balance first comes
 * from the "mallMember" extra. The presenter then loads the recharge agreement and the recharge
 * levels, which fill a three-column grid where tapping a cell makes it the only selected level.
 * The recharge button sends the selected level through the presenter. A successful recharge
 * triggers a fresh member check, and its reply redraws the balance. Every presenter reply arrives
 * through the View callbacks below.
 */
package com.ixdelin.mobile.module.business.activities.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BaseActivity;
import com.ixdelin.mobile.module.business.adapters.shop.RechargeMoneyAdapter;
import com.ixdelin.mobile.module.business.contract.ShopMemberBalanceContract;
import com.ixdelin.mobile.module.business.contract.presenter.ShopMemberBalancePresenter;
import com.ixdelin.mobile.module.business.models.MallMember;
import com.ixdelin.mobile.module.business.models.MallRecharge;
import com.ixdelin.mobile.module.business.models.MemberRechargeLevel;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺储值：余额、储值档位、储值协议 {mallId, mallMember}
 */
public class ShopMemberBalanceActivity extends BaseActivity implements ShopMemberBalanceContract.View {
    private String mallId;
    private ShopMemberBalancePresenter presenter;
    /**
     * Shared with the adapter; each level carries its own selected flag, which both the grid and
     * the recharge button read.
     */
    private List<MemberRechargeLevel> levels = new ArrayList<>();
    private RechargeMoneyAdapter adapter;
    private TextView balanceText;
    private TextView agreementText;
    private Button rechargeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbusiness_activity_shop_member_balance);
        setupToolbar(getString(R.string.business_mall_member_balance));
        mallId = getIntent().getStringExtra("mallId");
        balanceText = (TextView) findViewById(R.id.tv_balance);
        agreementText = (TextView) findViewById(R.id.tv_recharge_agreement);
        rechargeButton = (Button) findViewById(R.id.btn_recharge);
        // A missing extra yields null, which showBalance ignores, so the balance text stays as
        // laid out.
        showBalance((MallMember) getIntent().getSerializableExtra("mallMember"));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RechargeMoneyAdapter(R.layout.mbusiness_item_recharge_money, levels);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // Every flag is set, not just the tapped one, so at most one level is selected;
                // tapping cell 2 of 4 leaves only index 2 true.
                for (int i = 0; i < levels.size(); i++) {
                    levels.get(i).setSelect(i == position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first selected level is posted and the handler returns; if none is selected,
                // a prompt appears and nothing is sent.
                for (MemberRechargeLevel level : levels) {
                    if (level.isSelect()) {
                        presenter.postMemberRechargeByMall(mallId, level.getId(), "balance");
                        return;
                    }
                }
                ToastUtils.show(ShopMemberBalanceActivity.this, R.string.business_mall_member_recharge_choose);
            }
        });

        // Created here before any request; the grid and button listeners above only reach it on a
        // tap, which comes after onCreate has returned.
        presenter = new ShopMemberBalancePresenter();
        presenter.attachView(this);
        // The agreement and the level list are both requested for the mallId read from the intent.
        presenter.getMallRechargeAgreement(mallId);
        presenter.getMemberByMallRechargeList(mallId);
    }

    private void showBalance(MallMember member) {
        if (member != null) {
            // The balance is formatted with DensityUtils2.formatPrice and then inserted into the
            // account_shop_deposit string.
            balanceText.setText(String.format(getString(R.string.account_shop_deposit), DensityUtils2.formatPrice(member.getBalance())));
        }
    }

    @Override
    public void onCheckMemberByMallFail(Throwable throwable) {
        ToastUtils.showError(this, throwable);
    }

    @Override
    public void onCheckMemberByMallSuccess(MallMember mallMember) {
        showBalance(mallMember);
    }

    @Override
    public void onGetMallRechargeAgreementFail(Throwable throwable) {
        // When the agreement cannot be loaded, its text is hidden instead of showing an error.
        agreementText.setVisibility(View.GONE);
    }

    @Override
    public void onGetMallRechargeAgreementSuccess(MallMember.MallMemberSetting mallMemberSetting) {
        agreementText.setVisibility(View.VISIBLE);
        agreementText.setText(mallMemberSetting.getRechargeAgreement());
    }

    @Override
    public void onGetMemberByMallRechargeListFail(Throwable throwable) {
        ToastUtils.showError(this, throwable);
    }

    @Override
    public void onGetMemberByMallRechargeListSuccess(MaxResponse<MemberRechargeLevel> maxResponse) {
        // The new level objects replace the old ones, so a selection made on the old objects is
        // gone.
        levels.clear();
        if (maxResponse.getResults() != null) {
            levels.addAll(maxResponse.getResults());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPostMemberRechargeByMallFail(Throwable throwable) {
        ToastUtils.showError(this, throwable);
    }

    @Override
    public void onPostMemberRechargeByMallSuccess(MallRecharge mallRecharge) {
        ToastUtils.show(this, R.string.business_mall_member_recharge_success);
        // Re-checks membership after a top-up so that onCheckMemberByMallSuccess redraws the
        // balance.
        presenter.checkMemberByMall(mallId);
    }

    @Override
    protected void onDestroy() {
        // Detaches the view from the presenter, pairing the attachView call in onCreate.
        presenter.detachView();
        super.onDestroy();
    }
}
