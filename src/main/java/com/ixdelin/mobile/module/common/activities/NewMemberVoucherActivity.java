/*
 * Voucher screen: onCreate reads one of two serialized extras, chosen by the is_policy flag, and
 * takes a header image from it. For the member voucher response only, it turns each voucher into
 * one text row of a simple ListView. The toolbar's up arrow closes the screen.
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.PriceFormatter;
import com.ixdelin.mobile.module.common.models.HomeNewPolicyVoucher;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;
import com.ixdelin.mobile.module.common.models.Voucher;

import java.util.ArrayList;
import java.util.List;

/**
 * The vouchers a popup offered (VoucherPopup): extra policy_voucher (HomeNewPolicyVoucher) with is_policy = true,
 * or member_voucher (HomeVoucherResponse, the new-member vouchers).
 */
public class NewMemberVoucherActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_new_member_voucher);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.common_ui_voucher_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView image = (ImageView) findViewById(R.id.voucher_image);
        ListView list = (ListView) findViewById(R.id.voucher_list);
        String imageUrl = null;
        List<String> rows = new ArrayList<>();
        // In the policy branch only the image is set, so the list stays empty; a missing extra
        // leaves both the image and the rows empty.
        if (getIntent().getBooleanExtra("is_policy", false)) {
            HomeNewPolicyVoucher policy = (HomeNewPolicyVoucher) getIntent().getSerializableExtra("policy_voucher");
            if (policy != null) {
                imageUrl = policy.getImage();
            }
        } else {
            HomeVoucherResponse response = (HomeVoucherResponse) getIntent().getSerializableExtra("member_voucher");
            if (response != null) {
                imageUrl = response.getNewUserPopupImage();
                if (response.getVouchers() != null) {
                    for (Voucher voucher : response.getVouchers()) {
                        // A manjian voucher shows its threshold and then its face value through
                        // common_ui_voucher_manjian, and any other shows only its face value. Both
                        // amounts go through PriceFormatter.formatPrice.
                        rows.add(voucher.isManJian()
                                ? getString(R.string.common_ui_voucher_manjian, PriceFormatter.formatPrice(voucher.getManJianMoney()), PriceFormatter.formatPrice(voucher.getFaceValue()))
                                : getString(R.string.common_ui_voucher_face, PriceFormatter.formatPrice(voucher.getFaceValue())));
                    }
                }
            }
        }
        // Without an image address the ImageView keeps whatever its layout gives it.
        if (imageUrl != null) {
            ImageLoader.with(this).load(ImageUrls.toAbsoluteUrl(imageUrl)).into(image);
        }
        // Each row is a plain string in a stock one-line layout, and no row click handler is set
        // here.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing and returning true handles the up arrow here instead of relying on a declared
        // parent activity.
        finish();
        return true;
    }
}
