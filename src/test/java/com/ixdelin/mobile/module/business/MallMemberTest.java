/*
 * Robolectric tests for the mall member screens: the ShopMemberFragment card, the
 * ShopMemberBalanceActivity recharge page and the MemberInMallBalanceDetail history. Each test
 * seeds the TestBackend, opens a screen through Hosts and waits for asynchronous answers. It then
 * checks texts, started intents, toasts and what the screen posted back. Amounts are stored in
 * cents and shown in yuan, so 1234 appears as ¥12.34.
 */
package com.ixdelin.mobile.module.business;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.activities.shop.MemberInMallBalanceDetail;
import com.ixdelin.mobile.module.business.activities.shop.ShopMemberBalanceActivity;
import com.ixdelin.mobile.module.business.fragments.shop.ShopMemberFragment;
import com.ixdelin.mobile.module.business.models.MallMember;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 10-12: the mall member card, the mall recharge and the mall balance history. */
@RunWith(RobolectricTestRunner.class)
public class MallMemberTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void tearDown() {
        Hosts.closeAll();
    }

    @Test
    public void memberCardShowsBalanceAndOpensItsLinks() {
        // The returned id doubles as the mall id, so the card's bind-status query finds this
        // record.
        String mallId = backend.insert("mems/checkMemberBindStatus", "{\"isBind\":true,\"balance\":1234,\"voucherCount\":2,\"mallMemberSetting\":{\"rule\":\"Be kind\"}}");
        ShopMemberFragment card = Hosts.host(ShopMemberFragment.newInstance(mallId));
        final View view = card.getView();
        TestBackend.await(() -> "¥12.34".contentEquals(((TextView) view.findViewById(R.id.tv_shop_fee)).getText()));
        assertEquals("2", ((TextView) view.findViewById(R.id.tv_shop_voucher_count)).getText().toString());
        // A bound member sees no join button.
        assertEquals(View.GONE, view.findViewById(R.id.tv_agreement).getVisibility());

        view.findViewById(R.id.layout_shop_member_fee).performClick();
        Intent balance = Hosts.nextStarted(card.getActivity());
        assertEquals(ShopMemberBalanceActivity.class.getName(), balance.getComponent().getClassName());
        // The balance screen receives the whole MallMember, whose balance keeps the raw 1234.
        assertEquals(1234, ((MallMember) balance.getSerializableExtra("mallMember")).getBalance());

        view.findViewById(R.id.layout_shop_voucher_count).performClick();
        Intent vouchers = Hosts.nextStarted(card.getActivity());
        // Vouchers open through an implicit action and URI rather than a class, with type 3 passed
        // along.
        assertEquals("ixdelin.action.goto", vouchers.getAction());
        assertTrue(vouchers.getData().toString().endsWith("://module.account.voucher"));
        assertEquals(3, vouchers.getIntExtra("type", 0));

        TextView agreement = (TextView) view.findViewById(R.id.tv_member_agreement);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        // The second link of the agreement text opens the mall's rule text, taken from the member
        // setting, in WebViewActivity.
        links[1].onClick(agreement);
        Intent rules = Hosts.nextStarted(card.getActivity());
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("Be kind", rules.getStringExtra("intent_key_content"));
    }

    @Test
    public void agreementLinkOpensBeforeTheMemberIsKnown() {
        // With no record for this mall, the card never learns the member, yet the first link still
        // works.
        ShopMemberFragment card = Hosts.host(ShopMemberFragment.newInstance("no-such-mall"));
        TextView agreement = (TextView) card.getView().findViewById(R.id.tv_member_agreement);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(agreement);   // the member check has not answered yet
        assertEquals(WebViewActivity.class.getName(), Hosts.nextStarted(card.getActivity()).getComponent().getClassName());
    }

    @Test
    public void joiningNeedsTheAgreementAndReportsAFailedCall() {
        // isBind false makes the card show the join button instead of the balance.
        String mallId = backend.insert("mems/checkMemberBindStatus", "{\"isBind\":false}");
        ShopMemberFragment card = Hosts.host(ShopMemberFragment.newInstance(mallId));
        final View view = card.getView();
        TestBackend.await(() -> view.findViewById(R.id.tv_agreement).getVisibility() == View.VISIBLE);

        view.findViewById(R.id.tv_agreement).performClick();
        // Tapping join with the checkbox unticked stops at this toast.
        assertEquals("请同意《会员授权协议》及《会员规则》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) view.findViewById(R.id.check_member_agreement)).setChecked(true);
        view.findViewById(R.id.tv_agreement).performClick();
        // the back-end stand-in has no bind record for this mall: the call fails and the join view stays
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("404"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_agreement).getVisibility());

        // once the mall holds the bind record, the join succeeds and the member card shows
        backend.insert("mems/client/bindMall", "{\"objectId\":\"" + mallId + "\"}");
        // The same tap now succeeds; a new member starts at ¥0.00 and the join button goes away.
        view.findViewById(R.id.tv_agreement).performClick();
        TestBackend.await(() -> view.findViewById(R.id.tv_agreement).getVisibility() == View.GONE);
        assertEquals("¥0.00", ((TextView) view.findViewById(R.id.tv_shop_fee)).getText().toString());
    }

    @Test
    public void rechargeListsLevelsAndPostsTheChosenOne() {
        String mallId = backend.insert("mallMember/setting", "{\"rechargeAgreement\":\"Recharge rules\"}");
        // Both levels are keyed by the mall id in the path, and the settings record supplies the
        // recharge agreement text.
        backend.insert("mallMember/recharge/client/" + mallId, "{\"id\":\"r1\",\"rechargePrice\":10000,\"freePrice\":1000}");
        backend.insert("mallMember/recharge/client/" + mallId, "{\"id\":\"r2\",\"rechargePrice\":20000,\"freePrice\":3000}");
        MallMember member = new MallMember();
        member.setBalance(500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopMemberBalanceActivity.class)
                .putExtra("mallId", mallId).putExtra("mallMember", member);
        ShopMemberBalanceActivity activity = Hosts.open(ShopMemberBalanceActivity.class, intent);
        // The balance shown comes straight from the passed member: 500 cents is ¥5.00.
        assertEquals("¥5.00", ((TextView) activity.findViewById(R.id.tv_balance)).getText().toString());

        final RecyclerView levels = (RecyclerView) activity.findViewById(R.id.recycler_view);
        final TextView agreement = (TextView) activity.findViewById(R.id.tv_recharge_agreement);
        TestBackend.await(() -> levels.getAdapter().getItemCount() == 2 && "Recharge rules".contentEquals(agreement.getText()));
        // Rows exist only after layout; r1's 10000 plus 1000 cents is the only way to reach
        // 110.00, so a row shows the amount including the bonus.
        assertTrue(Hosts.texts(Hosts.layout(levels)).contains("110.00"));

        activity.findViewById(R.id.btn_recharge).performClick();
        // Pressing recharge before choosing a level shows the choose prompt instead of posting.
        assertEquals(activity.getString(R.string.business_mall_member_recharge_choose), ShadowToast.getTextOfLatestToast());

        levels.getChildAt(0).performClick();
        activity.findViewById(R.id.btn_recharge).performClick();
        // Choosing row 0 and then recharging posts one record naming r1.
        TestBackend.await(() -> backend.list("mallMember/recharge/client").size() == 1);
        assertTrue(backend.list("mallMember/recharge/client").get(0).contains("\"rechargeId\":\"r1\""));
    }

    @Test
    public void balanceHistoryPagesTheMemberRecordsOfOneMall() {
        // The history is read for the signed-in user, whose id u1 matches the seeded records.
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "{\"id\":\"u1\",\"phone\":\"13800000000\"}");
        for (int i = 0; i < 16; i++) {
            // Sixteen records of mall m1 with distinct timestamps, each a 100-cent top-up of type
            // 01.
            backend.insert("mallMember/balance/detail", "{\"memberId\":\"u1\",\"mallId\":\"m1\",\"useType\":\"01\",\"useBalance\":100,\"createdAt\":" + (1600000000000L + i) + "}");
        }
        // A record of mall m2, outside the mall this screen is opened for.
        backend.insert("mallMember/balance/detail", "{\"memberId\":\"u1\",\"mallId\":\"m2\",\"useType\":\"02\",\"useBalance\":100}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInMallBalanceDetail.class).putExtra("mallId", "m1");
        MemberInMallBalanceDetail activity = Hosts.open(MemberInMallBalanceDetail.class, intent);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The first page holds 15 of the 16 records.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 15);
        // A 100-cent top-up shows as +1.00 with the balance-in label.
        assertTrue(Hosts.texts(Hosts.layout(list)).contains("+1.00"));
        assertTrue(Hosts.texts(list).contains(activity.getString(R.string.activity_balance_detail_balance_in)));

        // Pulling up loads the next page, bringing in the 16th record.
        Hosts.pullUp(activity.findViewById(R.id.smart_refresh_layout));
        TestBackend.await(() -> list.getAdapter().getItemCount() == 16);
    }

    @Test
    public void balanceHistoryOfAnotherMallIsEmpty() {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "{\"id\":\"u1\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInMallBalanceDetail.class).putExtra("mallId", "none");
        MemberInMallBalanceDetail activity = Hosts.open(MemberInMallBalanceDetail.class, intent);
        final View empty = activity.findViewById(R.id.empty);
        // With no records for this mall, the empty view shows and the action bar is still set up.
        TestBackend.await(() -> empty.getVisibility() == View.VISIBLE);
        assertNotNull(activity.getSupportActionBar());
    }
}
