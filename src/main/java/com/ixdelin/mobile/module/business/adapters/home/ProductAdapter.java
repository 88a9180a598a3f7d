/*
 * Binds a list of Product records into home-screen RecyclerView cells, with one extra trailing
 * "more" cell when showMore is set. onCreateViewHolder picks a layout from the view type and the
 * compact flag, and it stores the parent's Context. onBindViewHolder and every click listener
 * reuse that Context, so binding depends on a holder having been created first. Binding loads the
 * picture, then writes the price several times in a fixed order so later rules override earlier
 * ones, and it toggles the subscript and sold-out labels. The type given at construction drives
 * the card style, the base price and where a click navigates, while title, startTime, mallId and
 * managementId are read only when a click happens.
 */
package com.ixdelin.mobile.module.business.adapters.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.PanicListActivity;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.common.helper.AppNavigator;
import com.ixdelin.mobile.module.business.utils.WholesaleUtils;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity2;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.PriceFormatter;
import com.ixdelin.mobile.module.common.helper.BbcHomeCardStyle;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

/**
 * 首页商品
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder rather than a constructor, so it stays null
     * until the first holder is created.
     */
    private Context context;
    private List<Product> products;
    private String title;
    private long startTime;
    /**
     * Selects the small layout, 90x90 cover thumbnails, a hidden subscript label and the fixed
     * price style.
     */
    private boolean compact;
    /**
     * Stays 0 with the two-argument constructor. That gives the list card style, the member-level
     * price and a click that opens product detail.
     */
    private int type;
    /**
     * When true, one position after the last product becomes the "more" cell.
     */
    private boolean showMore;
    private String mallId;
    private int managementId;
    /**
     * Recomputed on every onCreateViewHolder as half the screen width, so a 1080-pixel-wide screen
     * gives 540.
     */
    private int itemWidth;

    /**
     * Leaves type at 0 and showMore false, so the item count equals products.size().
     */
    public ProductAdapter(boolean compact, List<Product> products) {
        this.products = products;
        this.compact = compact;
    }

    public ProductAdapter(boolean compact, List<Product> products, int type) {
        this.products = products;
        this.compact = compact;
        this.type = type;
        // Only type 11 with at least ten products turns the trailing cell on automatically. Type
        // 11 with 10 products gives 11 positions, and with 9 products gives 9. products must be
        // non-null because size() is called here.
        this.showMore = type == 11 && products.size() >= 10;
    }

    /**
     * The setters return this so they can be chained. Changing showMore after the adapter is
     * attached changes getItemCount, and RecyclerView only sees the new count after a notify call.
     */
    public ProductAdapter setShowMore(boolean showMore) {
        this.showMore = showMore;
        return this;
    }

    /**
     * mallId and managementId are sent only by type 23 clicks, on both product cells and the
     * "more" cell.
     */
    public ProductAdapter setMallId(String mallId) {
        this.mallId = mallId;
        return this;
    }

    public ProductAdapter setManagementId(int managementId) {
        this.managementId = managementId;
        return this;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here because onBindViewHolder and the click listeners have no other source of
        // Context.
        this.context = parent.getContext();
        //手机宽度一半
        itemWidth = DensityUtils2.getScreenWidth(context) / 2;
        View rootView;
        LayoutInflater inflater = LayoutInflater.from(context);
        // View type 1 is a product cell. getItemViewType returns only 1 or 2, so the else branch
        // builds the "more" cell.
        if (viewType == 1) {
            if (compact) {
                rootView = inflater.inflate(R.layout.mbusiness_item_area_product_small, parent, false);
            } else {
                rootView = inflater.inflate(R.layout.mbusiness_item_area_product_big, parent, false);
            }

            // 列表样式
            boolean isListStyle = type != 22
                    && type != 1
                    && type != 2
                    && type != 11;
            // Types 22, 1, 2 and 11 get the card style. Every other value, including the default 0
            // and 23, gets the list style.
            if (isListStyle) {
                BbcHomeCardStyle.applyListStyle(rootView.findViewById(R.id.card_view));
            } else {
                BbcHomeCardStyle.applyCardStyle(rootView.findViewById(R.id.card_view));
            }
        } else {
            rootView = inflater.inflate(R.layout.mbusiness_item_product_panic_more, parent, false);
        }
        return new ProductViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {
        // Mirrors getItemViewType. The "more" cell has no backing product, so products.get is
        // never called for it.
        if (getItemViewType(position) == 1) {
            final Product item = products.get(position);

            //图片
            if (compact) {
                // Compact cells request a 90x90 thumbnail of the cover icon.
                ImageLoader.with(context)
                        .load(ImageUrls.getThumbnailUrl(context, item.getCoverIcon(), 90, 90))
                        .centerCrop(true)
                        .placeholder(R.drawable.def_item)
                        .into(holder.picture);
            } else {
                // Non-compact cells prefer the wide picture stretched with FIT_XY and fall back to
                // a center-cropped cover icon. The scale type is set in both branches because a
                // recycled ImageView keeps whatever it had before.
                if (!TextUtils.isEmpty(item.getWidePic())) {
                    holder.picture.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(context)
                            .load(ImageUrls.getThumbnailUrl(context, item.getWidePic(), -1, 0))
                            .apply(new RequestOptions()
                                    .error(R.drawable.def_item_details)
                                    .placeholder(R.drawable.def_item_details)
                                    .dontAnimate())
                            .into(holder.picture);
                } else {
                    holder.picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(context)
                            .load(ImageUrls.getThumbnailUrl(context, item.getCoverIcon(), -1, 0))
                            .apply(ImageSlideViewerActivity2.glideOptions)
                            .into(holder.picture);
                }
            }
            //标题
            holder.title.setText(item.getTitle());
            //价格
            if (type == 2) { //普通团购
                // This price is only a starting value. Panic, group, presell, wholesale and
                // integral rules below may overwrite it in that order, and the last write wins.
                // The group price is cast to long before formatting.
                holder.price.setText(String.format(context.getString(R.string.product_price), DensityUtils2.formatPrice((long) item.getGroupPrice())));
            } else if (type == 1 || type == 11) { //抢购
                holder.price.setText(String.format(context.getString(R.string.product_price), DensityUtils2.formatPrice(item.getPanicPrice())));
            } else {
                // Types other than 1, 2 and 11 show the price after the member-level discount
                // taken from the member price map.
                holder.price.setText(String.format(context.getString(R.string.product_price), DensityUtils2.formatPrice(PriceFormatter.applyLevelDiscount(context, item.getMemberPriceMap(), item.getPrice()))));
            }
            // Visibility is set on every bind because holders are recycled. The subscript switch
            // below may hide the label again.
            if (compact) {
                holder.label.setVisibility(View.GONE);
            } else {
                holder.label.setVisibility(View.VISIBLE);
            }
            // Subscripts 1 to 5 each set a text and a background colour, and any other value hides
            // the label. In compact mode the text is still set, but the label stays hidden.
            switch (item.getSubscript()) {
                case 1:
                    holder.label.setText(R.string.product_subscript_hot);
                    holder.label.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                    break;
                case 2:
                    holder.label.setText(R.string.product_subscript_panic);
                    holder.label.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                    break;
                case 3:
                    holder.label.setText(R.string.product_subscript_recommend);
                    holder.label.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                    break;
                case 4:
                    holder.label.setText(R.string.product_subscript_special);
                    holder.label.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                    break;
                case 5:
                    holder.label.setText(R.string.product_prepare_stock);
                    holder.label.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                    break;
                default:
                    holder.label.setVisibility(View.GONE);
            }

            // Reset to gone on every bind so a recycled row does not keep an earlier product's
            // sold-out marker. The null check lets layouts without this view bind without failing.
            if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.GONE);
            }

            // With the panic switch on, the promotion type decides what changes. Types not listed
            // here, such as 3, leave the price and labels as already set.
            if (item.isPanicSwitch()) {
                switch (item.getPromotionType()) {

                    case 0:
                    case 6:
                        // Panic status 2, or server time at or past the panic end, leaves the
                        // earlier price. Otherwise the panic price is shown, and the sold-out
                        // marker appears only when the panic count is 0. For example, server time
                        // 100, end 200 and status 1 show the panic price.
                        if (2 == item.getPanicStatus() || item.getServerTime() >= item.getPanicEnd()) { //抢购状态
                        } else {//抢购中
                            if (item.getPanicCount() == 0) {
                                ToastUtils.log("库存为0");
                                if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                                    ToastUtils.log("tv_sale_out_label show ");
                                    holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                                }
                            }
                            holder.price.setText(String.format(context.getString(R.string.product_price), DensityUtils2.formatPrice(item.getPanicPrice())));
                        }
                        break;
                    //拼团
                    case 1:
                    case 2:
                        // The sold-out marker needs stock control 1 and stock exactly 0. The group
                        // price is shown only while server time is before the group end.
                        if (item.getStockControl() == 1 && item.getStock() == 0) {
                            ToastUtils.log("item.getStockControl() == 1 && item.getStock() == 0 ");
                            if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {

                                holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                            }
                        }
                        //进行中
                        if (item.getServerTime() < item.getGroupEnd()) {
                            holder.price.setText(String.format(context.getString(R.string.product_price), DensityUtils2.formatPrice((long) item.getGroupPrice())));
                        } else {
                            //Do Nothing
                        }
                        break;

                    //是否预售
                    case 7:
                        if (item.getStockControl() == 1 && item.getStock() == 0) {
                            ToastUtils.log("item.getStockControl() == 1 && item.getStock() == 0 ");

                            if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                                holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                            }
                        }
                        //进行中
                        if (item.getPresell() != null && item.getServerTime() < item.getPresell().getPresellEndAt()) {
                            // Needs a non-null presell and server time before the presell end. The
                            // price is then replaced, and the title becomes the pre_sell_title
                            // string in square brackets followed by the product title.
                            holder.price.setText(String.format(context.getString(R.string.product_price)
                                    , DensityUtils2.formatPrice(item.getPresell().getPresellPrice())));
                            holder.title.setText("[".concat(context.getString(R.string.pre_sell_title)).concat("]")
                                    .concat(item.getTitle()));
                        }
                        break;
                }
            } else {
                //普通商品
                if (item.getStockControl() == 1 && item.getStock() == 0) {
                    // Products without the panic switch only get the stock-control sold-out check,
                    // and their price is left as set above.
                    ToastUtils.log("item.getStockControl() == 1 && item.getStock() == 0 ");
                    if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                        holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                    }
                }
            }

            // Wholesale overrides every earlier price with the minimum wholesale price and always
            // uses the fixed price style. The integral shop price applies only to non-wholesale
            // items.
            if (WholesaleUtils.isWholesale(item)) {
                holder.price.setText(String.format(context.getString(R.string.product_price), DensityUtils2.formatPrice((long) item.getWholesalePricesData().getMinPrice())));
                DensityUtils2.applyPriceStyle(holder.price, true);
            } else {
                if (item.isIntegralShopFlag()) {
                    holder.price.setText(String.format(context.getString(R.string.product_price), DensityUtils2.formatPrice((long) item.getIntegralShopPrice())));
                }

                // Compact cells always use the fixed style. Otherwise the style is chosen per
                // product by applyProductPriceStyle.
                if (compact) {
                    DensityUtils2.applyPriceStyle(holder.price, true);
                } else {
                    DensityUtils2.applyProductPriceStyle(holder.price, item);
                }
            }
            // The click target depends on type. The listener is replaced on every bind, so a
            // recycled row never keeps an old target. title and startTime are read when the click
            // happens, so setting them after binding still takes effect.
            if (type == 2) {
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductsActivity.class);
                        intent.putExtra("area_key", "home_group");
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
            } else if (type == 1) {
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductsActivity.class);
                        intent.putExtra("area_key", "home_panic");
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
            } else if (type == 11) {
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PanicListActivity.class);
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
            } else if (type == 23) {
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PanicListActivity.class);
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("title", title);
                        intent.putExtra("come_from", 32);
                        intent.putExtra("mallId", mallId);
                        intent.putExtra("management_Id", managementId);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // item is captured as final, so the click opens the product bound at this
                        // position.
                        AppNavigator.openProductDetail(context, item.getId());
                    }
                });
            }
        } else {
            // The "more" cell always opens PanicListActivity. Type 23 adds come_from 32, mallId
            // and management_Id, the same extras as a type 23 product click.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 23) {
                        Intent intent = new Intent(context, PanicListActivity.class);
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("title", title);
                        intent.putExtra("come_from", 32);
                        intent.putExtra("mallId", mallId);
                        intent.putExtra("management_Id", managementId);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, PanicListActivity.class);
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Read only inside click listeners, where it is sent as the title extra.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sent as start_time to PanicListActivity by type 11 and type 23 clicks and by the "more"
     * cell.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int getItemCount() {
        // With showMore set and 10 products this returns 11. products must be non-null even when
        // the list is empty.
        return showMore ? products.size() + 1 : products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just after the last product is type 2. For example, with 10 products,
        // position 10 is the "more" cell.
        return showMore && position == products.size() ? 2 : 1;
    }

    /**
     * Looks up the views once per inflated layout. The "more" cell binding uses only rootView, so
     * it does not depend on the other fields.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView picture;
        TextView title;
        TextView price;
        TextView label;

        public ProductViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            picture = itemView.findViewById(R.id.pic);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            label = (TextView) itemView.findViewById(R.id.product_label);
        }
    }
}
