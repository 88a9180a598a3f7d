/*
 * Binds a list of Cms articles to a RecyclerView, choosing among four row layouts. getItemViewType
 * derives a layout code from each item's type and image count. onCreateViewHolder inflates the
 * layout for that code and styles its card from the two style flags. onBindViewHolder then fills
 * the cover pictures, title, counts, relative time and pay tags. A tap on a row hands the item to
 * CmsPayManager. The style flags are read only when a holder is created, so setRounded has to run
 * before the list first lays out rows for it to apply to them.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.pay.CmsPayManager;
import com.ixdelin.mobile.module.common.helper.BbcHomeCardStyle;
import com.ixdelin.mobile.module.common.helper.HomeCardStyle;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.TimeUtils;

import java.util.List;

public class CmsListAdapter extends RecyclerView.Adapter<CmsListAdapter.CmsViewHolder> {

    private Context context;
    /**
     * Read by position in every callback. The adapter keeps the caller's list reference, so a
     * change made by the owner is shown only after the owner calls a notify method.
     */
    private List<Cms> cmsList;
    /**
     * Decides between applying and resetting the card style on each newly created holder. It is
     * fixed at construction.
     */
    private boolean isCompact;
    /**
     * Selects the Bbc style helper when true and HomeCardStyle otherwise. It is read only in
     * onCreateViewHolder.
     */
    private boolean isRounded;

    public CmsListAdapter(Context context, List<Cms> cmsList, boolean isCompact) {
        this.context = context;
        this.cmsList = cmsList;
        this.isCompact = isCompact;
    }

    public void setRounded(boolean isRounded) {
        this.isRounded = isRounded;
    }

    @Override
    public CmsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Maps the codes from getItemViewType to layouts. Code 2 is the three-picture row, 3 and 4
        // are the layouts for Cms types 2 and 3, and 0 or any other code is the single-picture
        // row.
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_more_pic, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_pic_type, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_video_type, parent, false);
                break;
            case 0:
            default:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms, parent, false);
                break;
        }
        // The helper receives whatever card_view resolves to in the inflated layout. Rounded mode
        // picks the Bbc variant, and compact decides between apply and reset.
        if (isRounded) {
            if (isCompact) {
                BbcHomeCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
            } else {
                BbcHomeCardStyle.resetCardStyle(view.findViewById(R.id.card_view));
            }
        } else {
            if (isCompact) {
                HomeCardStyle.applyCardStyle(view.findViewById(R.id.card_view));
            } else {
                HomeCardStyle.resetCardStyle(view.findViewById(R.id.card_view));
            }
        }
        return new CmsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CmsViewHolder holder, int position) {
        final Cms cms = cmsList.get(position);

        // Images are bound only when the list is non-null and non-empty. Otherwise the main cover
        // is hidden and the rest of the row still binds.
        if (cms.getImages() != null && cms.getImages().size() > 0) {
            holder.coverImage.setVisibility(View.VISIBLE);

            // Cms types 2 and 3 use their own layouts and take only the first image, requested as
            // a -1 by 150 crop.
            if (cms.getType() == 2 || cms.getType() == 3) {
                ImageLoader.with(context)
                        .load(ImageUrls.getCropThumbnailUrl(context, cms.getImages().get(0), -1, 150))
                        .centerCrop(true)
                        .placeholder(R.mipmap.def_item)
                        .into(holder.coverImage);
            } else {
                // View type 2 is returned only when there are at least three images, so indexes 0
                // to 2 exist here. Image 2 goes to the main cover, and images 0 and 1 go to the
                // two extra slots.
                if (getItemViewType(position) == 2) {
                    ImageLoader.with(context)
                            .load(ImageUrls.getCropThumbnailUrl(context, cms.getImages().get(2), 96, 60))
                            .centerCrop(true)
                            .placeholder(R.mipmap.def_item)
                            .into(holder.coverImage);
                    ImageLoader.with(context)
                            .load(ImageUrls.getCropThumbnailUrl(context, cms.getImages().get(0), 96, 60))
                            .centerCrop(true)
                            .placeholder(R.mipmap.def_item)
                            .into(holder.coverImage2);
                    ImageLoader.with(context)
                            .load(ImageUrls.getCropThumbnailUrl(context, cms.getImages().get(1), 96, 60))
                            .centerCrop(true)
                            .placeholder(R.mipmap.def_item)
                            .into(holder.coverImage3);
                } else {
                    // A single-picture row uses only the first image, requested at 96 by 60.
                    ImageLoader.with(context)
                            .load(ImageUrls.getCropThumbnailUrl(context, cms.getImages().get(0), 96, 60))
                            .centerCrop(true)
                            .placeholder(R.mipmap.def_item)
                            .into(holder.coverImage);
                }
            }
        } else {
            holder.coverImage.setVisibility(View.GONE);
        }

        holder.titleText.setText(cms.getTitle());
        // When isHideBaseNumber is set, the click count is hidden; otherwise it is shown as a
        // plain number.
        if (cms.isHideBaseNumber()) {
            holder.likeCountText.setVisibility(View.GONE);
        } else {
            holder.likeCountText.setVisibility(View.VISIBLE);
            holder.likeCountText.setText(String.valueOf(cms.getClickNumber()));
        }

        // The comment count starts visible. When comments are supported, even a count of 0 is
        // shown. When they are not, the count is hidden only if it is zero or below.
        holder.commentCountText.setVisibility(View.VISIBLE);
        if (cms.isSupportComment()) {
            holder.commentCountText.setText(String.valueOf(cms.getReplyEnableCount()));
        } else {
            if (cms.getReplyEnableCount() > 0) {
                holder.commentCountText.setText(String.valueOf(cms.getReplyEnableCount()));
            } else {
                holder.commentCountText.setVisibility(View.GONE);
            }
        }

        // Relative time is computed from the current clock and the item's begin value on every
        // bind. A row therefore refreshes only when it is rebound.
        holder.timeText.setText(TimeUtils.getTimeAgo(context, System.currentTimeMillis(), cms.getBegin()));
        // The top tag is hidden for every row.
        holder.topTagText.setVisibility(View.GONE);

        // There are three pay states, with an existing purchase taking priority over pay-enabled.
        // Purchased hides both the tag and the price. Pay-enabled shows the tag. Anything else
        // hides both.
        boolean isPurchaseEnabled = cms.getIsPay();
        boolean hasPurchased = cms.getPay();
        if (hasPurchased) {
            holder.payTagText.setVisibility(View.GONE);
            holder.integralLayout.setVisibility(View.GONE);
        } else if (isPurchaseEnabled) {
            long realExpend = cms.getXIntegral();
            long expend = cms.getYIntegral();

            holder.payTagText.setVisibility(View.VISIBLE);
            // Example: XIntegral 50 and YIntegral 80 show 50 as the price and 80 struck through as
            // the original. XIntegral 50 with YIntegral 0 shows only 50. XIntegral 0 shows the
            // free tag and no price.
            if (realExpend > 0) {
                holder.payTagText.setText(R.string.cms_purchase_tag);
                holder.integralLayout.setVisibility(View.VISIBLE);
                holder.realIntegralText.setText(String.format(context.getString(R.string.cms_item_pay_integral), realExpend));
                if (expend > 0) {
                    holder.originalIntegralText.setVisibility(View.VISIBLE);
                    holder.originalIntegralText.setText(String.format(context.getString(R.string.cms_item_pay_integral), expend));
                    holder.originalIntegralText.setPaintFlags(holder.originalIntegralText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.originalIntegralText.setVisibility(View.GONE);
                }
            } else {
                holder.payTagText.setText(R.string.cms_pay_free);
                holder.integralLayout.setVisibility(View.GONE);
            }
        } else {
            holder.payTagText.setVisibility(View.GONE);
            holder.integralLayout.setVisibility(View.GONE);
        }

        // The whole row is the only click target. Context is cast to Activity on each tap, so the
        // adapter must be built with an Activity context.
        holder.rootView.setOnClickListener(v -> new CmsPayManager((Activity) context).checkAccess(cms));
    }

    @Override
    public int getItemCount() {
        return cmsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The Cms type wins over the image count: type 2 gives 3, type 3 gives 4, three or more
        // images give 2, and everything else gives 0.
        if (cmsList.get(position).getType() == 2) {
            return 3;
        } else if (cmsList.get(position).getType() == 3) {
            return 4;
        } else if (cmsList.get(position).getImages() != null && cmsList.get(position).getImages().size() >= 3) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Looks up every view the row layouts may hold, once per holder. An id absent from the
     * inflated layout leaves its field null, so onBindViewHolder relies on each layout holding the
     * views it touches.
     */
    public static class CmsViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView coverImage, coverImage2, coverImage3;
        TextView titleText, likeCountText, commentCountText, timeText, topTagText;
        TextView payTagText, realIntegralText, originalIntegralText;
        View integralLayout;

        public CmsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.cms_image);
            coverImage2 = (ImageView) itemView.findViewById(R.id.cms_image1);
            coverImage3 = (ImageView) itemView.findViewById(R.id.cms_image2);
            titleText = (TextView) itemView.findViewById(R.id.cms_title);
            likeCountText = (TextView) itemView.findViewById(R.id.cms_like);
            commentCountText = (TextView) itemView.findViewById(R.id.cms_comment);
            payTagText = (TextView) itemView.findViewById(R.id.cms_pay_befor);
            timeText = (TextView) itemView.findViewById(R.id.cms_time);
            topTagText = (TextView) itemView.findViewById(R.id.cms_top);
            integralLayout = itemView.findViewById(R.id.cms_integral_layout);
            realIntegralText = (TextView) itemView.findViewById(R.id.cms_real_integral);
            originalIntegralText = (TextView) itemView.findViewById(R.id.cms_original_integral);
        }
    }
}
