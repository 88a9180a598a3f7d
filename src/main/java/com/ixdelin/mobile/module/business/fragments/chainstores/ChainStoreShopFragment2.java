/*
 * Shows the products, reviews and merchant pages of one chain-store shop, chosen by the device's
 * location or by a shop picked from the store list. Once the view exists, the code asks for
 * location permission and takes a single high-accuracy location fix. It may then resolve the area
 * id, and then asks the server for nearby shops, using the first result. Both the nearby-shop
 * reply and a sticky OnStoreItemClickEvent go through the same member-level check before
 * bindShopInfo fills the header, the tabs, the promotion strip and the cart badge. Cart changes
 * arrive through a CartManager listener and a sticky EventBus event; both are registered in
 * onAttach/onCreate and removed in onDestroy.
 */
package com.ixdelin.mobile.module.business.fragments.chainstores;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.CartActivity;
import com.ixdelin.mobile.module.business.activities.SearchActivity;
import com.ixdelin.mobile.module.business.activities.chainstores.StoreListActivity;
import com.ixdelin.mobile.module.business.adapters.ShopVoucherAdapter;
import com.ixdelin.mobile.module.business.adapters.chainstores.ShopPagerAdapter;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.fragments.MerchantFragment;
import com.ixdelin.mobile.module.business.models.Active;
import com.ixdelin.mobile.module.business.models.GeoArea;
import com.ixdelin.mobile.module.business.models.MallActive;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.models.RefreshCommentEvent;
import com.ixdelin.mobile.module.business.models.RefreshSSPEvent;
import com.ixdelin.mobile.module.business.models.ShopActiveContent;
import com.ixdelin.mobile.module.business.models.chainstores.OnStoreItemClickEvent;
import com.ixdelin.mobile.module.business.utils.ActiveHelper;
import com.ixdelin.mobile.module.business.utils.CartManager;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.base.BaseFragment;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ClickUtils;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.GeoUtils;
import com.ixdelin.mobile.module.common.helper.LocationPermissionHelper;
import com.ixdelin.mobile.module.common.helper.LoginLauncher;
import com.ixdelin.mobile.module.common.helper.ReportHelper;
import com.ixdelin.mobile.module.common.helper.StatusBarUtils;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.AMEvent;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Promotion;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.widget.SpaceItemDecoration;
import com.ixdelin.mobile.module.common.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Needs an AppCompatActivity host, because onAttach casts the context to one; most methods read
 * the activity field and do nothing useful after onDestroy sets it to null.
 */
