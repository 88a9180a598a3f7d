/*
 * Turns each balance-change record into one list row: the BaseQuickAdapter base calls convert for
 * every item, and convert hands off to bindBalanceDetail. That method maps the record's string
 * type code, through one long if/else chain, to a sign prefix, an amount color and a title string.
 * For some codes the title also carries the mall name. It then fills the title, time and amount
 * views. Nothing is kept between rows, so each bind rebuilds the row from the record alone.
 */
package com.ixdelin.mobile.module.business.adapters.shop;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.BalanceDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Each row is inflated from the layout id given to the constructor, and that layout must declare
 * the title, time and event views looked up in bindBalanceDetail.
 */
public class MemberByMallBalanceDetailAdapter extends BaseQuickAdapter<BalanceDetail, BaseViewHolder> {

    public MemberByMallBalanceDetailAdapter(int layoutResId, List<BalanceDetail> data) {
        super(layoutResId, data);
    }

    /**
     * Keeps convert as a thin entry point so that a subclass can override bindBalanceDetail alone
     * to change how a row is filled.
     */
    @Override
    protected void convert(BaseViewHolder helper, BalanceDetail item) {
        bindBalanceDetail(helper, item);
    }

    /**
     * 绑定余额详情数据
     */
    protected void bindBalanceDetail(BaseViewHolder helper, BalanceDetail balanceDetail) {
        // The event view shows the signed amount; its color is set in the type chain below and its
        // text at the very end.
        TextView eventTV = helper.getView(R.id.item_point_detail_event);
        TextView timeTV = helper.getView(R.id.item_point_detail_time);
        TextView titleTV = helper.getView(R.id.item_point_detail_title);
        // Both start empty: a code that no branch matches leaves preValue as "", so the amount is
        // shown without a sign.
        String preValue = "";
        String itemTitle = "";
        // useType must be non-null, because every branch calls equals on it. Codes match only as
        // exact strings, so "1" does not match "01". Every matched branch pairs "+" with the
        // highlight color and "-" with the normal font color.
        if (balanceDetail.getUseType().equals("01")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.activity_balance_detail_balance_in);
        } else if (balanceDetail.getUseType().equals("02")) {
            preValue = "-";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.normal_font_color));
            itemTitle = getContext().getString(R.string.activity_balance_detail_balance_out);
        } else if (balanceDetail.getUseType().equals("03")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.activity_balance_detail_integral_in);
        } else if (balanceDetail.getUseType().equals("04") || balanceDetail.getUseType().equals("11")) {
            preValue = "-";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.normal_font_color));
            itemTitle = getContext().getString(R.string.activity_balance_detail_purchase_out);
            // The suffix is added only when mall info exists and its name is non-empty; otherwise
            // the bare purchase title stays. The same test and suffix are repeated for codes
            // "07"/"12", "08", "09", "10"/"14" and "15".
            if(balanceDetail.getMallInfo() != null && !TextUtils.isEmpty(balanceDetail.getMallInfo().getName())){
                itemTitle += String.format(getContext().getResources().getString(R.string.activity_balance_detail_balance_from_mall), balanceDetail.getMallInfo().getName());
            }
        } else if (balanceDetail.getUseType().equals("05")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.activity_balance_detail_refund);
        } else if (balanceDetail.getUseType().equals("07") || balanceDetail.getUseType().equals("12")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.activity_balance_detail_goods_return);
            if(balanceDetail.getMallInfo() != null && !TextUtils.isEmpty(balanceDetail.getMallInfo().getName())){
                itemTitle += String.format(getContext().getResources().getString(R.string.activity_balance_detail_balance_from_mall), balanceDetail.getMallInfo().getName());
            }
        }else if (balanceDetail.getUseType().equals("08")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));

            itemTitle = getContext().getString(R.string.activity_balance_detail_change_return);
            if(balanceDetail.getMallInfo() != null && !TextUtils.isEmpty(balanceDetail.getMallInfo().getName())){
                itemTitle += String.format(getContext().getResources().getString(R.string.activity_balance_detail_balance_from_mall), balanceDetail.getMallInfo().getName());
            }
        }else if (balanceDetail.getUseType().equals("09")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.activity_balance_detail_repair_return);
            if(balanceDetail.getMallInfo() != null && !TextUtils.isEmpty(balanceDetail.getMallInfo().getName())){
                itemTitle += String.format(getContext().getResources().getString(R.string.activity_balance_detail_balance_from_mall), balanceDetail.getMallInfo().getName());
            }
        }else if (balanceDetail.getUseType().equals("10") || balanceDetail.getUseType().equals("14")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.activity_balance_detail_group_failed_return);
            if(balanceDetail.getMallInfo() != null && !TextUtils.isEmpty(balanceDetail.getMallInfo().getName())){
                itemTitle += String.format(getContext().getResources().getString(R.string.activity_balance_detail_balance_from_mall), balanceDetail.getMallInfo().getName());
            }
        }else if (balanceDetail.getUseType().equals("13")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.activity_balance_detail_user_cancel_order);
        } else if (balanceDetail.getUseType().equals("15")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.activity_balance_detail_group_discount_return);
            if(balanceDetail.getMallInfo() != null && !TextUtils.isEmpty(balanceDetail.getMallInfo().getName())){
                itemTitle += String.format(getContext().getResources().getString(R.string.activity_balance_detail_balance_from_mall), balanceDetail.getMallInfo().getName());
            }
        } else if (balanceDetail.getUseType().equals("16") || balanceDetail.getUseType().equals("17")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.activity_points_detail_reserve_cancel_get);
        } else if (balanceDetail.getUseType().equals("18")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.maccount_distribute_get);
        } else if (balanceDetail.getUseType().equals("19")) {
            preValue = "-";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.normal_font_color));
            itemTitle = getContext().getString(R.string.maccount_distribute_get_cancel);
        } else if (balanceDetail.getUseType().equals("20")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.maccount_admin_add);
        } else if (balanceDetail.getUseType().equals("21")) {
            preValue = "-";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.normal_font_color));
            itemTitle = getContext().getString(R.string.maccount_admin_minus);
        } else if (balanceDetail.getUseType().equals("22")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.maccount_group_distribute_get);
        } else if (balanceDetail.getUseType().equals("23")) {
            preValue = "-";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.normal_font_color));
            itemTitle = getContext().getString(R.string.maccount_poundage_out);
        } else if (balanceDetail.getUseType().equals("24")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.maccount_poundage_out_cancel);
        } else if (balanceDetail.getUseType().equals("25")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.maccount_share_get);
        } else if (balanceDetail.getUseType().equals("26")) {
            preValue = "-";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.normal_font_color));
            itemTitle = getContext().getString(R.string.maccount_share_get_cancel);
        } else if (balanceDetail.getUseType().equals("27")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.maccount_system_excel_import_plus);
        } else if (balanceDetail.getUseType().equals("28")) {
            preValue = "-";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.normal_font_color));
            itemTitle = getContext().getString(R.string.maccount_system_excel_import_minus);
        } else if (balanceDetail.getUseType().equals("29")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.maccount_float_return);
        } else if (balanceDetail.getUseType().equals("31")) {
            preValue = "-";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.normal_font_color));
            itemTitle = getContext().getString(R.string.maccount_distribute_new_group_distribute_remove);
        } else if (balanceDetail.getUseType().equals("32")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.maccount_distribute_community_profit);
        } else if (balanceDetail.getUseType().equals("30")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.in_out_detail_balance_group_award);
        } else if (balanceDetail.getUseType().equals("33")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.in_out_detail_balance_train_award);
        } else if (balanceDetail.getUseType().equals("34")) {
            preValue = "-";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.normal_font_color));
            itemTitle = getContext().getString(R.string.in_out_detail_balance_train_minus);
        } else if (balanceDetail.getUseType().equals("41")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.in_out_detail_integral_group_award);
        } else if (balanceDetail.getUseType().equals("42")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.in_out_detail_integral_train_award);
        } else if (balanceDetail.getUseType().equals("35")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.text_merchant_recommend_money);
        } else if (balanceDetail.getUseType().equals("36")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.region_agent_balance_income);
        } else if (balanceDetail.getUseType().equals("37")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.shopping_guide_income);
        } else if (balanceDetail.getUseType().equals("38")) {
            preValue = "-";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.normal_font_color));
            itemTitle = getContext().getString(R.string.shopping_guide_refund);
        } else if (balanceDetail.getUseType().equals("46")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.community_recommend_purchase_income);
        } else if (balanceDetail.getUseType().equals("47")) {
            preValue = "-";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.normal_font_color));
            itemTitle = getContext().getResources().getString(R.string.community_purchase_refund);
        } else if (balanceDetail.getUseType().equals("48")) {
            preValue = "-";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.normal_font_color));
            itemTitle = getContext().getResources().getString(R.string.community_recommend_purchase_refund);
        } else if (balanceDetail.getUseType().equals("62") || balanceDetail.getUseType().equals("60")) {
            preValue = "+";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            if(balanceDetail.getMallInfo() != null && !TextUtils.isEmpty(balanceDetail.getMallInfo().getName())){
                itemTitle = String.format(getContext().getResources().getString(R.string.activity_balance_detail_balance_in_mall), balanceDetail.getMallInfo().getName());
            } else {
                itemTitle = getContext().getResources().getString(R.string.activity_balance_detail_balance_in);
            }
        } else if (balanceDetail.getUseType().equals("61")) {
            preValue = "-";
            eventTV.setTextColor(getContext().getResources().getColor(R.color.normal_font_color));
            if(balanceDetail.getMallInfo() != null && !TextUtils.isEmpty(balanceDetail.getMallInfo().getName())){
                itemTitle = String.format(getContext().getResources().getString(R.string.activity_balance_detail_balance_in_mall_sub), balanceDetail.getMallInfo().getName());
            } else {
                itemTitle = getContext().getResources().getString(R.string.activity_balance_detail_balance_in_sub);
            }
        } else {
            eventTV.setTextColor(getContext().getResources().getColor(R.color.text_color_high_light));
            itemTitle = getContext().getString(R.string.maccount_unknown_type);
        }
        // The title is set only after the whole chain has finished, because some branches append
        // the mall suffix after choosing the base string.
        titleTV.setText(itemTitle);

        // A new formatter is made on every bind and uses the device's default time zone. The same
        // instant can therefore show a different clock time on devices in different zones.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createdAt goes to the Date constructor, which reads it as milliseconds since the epoch.
        // For example, 86400000 is one day after the epoch and shows as 1970-01-02 00:00:00 when
        // the zone is UTC.
        timeTV.setText(format.format(new Date(balanceDetail.getCreatedAt())));
        // The balance is divided by 100 and printed with two decimals after the sign. For example,
        // type "02" with 12345 gives "-123.45", and an unknown type with 500 gives "5.00".
        eventTV.setText(preValue + String.format("%1$.2f", balanceDetail.getUseBalance() / 100));
    }
}