public class ChainStoreShopFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across view recreation, so onCreateView inflates, binds views and starts the location
     * flow only the first time.
     */
    private View rootView = null;
    public AppCompatActivity activity;
    private String userId;
    private String shopId;
    private String adCode;
    /**
     * Set to true only by a successful location fix and set back to false as soon as
     * loadNearbyShops uses it, so each fix sends at most one nearby-shop request.
     */
    private boolean needsShopLoad = false;
    private BusinessShop shop;
    private double latitude;
    private double longitude;
    private Location location;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private LoadingDialog loadingDialog;
    private RelativeLayout storeInfoLayout;
    private TextView storeNameView;
    private TextView storeLocationView;
    /**
     * Decides what a tap on the store header does: it opens the store list when true and asks for
     * location again when false.
     */
    private boolean hasLocation = false;
    private List<String> tabTitles;
    private List<Fragment> fragments;
    private ShopPagerAdapter pagerAdapter;
    private View activeLayout;
    private TextView activeLabelView;
    private TextView activeContentView;
    private TextView activeCountView;
    /**
     * Count shown in the promotion strip: one per special offer, plus one for the spend-and-save
     * voucher group and one for the plain voucher group.
     */
    private int activeSectionCount;
    private List<MallActive.MallSpecialOffer> specialOffers;
    /**
     * Created anew in bindShopInfo before loadActiveInfo runs, because the success callback clears
     * and refills it and the bottom sheet reads it later.
     */
    private ArrayList<Voucher> vouchers;
    private ActiveHelper activeHelper;
    private ShopVoucherAdapter voucherAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Assigned in setupActions during initViews, so updateCartCount only works after onCreateView
     * has run.
     */
    private Button cartCountButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The user id is read once at attach time; the login checks below ask AccountManager again
        // rather than using this field.
        activity = (AppCompatActivity) context;
        userId = AccountManager.getInstance().getUserId(activity);
        // Paired with the removal in onDestroy; without it the manager would keep this fragment as
        // a listener after it is destroyed.
        CartManager.getInstance(activity).addCartChangeListener(cartListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; because the subscribers are sticky,
        // events posted before registration are still delivered once registration happens.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    //显示加载状态
    public void showLoading() {
        // Builds the dialog on first use and reuses it afterwards; the isShowing check keeps
        // repeated calls from showing it twice.
        if (loadingDialog == null && activity != null)
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity).setLayout(R.layout.mchainstores_dialog_progress).create();
        if (activity != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view binding and the permission request happen only on the first call; later
        // calls return the cached view as it was.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mchainstores_fragment_shop_type_simple, container, false);
            initViews(rootView);
            // Starts the chain permission, location fix, optional area lookup and shop request;
            // nothing shop-related loads until this chain completes.
            requestLocationPermission();
        }

        //更换 状态栏颜色
        StatusBarUtils.setStatusBarColor(activity, 255, getResources().getColor(R.color.color_primary), null);

        return rootView;
    }

    @Override
    public void onShow() {
        super.onShow();
        //更换 状态栏颜色
        StatusBarUtils.setStatusBarColor(activity, 255, getResources().getColor(R.color.color_primary), null);
    }

    @SuppressLint("CheckResult")
    private void requestLocationPermission() {
        // The helper reports the result as a Boolean; if it is granted the one-shot location fix
        // starts right away.
        LocationPermissionHelper.requestLocationPermissions(this, new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean isGranted) {
                if (isGranted) {
                    startLocation();
                } else {
                    // If permission is refused, the system app-details settings screen for this
                    // package opens, so the user can grant it there; no shop loads in this case.
                    Uri packageURI = Uri.fromParts("package", getActivity().getPackageName(), null);
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            packageURI);
                    startActivity(intent);
                }
            }
        });
    }

    private void startLocation() {
        // The client is built once and reused on later retries; if its constructor throws, the
        // method returns before any listener is set, so resolveZoneAndLoad never runs and no shop
        // loads.
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(activity);
            } catch (Exception e) {
                // 未同意隐私政策等情况下无法定位
                e.printStackTrace();
                return;
            }
        }

        // Set location option
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
            // With once-location on, the client sends a single fix to the listener instead of
            // repeated updates.
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }

        locationClient.setLocationOption(locationOption);
        // A new listener replaces the old one on every call, so a retry from the header tap does
        // not stack listeners.
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                ToastUtils.log("locate log shop list  onLocationChanged : " + location.toString());
                if (location != null) {
                    if (location.getErrorCode() == 0) {
                        try {
                            // When both the area-of-interest name and the street are empty, only
                            // the header text and loading state change; the code below still
                            // stores the fix and sets hasLocation and needsShopLoad back to true,
                            // so the shop request still goes out.
                            if (TextUtils.isEmpty(location.getAoiName()) && TextUtils.isEmpty(location.getStreet())) {
                                storeNameView.setText(R.string.mcommon_locate_fail);
                                hasLocation = false;
                                storeLocationView.setVisibility(View.GONE);
                                hideLoading();
                            }
                            ChainStoreShopFragment2.this.location = location;
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            adCode = location.getAdCode();
                            // Lets the next loadNearbyShops call go ahead; the error branch leaves
                            // it unchanged, so a failed fix does not trigger a request.
                            needsShopLoad = true;
                            hasLocation = true;
                            storeInfoLayout.setClickable(true);
                            LatLng latLng = new LatLng(latitude, longitude);
                            // Stored app-wide because loadNearbyShops reads the coordinates from
                            // CommonLibApp, not from the latitude and longitude fields.
                            CommonLibApp.getInstance().setLatLng(latLng.clone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Error-code path: the header shows the failure text and the error info is
                        // reported; hasLocation turns false, so tapping the header retries
                        // location.
                        hideLoading();
                        //定位失败,
                        ToastUtils.log("locate log shop list location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
                        ReportHelper.report(getActivity(), location.getErrorInfo());
                        storeNameView.setText(R.string.mcommon_locate_fail);
                        hasLocation = false;
                        storeLocationView.setVisibility(View.GONE);

                        // If system location services are off, the generic failure text is
                        // replaced by the location-not-enabled message.
                        if (!GeoUtils.isLocationEnabled(activity)) {
                            storeNameView.setText(R.string.mcommon_locate_not_enalbe);
                            hasLocation = false;
                            storeLocationView.setVisibility(View.GONE);
                        }
                    }
                }

                // Runs after both success and failure; after a failure needsShopLoad stays false,
                // so no shop request goes out.
                resolveZoneAndLoad();
            }
        });
        locationClient.startLocation();
    }

    //隐藏加载状态
    public void hideLoading() {
        if (loadingDialog != null && activity != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Looks up the area id first only when the zoneSupport resource flag is on and no area id is
     * stored yet; after that the same load path runs either way.
     */
    private void resolveZoneAndLoad() {
        final Resources res = activity.getResources();
        boolean isZoneSupport = res.getBoolean(R.bool.zoneSupport);
        boolean isZoneMissing = TextUtils.isEmpty(CommonLibApp.getInstance().getAreaId());
        if (isZoneSupport && isZoneMissing) {
            fetchGeoArea();
        } else {
            loadNearbyShops();
        }
    }

    private void fetchGeoArea() {
        // Whether the lookup succeeds or fails, the shop load goes ahead; a non-null area only
        // adds its object id as the app-wide area id first.
        BusinessApi.getInstance().getGeoArea(latitude, longitude, adCode, new ApiCallbacks.ApiCallback<GeoArea>() {
            @Override
            public void onSuccess(GeoArea geoArea) {
                if (geoArea != null) {
                    CommonLibApp.getInstance().setAreaId(geoArea.getObjectId());
                }
                loadNearbyShops();
            }

            @Override
            public void onFail(Throwable t) {
                loadNearbyShops();
            }
        });
    }

    private void loadNearbyShops() {
        ToastUtils.log("---");


        // Stops calls that come without a fresh fix, such as after a location error.
        if (!needsShopLoad) return;
        showLoading();
        needsShopLoad = false;
        // Uses the app-wide LatLng stored by the location listener, so this depends on that
        // listener having run with a success code.
        double latitude = CommonLibApp.getInstance().getLatLng().latitude;
        double longitude = CommonLibApp.getInstance().getLatLng().longitude;


        //获取附近的门店;
        BusinessApi.getInstance().getNearbyShops(latitude, longitude, 0, 15, shopCallback);
    }

    //获取附近门店结果监听;
    private ApiCallbacks.ApiCallback<MaxResponse<BusinessShop>> shopCallback = new ApiCallbacks.ApiCallback<MaxResponse<BusinessShop>>() {
        @Override
        public void onSuccess(MaxResponse<BusinessShop> model) {
            // An empty or null reply hides the loading dialog and shows the server-error toast;
            // the header keeps whatever text it had.
            if (model != null && model.getCount() > 0) {
                // The first entry of the results is treated as the shop to show, and any others
                // are ignored.
                BusinessShop nearestShop = model.getResults().get(0);

                // shopId is set before the member-level check, while shop is assigned only after
                // it passes, so after a rejection the two fields may point at different shops.
                shopId = nearestShop.getObjectId();


                //获取shop的会员等级权限
                if (nearestShop.getMemberLevelIds() != null && nearestShop.getMemberLevelIds().size() > 0) {
                    //弹出对话框前隐藏掉加载状态
                    hideLoading();
                    // Shops with a non-empty member-level list need a signed-in user; confirming
                    // starts login and cancelling finishes the host activity. Either way this
                    // reply is not bound.
                    if (AccountManager.getInstance().getUserId(activity) == null) {
                        new AlertDialog.Builder(activity)
                                .setMessage(activity.getString(R.string.bbc_shop_view_need_login))
                                .setPositiveButton(activity.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LoginLauncher.loginWithAliAuth(activity);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        }).create().show();
                        return;
                    }
                    // The user's level id is read from the account's nested level.id field and
                    // looked up in the shop's list with contains, so it must match the list's
                    // element type and value. If it is not there, the only button finishes the
                    // activity.
                    Object rankId = AccountManager.getInstance().getNestedField(activity, "level", "id");
                    if (!nearestShop.getMemberLevelIds().contains(rankId)) {
                        new AlertDialog.Builder(activity)
                                .setMessage(activity.getString(R.string.bbc_shop_view_need_higher_level))
                                .setPositiveButton(activity.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.finish();
                                    }
                                }).create().show();
                        return;
                    }
                }
                // Reached only when the shop has no level list, or the user is signed in and their
                // level is in it.
                shop = nearestShop;

                bindShopInfo();
                hideLoading();
            } else {
                // Covers a null reply and a count of zero alike.
                hideLoading();
                ToastUtils.show(activity, R.string.activity_product_detail_server_error);
            }
        }

        @Override
        public void onFail(Throwable e) {
            // Does nothing if the host is gone; otherwise it shows the error, hides the dialog and
            // finishes the activity 800 ms later.
            if (isActivityAlive()) {
                ToastUtils.showError(activity, e);
                hideLoading();
                // The activity field is checked again inside the delayed task, because onDestroy
                // may have set it to null during the 800 ms wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }, 800);
            }
        }
    };

    private View findView(int resId) {
        // Looks in the cached root view, so it must not be called before onCreateView has set
        // rootView.
        return rootView.findViewById(resId);
    }

    private void initViews(View rootView) {
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        // tabTitles and fragments start empty here; bindShopInfo uses the empty fragments list to
        // tell the first bind from later ones.
        activeHelper = new ActiveHelper(activity);

        storeInfoLayout = (RelativeLayout) rootView.findViewById(R.id.store_info_area);

        //显示门店信息
        storeInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps pass only when ClickUtils.canClick allows them; with a location the store
                // list opens, and without one the permission and location flow runs again.
                if (ClickUtils.canClick()) {
                    if (hasLocation) {
                        Intent intent = new Intent(activity, StoreListActivity.class);
                        startActivity(intent);
                    } else {
                        requestLocationPermission();
                    }
                }
            }
        });


        storeNameView = (TextView) rootView.findViewById(R.id.tv_store_name);
        storeLocationView = (TextView) rootView.findViewById(R.id.tv_store_location);
        // The address line stays hidden but keeps its space until bindShopInfo shows it; the
        // location failure paths set it to GONE.
        storeLocationView.setVisibility(View.INVISIBLE);

        activeLayout = rootView.findViewById(R.id.simple_active_layout);
        activeLabelView = (TextView) rootView.findViewById(R.id.simple_active_label);
        activeContentView = (TextView) rootView.findViewById(R.id.simple_active);
        activeCountView = (TextView) findView(R.id.simple_active_count);

        tabLayout = (TabLayout) findView(R.id.simple_tab_layout);
        viewPager = (ViewPager) findView(R.id.simple_view_pager);

        // Binds the search, the cart and the cart-count badge; it must run inside initViews so
        // cartCountButton exists before any cart update.
        setupActions();

    }

    //绑定门店信息;
    private void bindShopInfo() {
        //1.门店名
        if (!TextUtils.isEmpty(this.shop.getName())) {
            // An empty name or address leaves the previous text in place instead of clearing it.
            storeNameView.setText(this.shop.getName());
        }

        //2.门店地址;
        if (!TextUtils.isEmpty(this.shop.getAddress())) {
            storeLocationView.setText(this.shop.getAddress());
        }
        // Shown even when the address is empty, in which case it keeps its previous text.
        storeLocationView.setVisibility(View.VISIBLE);

        storeInfoLayout.setClickable(true);


        // The first bind builds the three pages: the products page gets a flag that is true when
        // getOpenUp() returns 1, and the reviews and merchant pages get the shop id. Later binds
        // reuse these pages and send them events.
        if (this.fragments.size() == 0) {
            //第一次;
            //加载三个加载fragment,
            fragments.add(SimpleProductFragment.newInstance(shopId, this.shop.getOpenUp() == 1));
            fragments.add(ShopCommentFragment.newInstance(shopId));

            fragments.add(MerchantFragment.newInstance(shopId));

            //初始化标题;
            if (tabTitles.size() != 0) {
                tabTitles.clear();
            }
            tabTitles.add(activity.getString(R.string.bbc_waimai_tab_title_product));
            tabTitles.add(activity.getString(R.string.bbc_waimai_tab_title_review));
            //商家页面;
            tabTitles.add(activity.getString(R.string.bbc_waimai_tab_title_merchant));


            pagerAdapter = new ShopPagerAdapter(getChildFragmentManager(), fragments, tabTitles);

            viewPager.setAdapter(pagerAdapter);
            // A limit of 3 keeps all three pages in memory as they are swiped, so the sticky
            // refresh events below reach live fragments.
            viewPager.setOffscreenPageLimit(3);
            tabLayout.setupWithViewPager(viewPager);
            pagerAdapter.notifyDataSetChanged();

        } else {

            ToastUtils.log("postSticky");
            // Sticky posts let the products and reviews pages receive the new shop id even if they
            // register their subscriber after this call; the merchant page is not sent an event
            // here.
            EventBus.getDefault().postSticky(new RefreshSSPEvent(shopId, this.shop.getOpenUp() == 1));
            EventBus.getDefault().postSticky(new RefreshCommentEvent(shopId));
        }

        // The list is created before the request so its callback has a list to clear and fill.
        vouchers = new ArrayList<>();
        loadActiveInfo();


        //更新购物车数量
        updateCartCount();
        // Also covers the path from onStoreItemClick, which never shows the dialog, and is
        // harmless when the dialog is not showing.
        hideLoading();


    }

    private void loadActiveInfo() {
        // The reply holds a voucher page (findMsg) and a special-offer list; each may be null or
        // empty.
        BusinessApi.getInstance().getShopActiveContent(shopId, new ApiCallbacks.ApiCallback<ShopActiveContent>() {
            @Override
            public void onSuccess(ShopActiveContent activeContent) {
                MaxResponse<Voucher> findMsg = activeContent.getFindMsg();
                specialOffers = activeContent.getSpecialOfferEntities();

                // The strip is hidden only when there are no vouchers and no special offers; one
                // of either is enough to try to show it.
                if ((findMsg == null || findMsg.getCount() == 0) && (specialOffers == null || specialOffers.isEmpty())) {
                    activeLayout.setVisibility(View.GONE);
                } else {
                    // With the supplyChain resource flag on, the strip stays hidden even when
                    // promotions exist, and vouchers is not refilled.
                    if (activity.getResources().getBoolean(R.bool.supplyChain)) {
                        activeLayout.setVisibility(View.GONE);
                    } else {
                        activeLayout.setVisibility(View.VISIBLE);
                        // Cleared before adding, so a second bind does not add to the previous
                        // shop's vouchers.
                        vouchers.clear();
                        if (findMsg != null) {
                            vouchers.addAll(findMsg.getResults());
                        }
                        showActiveSummary();
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                activeLayout.setVisibility(View.GONE);
            }
        });
    }

    public void updateCartCount() {
        // The early return happens only when the fragment is detached and activity is null at the
        // same time.
        if (isDetached() && activity == null)
            return;
        int sum = 0;
        // The badge shows the total quantity across all cart items, not the number of distinct
        // products; for example, items with counts 2 and 3 show 5.
        List<ProductData> items = CartManager.getInstance(activity).getItems();
        if (items != null) {
            for (ProductData item : items) {
                sum += item.getCount();
            }
        }
        if (sum == 0) {
            cartCountButton.setVisibility(View.GONE);
        } else {
            cartCountButton.setVisibility(View.VISIBLE);
            cartCountButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_bounce));
            // Totals above 99 show as "99+"; for example, counts 60 and 50 give 110, which
            // displays as "99+". A total of 0 hides the badge, and every non-zero update plays the
            // bounce animation.
            if (sum > 99) {
                cartCountButton.setText("99+");
            } else {
                cartCountButton.setText(String.valueOf(sum));
            }
        }
    }

    private void setupActions() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);


        //搜索;
        TextView searchView = (TextView) findView(R.id.tv_chain_store_search);

        // Search opens only once a shop is bound, passing the shop's object id as the mall_id
        // extra; before that, the tap does nothing.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到搜索页面;
                if (shop != null) {
                    Intent intent = new Intent(activity, SearchActivity.class);
                    intent.putExtra("mall_id", shop.getObjectId());
                    activity.startActivity(intent);
                }
            }
        });


        //购物车;
        findView(R.id.cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CartActivity.class);
                activity.startActivity(intent);
            }
        });

        // The hideHomeCart resource flag hides the whole cart area, but the badge is still looked
        // up and updated below.
        if (activity.getResources().getBoolean(R.bool.hideHomeCart))
            findView(R.id.cart_layout).setVisibility(View.GONE);
        // Looked up after the click wiring; updateCartCount depends on this field.
        cartCountButton = (Button) findView(R.id.cart_num);
    }

    private void showActiveSummary() {
        // The bottom sheet is built anew on every tap from the current vouchers and specialOffers.
        activeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActiveBottomSheet();
            }
        });

        // Worked count: 2 special offers, 3 spend-and-save vouchers and no plain vouchers give 2 +
        // 1 + 0 = 3.
        activeSectionCount = 0;
        ArrayList<Voucher> manJianVouchers = new ArrayList<>();
        ArrayList<Voucher> justVouchers = new ArrayList<>();
        for (Voucher voucher : vouchers) {
            if (voucher.isManJian()) {
                manJianVouchers.add(voucher);
            } else {
                justVouchers.add(voucher);
            }
        }
        if (specialOffers != null && !specialOffers.isEmpty()) {
            activeSectionCount += specialOffers.size();
        }
        if (!manJianVouchers.isEmpty()) {
            activeSectionCount++;
        }
        if (!justVouchers.isEmpty()) {
            activeSectionCount++;
        }
        activeCountView.setText(String.format(activity.getString(R.string.bbc_waimai_active_count), activeSectionCount));

        // The headline follows a set priority: first special offer, else the spend-and-save
        // vouchers, else the plain vouchers. Only one kind is shown, and the label background
        // changes with it.
        if (specialOffers != null && !specialOffers.isEmpty()) {
            List<Promotion> promotions = specialOffers.get(0).getInfo();
            if (promotions != null && !promotions.isEmpty()) {
                // ActiveHelper turns the first offer's promotion list into a title and a label;
                // the same call with 0L builds the first row of the bottom sheet.
                Active active = activeHelper.getActive(promotions, 0L);
                activeContentView.setText(active.getTitle());
                activeLabelView.setText(active.getLabel());
                activeLabelView.setBackgroundResource(R.drawable.bg_shape_shop_manjian);
            }
        } else if (!manJianVouchers.isEmpty()) {
            String text = "";
            for (Voucher voucher : manJianVouchers) {
                // Each voucher is formatted with the spend threshold and face value, and every
                // ".00" is removed, so a formatted "10.00" becomes "10".
                text += String.format(activity.getString(R.string.bbc_shop_list_voucher_jian), DensityUtils2.formatPrice(voucher.getManJianMoney()), DensityUtils2.formatPrice(voucher.getFaceValue())).replaceAll("\\.00", "");
            }
            // Cuts the last character off the joined text; this branch is reached only with a
            // non-empty list, so the text is never empty here.
            activeContentView.setText(text.substring(0, text.length() - 1));
            activeLabelView.setText(R.string.bbc_shop_list_text_voucher);
            activeLabelView.setBackgroundResource(R.drawable.bg_shape_shop_sale);
        } else if (!justVouchers.isEmpty()) {
            String text = "";
            for (Voucher voucher : justVouchers) {
                text += String.format(activity.getString(R.string.bbc_shop_list_voucher), DensityUtils2.formatPrice(voucher.getFaceValue())).replaceAll("\\.00", "");
            }
            activeContentView.setText(text.substring(0, text.length() - 1));
            activeLabelView.setText(R.string.bbc_shop_list_text_voucher);
            activeLabelView.setBackgroundResource(R.drawable.bg_shape_shop_voucher);
        }
    }

    private void showActiveBottomSheet() {
        // A new dialog and content view each time, so nothing is carried over from the last time
        // the sheet was opened.
        BottomSheetDialog activeBottomSheetDialog = new BottomSheetDialog(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.mbusiness_bottom_sheet_waimai_active, null);
        RecyclerView activeRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        LinearLayout root = (LinearLayout) contentView.findViewById(R.id.active_container);
        ArrayList<Voucher> manJianVouchers = new ArrayList<>();
        ArrayList<Voucher> justVouchers = new ArrayList<>();
        for (Voucher voucher : vouchers) {
            if (voucher.isManJian()) {
                manJianVouchers.add(voucher);
            } else {
                justVouchers.add(voucher);
            }
        }
        // The rows keep the same order as the summary headline: special offer, then the
        // spend-and-save group, then the plain group. Each row is added only when its source is
        // non-empty.
        root.removeAllViews();
        if (specialOffers != null && !specialOffers.isEmpty()) {
            List<Promotion> promotions = specialOffers.get(0).getInfo();
            if (promotions != null && !promotions.isEmpty()) {
                root.addView(createPromotionItem(promotions));
            }

        }
        if (!manJianVouchers.isEmpty()) {
            root.addView(createVoucherItem(manJianVouchers, true));
        }
        if (!justVouchers.isEmpty()) {
            root.addView(createVoucherItem(justVouchers, false));
        }
        // The horizontal list shows all vouchers of both kinds, unlike the grouped rows above.
        voucherAdapter = new ShopVoucherAdapter(vouchers);
        activeRecyclerView.setAdapter(voucherAdapter);
        activeRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Adds a 10 dp offset on one side of each card, with zero on the other three sides.
        activeRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils2.dpToPx(activity, 10), 0, 0, 0));
        activeBottomSheetDialog.setContentView(contentView);
        activeBottomSheetDialog.show();
    }

    private View createVoucherItem(ArrayList<Voucher> list, boolean jian) {
        // The flag jian picks the spend-and-save wording and background over the plain-voucher
        // ones; callers pass only non-empty lists, so the substring below always has text to trim.
        View containerLayout = LayoutInflater.from(activity).inflate(R.layout.mbusiness_item_shop_dialog_active, null);
        TextView label = (TextView) containerLayout.findViewById(R.id.active_voucher_label);
        TextView content = (TextView) containerLayout.findViewById(R.id.active_voucher_content);
        if (jian) {
            String text = "";
            for (Voucher voucher : list) {
                text += String.format(activity.getString(R.string.bbc_shop_list_voucher_jian), DensityUtils2.formatPrice(voucher.getManJianMoney()), DensityUtils2.formatPrice(voucher.getFaceValue())).replaceAll("\\.00", "");
            }
            // Same text building as the summary headline: formatted entries are joined, ".00" is
            // removed, and the last character is cut off.
            content.setText(text.substring(0, text.length() - 1));
            label.setText(R.string.bbc_shop_list_text_voucher);
            label.setBackgroundResource(R.drawable.bg_shape_shop_sale);
        } else {
            String text = "";
            for (Voucher voucher : list) {
                text += String.format(activity.getString(R.string.bbc_shop_list_voucher), DensityUtils2.formatPrice(voucher.getFaceValue())).replaceAll("\\.00", "");
            }
            content.setText(text.substring(0, text.length() - 1));
            label.setText(R.string.bbc_shop_list_text_voucher);
            label.setBackgroundResource(R.drawable.bg_shape_shop_voucher);
        }
        return containerLayout;
    }

    private View createPromotionItem(List<Promotion> promotions) {
        // Builds the same row layout as the voucher rows, filled from ActiveHelper's title and
        // label for the given promotions.
        View containerLayout = LayoutInflater.from(activity).inflate(R.layout.mbusiness_item_shop_dialog_active, null);
        TextView label = (TextView) containerLayout.findViewById(R.id.active_voucher_label);
        TextView content = (TextView) containerLayout.findViewById(R.id.active_voucher_content);

        Active active = activeHelper.getActive(promotions, 0L);
        content.setText(active.getTitle());
        label.setText(active.getLabel());
        label.setBackgroundResource(R.drawable.bg_shape_shop_manjian);

        return containerLayout;
    }

    //update评论数量
    public void updateReviewTabCount(int count) {
        ToastUtils.log("update count");
        // Does nothing until the pager adapter exists and has more than two titles, because the
        // reviews title is replaced at index 1.
        if (pagerAdapter == null || pagerAdapter.getTitles().size() <= 2) {
            return;
        }
        StringBuilder title = new StringBuilder();
        if (count == 0) {
            title.append(activity.getString(R.string.bbc_waimai_tab_title_review));
        } else {
            // For a count of 5 the title becomes the review title followed by "(5)"; a count of 0
            // brings back the bare title.
            title.append(activity.getString(R.string.bbc_waimai_tab_title_review)).append("(").append(count).append(")");
        }

        // Removing and reinserting at index 1 keeps the tab order, and notifyDataSetChanged makes
        // the tab strip show the new title.
        pagerAdapter.getTitles().remove(1);
        pagerAdapter.getTitles().add(1, title.toString());
        pagerAdapter.notifyDataSetChanged();

    }

    /**
     * Runs on the main thread; removing the sticky event means it is not delivered again on a
     * later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBusEvent(final AMEvent.WaimaiCart event) {
        try {
            // The badge updates only if a sticky event was actually still stored when it was
            // removed.
            final AMEvent.WaimaiCart stickyEvent =
                    EventBus.getDefault().removeStickyEvent(AMEvent.WaimaiCart.class);
            if (stickyEvent != null) {
                updateCartCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * No threadMode is given, so EventBus uses its default and delivers on the posting thread; the
     * sticky event is removed at once so a later registration does not apply the same shop again.
     */
    @Subscribe(sticky = true)
    public void onStoreItemClick(final OnStoreItemClickEvent event) {
        try {

            ToastUtils.log("OnStoreItemClick");

            final OnStoreItemClickEvent stickyEvent =
                    EventBus.getDefault().removeStickyEvent(OnStoreItemClickEvent.class);

            //判断event是否有数据;
            if (stickyEvent != null && stickyEvent.getBusinessShop() != null) {

                //2.判断是否满足shop的会员等级权限;
                //获取shop的会员等级权限
                if (stickyEvent.getBusinessShop().getMemberLevelIds() != null && stickyEvent.getBusinessShop().getMemberLevelIds().size() > 0) {
                    // Same member-level gate as the nearby-shop reply: a signed-out user gets the
                    // login dialog, and a user whose level is not in the list gets the finishing
                    // dialog; either way the shop is not bound.
                    if (AccountManager.getInstance().getUserId(activity) == null) {
                        new AlertDialog.Builder(activity)
                                .setMessage(activity.getString(R.string.bbc_shop_view_need_login))
                                .setPositiveButton(activity.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LoginLauncher.loginWithAliAuth(activity);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        }).create().show();
                        return;
                    }
                    Object rankId = AccountManager.getInstance().getNestedField(activity, "level", "id");
                    if (!stickyEvent.getBusinessShop().getMemberLevelIds().contains(rankId)) {
                        new AlertDialog.Builder(activity)
                                .setMessage(activity.getString(R.string.bbc_shop_view_need_higher_level))
                                .setPositiveButton(activity.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.finish();
                                    }
                                }).create().show();
                        return;
                    }
                }

                //放行,
                //3.获取shopId
                shopId = stickyEvent.getBusinessShop().getObjectId();
                // Both shopId and shop are set before bindShopInfo, which reads them to refresh
                // the existing pages through sticky events or to build them the first time.
                shop = stickyEvent.getBusinessShop();
                ToastUtils.log("successful-->shopId" + shopId);
                //4.刷新数据
                bindShopInfo();

            } else {
                // An event with no shop hides loading and shows the same server-error toast as an
                // empty nearby-shop reply.
                hideLoading();
                ToastUtils.show(activity, R.string.activity_product_detail_server_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Added in onAttach and removed in onDestroy; every cart change updates the badge.
     */
    private CartManager.CartChangeListener cartListener = new CartManager.CartChangeListener() {
        @Override
        public void onCartChanged() {
            updateCartCount();

        }
    };

    @Override
    public void onDestroy() {
        // The listener is removed and the bus unregistered before activity is set to null, since
        // CartManager.getInstance is passed the activity.
        CartManager.getInstance(activity).removeCartChangeListener(cartListener);

        EventBus.getDefault().unregister(this);
        // Once this is null, the delayed finish in shopCallback skips finishing the activity.
        activity = null;
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Clicks are handled by the anonymous listeners set in initViews and setupActions; this
        // method only reads the view id.
        int id = v.getId();
    }
}
