/*
 * Shows one chain store's shop page chosen from the device's location, and lets the user switch
 * store, mark it as a favourite, share it and pick tabs or sort orders. The chain starts in
 * initViews: it asks for location permission, takes a single location fix, resolves a zone id when
 * the app is configured for zones, and then asks the presenter for chain stores. The result lands
 * in onGetChainStoreListSucc or onGetShopListFail. A store picked elsewhere arrives as a sticky
 * OnStoreItemClickEvent. Both paths check the store's member-level limit before bindShop fills the
 * header and places ShopHomeFragment in the child container. Tab, sort and layout choices are not
 * applied here; they are posted as sticky ShopEvent objects for the child pages to pick up.
 */
package com.ixdelin.mobile.module.business.fragments.chainstores;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.CartActivity;
import com.ixdelin.mobile.module.business.activities.SearchActivity;
import com.ixdelin.mobile.module.business.activities.chainstores.StoreListActivity;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.contract.chainstore.ChainStoreRootContract;
import com.ixdelin.mobile.module.business.contract.presenter.chainstore.ChainStoreRootPresenter;
import com.ixdelin.mobile.module.business.fragments.shop.ShopHomeFragment;
import com.ixdelin.mobile.module.business.models.GeoArea;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.models.ShopEvent;
import com.ixdelin.mobile.module.business.models.chainstores.OnStoreItemClickEvent;
import com.ixdelin.mobile.module.business.utils.ActiveHelper;
import com.ixdelin.mobile.module.business.utils.CartManager;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.base.mvp.BaseMvpFragment;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ClickUtils;
import com.ixdelin.mobile.module.common.helper.GeoUtils;
import com.ixdelin.mobile.module.common.helper.LocationPermissionHelper;
import com.ixdelin.mobile.module.common.helper.LoginLauncher;
import com.ixdelin.mobile.module.common.helper.PageStateHelper;
import com.ixdelin.mobile.module.common.helper.ReportHelper;
import com.ixdelin.mobile.module.common.helper.ShareHelper2;
import com.ixdelin.mobile.module.common.helper.StatusBarUtils;
import com.ixdelin.mobile.module.common.helper.SupportHelper;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.FavorAddResponse;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.widget.ArrowSortView;
import com.ixdelin.mobile.module.common.widget.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * MVP view for the chain-store shop page; it also handles its own click events. The fields shop
 * and shopId describe the store currently shown, and activity is non-null only between onAttach
 * and onDestroy.
 */
public class ChainStoreShopFragment extends BaseMvpFragment<ChainStoreRootPresenter> implements View.OnClickListener, ChainStoreRootContract.View {
    private int storeTabIndex = -1;

    /**
     * Region code and coordinates from the last successful fix; fetchGeoArea sends them to the
     * geo-area lookup.
     */
    private String adCode;
    private double latitude, longitude;
    private Location lastLocation;
    /**
     * Set only by a successful fix and cleared by fetchChainStores, so each fix starts at most one
     * store request.
     */
    private boolean shouldFetchStores;
    /**
     * Decides what a tap on the store header does: true opens the store list, false asks for
     * location again.
     */
    private boolean locationReady;
    private RelativeLayout storeInfoArea;
    private TextView storeNameText;
    private TextView storeAddressText;
    /**
     * Product list layout toggle: 0 or 1, flipped on each tap of the layout-type tab.
     */
    protected int layoutType = 0;

    public AppCompatActivity activity;
    private String shopId;
    private ActiveHelper activeHelper;

    /**
     * Drives the favourite icon and decides whether a tap on the favourite button adds or cancels.
     */
    public boolean favorited;
    /**
     * Read in onAttach; addFavor reads it again if it is still empty, for example after the user
     * logs in.
     */
    private String userId;
    private BusinessShop shop;
    private LoadingDialog progressDialog;


    private TextView selectTabText, activityTabText, productTabText, introTabText;
    private TextView defaultOrderText, priceOrderText, salesCountText;
    private ArrowSortView priceOrderArrow, salesCountArrow;
    private View selectTabLine, productTabLine, activityTabLine, introTabLine;
    private FrameLayout selectTabLayout, productTabLayout, normalTab, priceTab, salesCountTab, layoutTypeTab, normalTabBg, activityTabLayout, introTabLayout;
    private LinearLayout defaultTabLayout, priceTabBg, productOrderTab, salesCountTabBg;
    private ImageView layoutTypeIcon;
    private int currentTab = -1;
    private int lastTab = -1;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;


    private ImageButton supportButton;
    private ImageButton favorButton, shareButton;
    /**
     * Registered with CartManager in onAttach and removed in onDestroy, so the badge follows cart
     * changes while attached.
     */
    private CartManager.CartChangeListener cartChangeListener = new CartManager.CartChangeListener() {
        @Override
        public void onCartChanged() {
            refreshCartCount();
        }
    };
    private Button cartNumButton;

    /**
     * Adds up the count of every cart item and shows the total on the badge. For example, items
     * with counts 60 and 45 give 105, which shows as "99+".
     */
    public void refreshCartCount() {
        // Returns early only when the fragment is detached and activity is also null; in every
        // other state it goes on to read the cart.
        if (isDetached() && activity == null) {
            return;
        }

        int cartNum = 0;
        List<ProductData> productDatas = CartManager.getInstance(activity).getItems();
        if (productDatas != null) {
            for (ProductData productData : productDatas) {
                cartNum += productData.getCount();
            }
        }
        // An empty or missing cart hides the badge instead of showing 0.
        if (cartNum == 0) {
            cartNumButton.setVisibility(View.GONE);
        } else {
            cartNumButton.setVisibility(View.VISIBLE);
            // The bounce animation plays on every refresh that leaves a non-zero count, not only
            // when the number changes.
            cartNumButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_bounce));
            if (cartNum > 99) {
                cartNumButton.setText("99+");
            } else {
                cartNumButton.setText(String.valueOf(cartNum));
            }
        }
    }


    /**
     * Reuses rootView when it already exists, so initViews, and the location request at its end,
     * runs only on the first inflate. The status bar color is reapplied on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            // A layout id of 0 is rejected before any inflate is tried.
            if (getLayoutId() == 0)
                throw new IllegalArgumentException(" layout id can not be 0");
            else {
                //填充根布局
                rootView = inflater.inflate(getLayoutId(), container, false);
                //初始化界面
                initViews(rootView);
            }
        }
        StatusBarUtils.setStatusBarColor(activity, 255, getResources().getColor(R.color.color_primary), null);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be hosted by an AppCompatActivity; the cast fails otherwise. activity
        // is set here, before onCreateView and initViews use it.
        activity = (AppCompatActivity) context;
        userId = AccountManager.getInstance().getUserId(activity);
        CartManager.getInstance(activity).addCartChangeListener(cartChangeListener);


    }

    /**
     * A granted permission starts a single location fix. A refusal opens this app's system
     * settings page so the user can grant it there; the fix then only happens on a later call.
     */
    @SuppressLint("CheckResult")
    private void requestLocationPermission() {
        // 请求定位权限，未授权时打开应用设置页
        LocationPermissionHelper.requestLocationPermissions(this, new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    startLocation();
                } else {
                    final Uri packageURI = Uri.fromParts("package", getActivity().getPackageName(), null);
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    ChainStoreShopFragment.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * The client and its options are built once and then reused. The listener is set again on each
     * call before the fix starts.
     */
    private void startLocation() {
        //初始化client
        if (locationClient == null) {
            try {
                // If the client constructor throws, the method returns here, so no fix, zone
                // lookup or store request follows.
                locationClient = new AMapLocationClient(activity);
            } catch (Exception e) {
                // 未同意隐私政策等情况下无法定位
                e.printStackTrace();
                return;
            }
        }
        //设置定位参数
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
            // One fix per start in high-accuracy mode; each further fix needs another call to this
            // method.
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }

        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {

                ToastUtils.log("locate log shop list  onLocationChanged : " + amapLocation.toString());
                // Error code 0 means the fix succeeded; any other code takes the failure branch
                // below.
                if (amapLocation.getErrorCode() == 0) {
                    try {
                        if (TextUtils.isEmpty(amapLocation.getAoiName()) && TextUtils.isEmpty(amapLocation.getStreet())) {
                            storeNameText.setText(R.string.mcommon_locate_fail);
                            locationReady = false;
                            storeAddressText.setVisibility(View.GONE);
                            dismissProgressDialog();
                        }
                        lastLocation = amapLocation;
                        latitude = amapLocation.getLatitude();
                        longitude = amapLocation.getLongitude();
                        adCode = amapLocation.getAdCode();
                        // Allows the store request that resolveZoneSupport starts at the end of
                        // this callback.
                        shouldFetchStores = true;
                        locationReady = true;
                        //定位成功后可以点击
                        storeInfoArea.setClickable(true);
                        LatLng latLng = new LatLng(latitude, longitude);
                        // Stores a copy of the coordinates on the app-wide instance for other
                        // screens to read.
                        CommonLibApp.getInstance().setLatLng(latLng.clone());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dismissProgressDialog();
                    ToastUtils.log("locate log shop list location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    ReportHelper.report(getActivity(), amapLocation.getErrorInfo());

                    storeNameText.setText(R.string.mcommon_locate_fail);
                    locationReady = false;
                    storeAddressText.setVisibility(View.GONE);

                    // If device location services are off, a more specific message replaces the
                    // generic failure text.
                    if (!GeoUtils.isLocationEnabled(activity)) {
                        storeNameText.setText(R.string.mcommon_locate_not_enalbe);
                        locationReady = false;
                        storeAddressText.setVisibility(View.GONE);
                    }

                }
                // Runs after both success and failure. After a failure, shouldFetchStores is still
                // false unless an earlier fix left it set, so fetchChainStores returns without a
                // request.
                resolveZoneSupport();
            }
        });
        //启动定位
        locationClient.startLocation();
    }

    /**
     * The zone lookup runs only when the zoneSupport resource is true and no zone id is stored
     * yet. For example, zoneSupport true with an empty zone id looks up the geo area first; any
     * other case goes straight to the store request.
     */
    private void resolveZoneSupport() {
        boolean needsResolveGeoArea = activity.getResources().getBoolean(R.bool.zoneSupport)
                && TextUtils.isEmpty(CommonLibApp.getInstance().getZoneId());
        if (needsResolveGeoArea) {
            fetchGeoArea();
        } else {
            fetchChainStores();
        }
    }

    /**
     * Whether the lookup succeeds or fails, it continues to fetchChainStores. A null area leaves
     * the stored zone id unchanged.
     */
    private void fetchGeoArea() {
        BusinessApi.getInstance().getGeoArea(latitude, longitude, adCode, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                handleGeoArea((GeoArea) data);
            }

            public void handleGeoArea(GeoArea geoArea) {
                if (geoArea != null) {
                    CommonLibApp.getInstance().setZoneId(geoArea.getObjectId());
                }
                fetchChainStores();
            }

            @Override
            public void onFail(Throwable throwable) {
                fetchChainStores();
            }
        });
    }

    /**
     * The flag is cleared before the presenter is called, so repeated calls from one fix make a
     * single request while the loading dialog is shown.
     */
    private void fetchChainStores() {
        ToastUtils.log("---");
        if (!shouldFetchStores) return;
        showProgressDialog();
        shouldFetchStores = false;
        presenter.fetchChainStores();
    }

    /**
     * Registers for EventBus here. Because onStoreItemClick is a sticky subscriber, a pending
     * store pick can be delivered as soon as register is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        // Clears the shared page state before a new store is shown; showShopFragment clears it
        // again before each child fragment.
        PageStateHelper.reset();
    }

    @Override
    protected void onFragmentReady() throws NullPointerException {
        super.onFragmentReady();


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Runs the base behaviour, then paints the status bar in the primary color at full alpha,
     * matching onCreateView.
     */
    @Override
    public void applyStatusBarColor() {
        super.applyStatusBarColor();
        StatusBarUtils.setStatusBarColor(activity, 255, getResources().getColor(R.color.color_primary), null);
    }

    /**
     * The dialog is built once on first use and shown again on later calls. Nothing happens while
     * activity is null.
     */
    @Override
    public void showProgressDialog() {

        if (progressDialog == null && activity != null) {
            progressDialog = new LoadingDialog.LoadingDialogBuilder(activity).setLayout(R.layout.mchainstores_dialog_progress).create();
            progressDialog.show();
        } else {
            if (activity != null) {
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, and only while the fragment still has an
     * activity.
     */
    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && activity != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Uses only the first store in the results. A null response or a count of 0 ends in the error
     * toast below.
     */
    @Override
    public void onGetChainStoreListSucc(MaxResponse<BusinessShop> rsp) {

        if (rsp != null && rsp.getCount() > 0) {
            BusinessShop shop = rsp.getResults().get(0);
            shopId = shop.getObjectId();
            // 店铺限定会员等级时，需登录且等级符合才能进入
            if (shop.getMemberLevelIds() != null && shop.getMemberLevelIds().size() > 0) {
                dismissProgressDialog();
                if (AccountManager.getInstance().getUserId(activity) == null) {
                    // Confirm starts login and closes the dialog; cancel closes the whole
                    // activity.
                    new AlertDialog.Builder(activity)
                            .setMessage(activity.getString(R.string.bbc_shop_view_need_login))
                            .setPositiveButton(activity.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginLauncher.loginWithAliAuth(activity);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                }
                            })
                            .create().show();
                    // Returning here leaves shopId set to the new store while shop and the header
                    // keep their earlier values.
                    return;
                } else {
                    // The user's level id is looked up as "level" then "id" and checked with
                    // List.contains, which uses equals, so both its type and its value must match
                    // a list entry.
                    Object levelId = AccountManager.getInstance().getNestedField(activity, "level", "id");
                    if (!shop.getMemberLevelIds().contains(levelId)) {
                        new AlertDialog.Builder(activity)
                                .setMessage(activity.getString(R.string.bbc_shop_view_need_higher_level))
                                .setPositiveButton(activity.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.finish();
                                    }
                                })
                                .create().show();
                        return;
                    }
                }
            }

            // The store is stored and bound only after the level check passes.
            this.shop = shop;
            bindShop();
            dismissProgressDialog();
        } else {
            dismissProgressDialog();
            ToastUtils.show(activity, R.string.activity_product_detail_server_error);
        }

    }

    /**
     * The favourite check runs asynchronously while the header is filled. An empty name or address
     * keeps whatever text the view already had, for example the location failure message.
     */
    private void bindShop() {
        checkFavorStatus();

        refreshCartCount();
        if (!TextUtils.isEmpty(shop.getName())) {
            storeNameText.setText(shop.getName());
        }
        if (!TextUtils.isEmpty(shop.getAddress())) {
            storeAddressText.setText(shop.getAddress());
        }
        storeAddressText.setVisibility(View.VISIBLE);
        // Opens the header to taps, which lead to the store list once locationReady is true.
        storeInfoArea.setClickable(true);
        showShopFragment(0);
    }

    /**
     * Swaps a new ShopHomeFragment for shopId into the child container. commitAllowingStateLoss
     * lets the swap run even after the state has been saved, where commit would throw.
     */
    public void showShopFragment(int type) {

        PageStateHelper.reset();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.custom_container, ShopHomeFragment.newInstance(shopId));
        transaction.commitAllowingStateLoss();
        currentTab = 0;
        // Passing -1 makes the "select" tab look chosen without posting SelectTabChoosed.
        selectTab(-1);
        toggleTabLayout(0);
        storeTabIndex = type;
    }

    /**
     * When the store list cannot load, the fragment shows the error and closes the activity 800 ms
     * later. It does nothing if the fragment is no longer alive.
     */
    @Override
    public void onGetShopListFail(Throwable throwable) {

        if (isAlive()) {
            ToastUtils.showError(activity, throwable);
            dismissProgressDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // onDestroy may have cleared activity during the delay, so this check avoids
                    // closing a null activity.
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }, 800);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mchainstores_fragment_shop_type_custom;
    }

    @Override
    protected void createPresenter() {
        presenter = new ChainStoreRootPresenter();
    }

    /**
     * Removes the sticky event first, so the same pick is not delivered again on a later
     * registration. It then works with the removed instance, eventNew, rather than the parameter.
     */
    @Subscribe(sticky = true)
    public void onStoreItemClick(OnStoreItemClickEvent event) {
        try {
            ToastUtils.log("OnStoreItemClick");
            OnStoreItemClickEvent eventNew = EventBus.getDefault().removeStickyEvent(OnStoreItemClickEvent.class);
            // A missing event or a missing store shows the server error toast instead of binding a
            // store.
            if (eventNew != null && eventNew.getBusinessShop() != null) {
                // Same member-level rule as onGetChainStoreListSucc: the user must be logged in
                // and hold one of the listed levels.
                if (eventNew.getBusinessShop().getMemberLevelIds() != null && eventNew.getBusinessShop().getMemberLevelIds().size() > 0) {
                    if (AccountManager.getInstance().getUserId(activity) == null) {
                        new AlertDialog.Builder(activity)
                                .setMessage(activity.getString(R.string.bbc_shop_view_need_login))
                                .setPositiveButton(activity.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LoginLauncher.loginWithAliAuth(activity);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.finish();
                                    }
                                })
                                .create().show();
                        return;
                    } else {
                        Object levelId = AccountManager.getInstance().getNestedField(activity, "level", "id");
                        if (!eventNew.getBusinessShop().getMemberLevelIds().contains(levelId)) {
                            new AlertDialog.Builder(activity)
                                    .setMessage(activity.getString(R.string.bbc_shop_view_need_higher_level))
                                    .setPositiveButton(activity.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.finish();
                                        }
                                    })
                                    .create().show();
                            return;
                        }
                    }
                }

                // Both shopId and shop are replaced before bindShop, which reloads the child
                // fragment for the new store.
                shopId = eventNew.getBusinessShop().getObjectId();
                shop = eventNew.getBusinessShop();
                ToastUtils.log("successful-->shopId" + shopId);

                bindShop();

                dismissProgressDialog();
            } else {
                dismissProgressDialog();
                ToastUtils.show(activity, R.string.activity_product_detail_server_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Called once for each new root view from onCreateView. It wires the header, favourite, share
     * and support controls, then starts the location request that leads to the store list request.
     */
    @Override
    protected void initViews(View view) {

        favorButton = (ImageButton) findView(R.id.custom_favor);
        shareButton = (ImageButton) findView(R.id.custom_share);
        favorButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        activeHelper = new ActiveHelper(activity);
        storeInfoArea = (RelativeLayout) view.findViewById(R.id.store_info_area);
        storeInfoArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickUtils.canClick throttles quick repeat taps on the header.
                if (!ClickUtils.canClick()) {
                    return;
                }
                if (locationReady) {
                    Intent i = new Intent(activity, StoreListActivity.class);
                    startActivity(i);
                } else {
                    // Without a usable fix, a tap on the header starts the permission and location
                    // steps again instead of opening the store list.
                    requestLocationPermission();
                }
            }
        });
        supportButton = (ImageButton) findView(R.id.support);
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the support screen for the current shopId. Any exception from building
                    // or starting the intent is printed and dropped.
                    startActivity(SupportHelper.getSupportIntent(context, shopId));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        storeNameText = (TextView) view.findViewById(R.id.tv_store_name);
        storeAddressText = (TextView) view.findViewById(R.id.tv_store_location);
        // INVISIBLE keeps the address row's space until a store is bound; the location failure
        // paths use GONE instead.
        storeAddressText.setVisibility(View.INVISIBLE);

        bindViews();

        requestLocationPermission();
    }

    /**
     * Finds the toolbar-area controls and the three groups of tabs. The page, sort and layout tabs
     * all send their clicks to onClick.
     */
    private void bindViews() {
        Toolbar toolbar = findView(R.id.toolbar);

        TextView searchText = findView(R.id.tv_chain_store_search);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens only after a store is bound, and passes the store's object id as
                // "mall_id".
                if (shop != null) {
                    Intent searchOrder = new Intent(activity, SearchActivity.class);
                    searchOrder.putExtra("mall_id", shop.getObjectId());
                    activity.startActivity(searchOrder);
                }
            }
        });

        findView(R.id.cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, CartActivity.class));
            }
        });
        // The hideHomeCart resource can hide the cart entry, but the badge is still updated by
        // refreshCartCount.
        if (activity.getResources().getBoolean(R.bool.hideHomeCart)) {
            findView(R.id.cart_layout).setVisibility(View.GONE);
        }

        cartNumButton = findView(R.id.cart_num);

        selectTabText = findView(R.id.custom_tv_select);
        selectTabLine = findView(R.id.custom_line_select);
        selectTabLayout = findView(R.id.custom_layout_select);
        selectTabLayout.setOnClickListener(this);

        productTabText = findView(R.id.custom_tv_product);
        productTabLine = findView(R.id.custom_line_product);
        productTabLayout = findView(R.id.custom_layout_product);
        productTabLayout.setOnClickListener(this);
        activityTabText = findView(R.id.custom_tv_activity);
        activityTabLine = findView(R.id.custom_line_activity);
        activityTabLayout = findView(R.id.custom_layout_activity);
        activityTabLayout.setOnClickListener(this);
        introTabText = findView(R.id.custom_tv_introduction);
        introTabLine = findView(R.id.custom_line_introduction);
        introTabLayout = findView(R.id.custom_layout_introduction);
        introTabLayout.setOnClickListener(this);

        defaultOrderText = findView(R.id.tv_search_order_def);
        normalTabBg = findView(R.id.tab_layout_normal_bg);
        normalTab = findView(R.id.tab_normal);
        normalTab.setOnClickListener(this);
        priceOrderText = findView(R.id.tv_search_order_price);
        priceOrderArrow = findView(R.id.asv_search_order_price);
        priceTab = findView(R.id.tab_price);
        priceTabBg = findView(R.id.tab_price_bg);
        priceTab.setOnClickListener(this);
        salesCountText = findView(R.id.tv_search_order_count);
        salesCountArrow = findView(R.id.asv_search_order_count);
        salesCountTab = findView(R.id.tab_sale_count);
        salesCountTabBg = findView(R.id.tab_sale_count_bg);
        salesCountTab.setOnClickListener(this);

        salesCountTab.setOnClickListener(this);
        layoutTypeIcon = findView(R.id.iv_layout_type);
        layoutTypeTab = findView(R.id.tab_layout_type);
        layoutTypeTab.setOnClickListener(this);

        productOrderTab = findView(R.id.custom_product_order_tab);
        defaultTabLayout = findView(R.id.custom_tab_layout);
    }

    /**
     * The cart listener is removed while activity is still set, because CartManager.getInstance
     * takes it as an argument. activity is then cleared, which the delayed close and dialog checks
     * rely on.
     */
    @Override
    public void onDestroy() {
        CartManager.getInstance(activity).removeCartChangeListener(cartChangeListener);

        EventBus.getDefault().unregister(this);


        activity = null;
        super.onDestroy();
    }

    /**
     * Dispatches on view id. Favourite toggles between add and cancel, share builds the share
     * content, and the tab, sort and layout controls update their views and post sticky ShopEvent
     * objects.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.custom_favor) {
            if (!favorited) {
                addFavor();
            } else {
                cancelFavor();
            }
        } else if (id == R.id.custom_share) {
            // Sharing needs a bound store; the id, name, description and logo all come from it.
            if (shop == null) {
                return;
            }
            String userId = AccountManager.getInstance().getUserId(activity);

            // Web link is the share base URL plus "/mall/" plus shopId. A logged-in user adds
            // "?uid=" with their id, for example base + "/mall/" + shopId + "?uid=" + userId.
            String shareUrl = ShareHelper2.getShareBaseUrl(activity) + "/mall/" + shopId;
            if (!TextUtils.isEmpty(userId))
                shareUrl = shareUrl + "?uid=" + userId;

            String miniPath = ShareHelper2.buildPageUrl(context, "/pages/b2b2c/mall/detail/index", "mallshop/" + shopId);
            // When mini_program_share_is_new is true, the page path built above is replaced by a
            // jump URL carrying the store id and, when logged in, the user id.
            if (getResources().getBoolean(R.bool.mini_program_share_is_new)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("dianPuId", shopId);
                if (!TextUtils.isEmpty(userId))
                    params.put("introducerId", userId);
                miniPath = ShareHelper2.buildJumpUrl(activity, "dianpu_bbc_detail_index", params);
            }

            // An empty logo is sent as null instead of an empty string.
            ShareHelper2.share(context, new ShareContent.Builder()
                    .title(shop.getName())
                    .desc(shop.getDesc())
                    .picUrl(TextUtils.isEmpty(shop.getLogo()) ? null : shop.getLogo())
                    .shareUrl(shareUrl)
                    .circleShare(true)
                    .circleShareType(5)
                    .circleShareId(shop.getObjectId())
                    .miniProgramPath(miniPath)
                    .copyToShare(true)
                    .build());
        }
        //自定义店铺tab
        else if (id == R.id.custom_layout_select) {
            selectTab(0);

        } else if (id == R.id.custom_layout_product) {
            selectTab(1);

        } else if (id == R.id.custom_layout_activity) {
            selectTab(2);

        } else if (id == R.id.custom_layout_introduction) {
            // The introduction tab only posts its event; the tab styles are left as they were.
            EventBus.getDefault().postSticky(new ShopEvent.IntroductionTabChoosed());

        } else if (id == R.id.tab_normal) {
            changeSortTab(0);

        } else if (id == R.id.tab_price) {
            changeSortTab(1);

        } else if (id == R.id.tab_sale_count) {
            changeSortTab(2);

        } else if (id == R.id.tab_layout_type) {
            // The posted type is the value before the toggle. For example, layoutType 0 posts
            // LayoutManagerType(0), then becomes 1 and shows the list icon.
            if (layoutType == 0) {
                EventBus.getDefault().postSticky(new ShopEvent.LayoutManagerType(0));
                layoutType = 1;
                layoutTypeIcon.setImageResource(R.drawable.ic_layout_type_list);
            } else {
                EventBus.getDefault().postSticky(new ShopEvent.LayoutManagerType(1));
                layoutType = 0;
                layoutTypeIcon.setImageResource(R.drawable.ic_layout_type_grid);
            }
        }
    }

    /**
     * Clears the bold text and underline on all four tabs, then marks the chosen one and posts its
     * sticky event. Index -1 marks "select" without posting; index 3 posts the introduction event
     * without marking any tab.
     */
    private void selectTab(int index) {
        //unchoose
        resetTabStyles();
        //choose
        switch (index) {
            case 0:
            case -1:
                selectTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                selectTabLine.setVisibility(View.VISIBLE);
                if (index == 0)
                    EventBus.getDefault().postSticky(new ShopEvent.SelectTabChoosed());
                break;

            case 1:
                productTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                productTabLine.setVisibility(View.VISIBLE);
                EventBus.getDefault().postSticky(new ShopEvent.ProductTabChoosed());

                break;

            case 2:
                activityTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                activityTabLine.setVisibility(View.VISIBLE);
                EventBus.getDefault().postSticky(new ShopEvent.ActivityTabChoosed());

                break;

            case 3:
                EventBus.getDefault().postSticky(new ShopEvent.IntroductionTabChoosed());
                break;

            default:
                break;
        }

    }

    private void resetTabStyles() {
        selectTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        selectTabLine.setVisibility(View.GONE);
        productTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        productTabLine.setVisibility(View.GONE);
        activityTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        activityTabLine.setVisibility(View.GONE);
        introTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        introTabLine.setVisibility(View.GONE);
    }

    /**
     * Highlights the chosen sort tab, switches the other two back to the plain style and resets
     * their arrows. Indexes 1 and 2 flip their own arrow and post the matching sort event; index 0
     * posts SortByDef and -1 posts nothing.
     */
    private void changeSortTab(int index) {
        switch (index) {
            //reset other tab layout
            case 1:
                normalTabBg.setBackground(getResources().getDrawable(R.drawable.bg_custom_shop_tab_normal));
                defaultOrderText.setTextColor(getResources().getColor(R.color.white));
                priceTabBg.setBackground(getResources().getDrawable(R.drawable.bg_custom_shop_tab));
                priceOrderText.setTextColor(getResources().getColor(R.color.text_color_high_light));
                // Arrow state 0 or 2 turns the arrow up and posts an ascending price sort; state 1
                // turns it down and posts a descending one. Any other state changes nothing here.
                if (priceOrderArrow.getArrow() == 0 || priceOrderArrow.getArrow() == 2) {
                    priceOrderArrow.pointUp();
                    EventBus.getDefault().postSticky(new ShopEvent.SortByPriceUp());
                } else if (priceOrderArrow.getArrow() == 1) {
                    priceOrderArrow.pointDown();
                    EventBus.getDefault().postSticky(new ShopEvent.SortByPriceDown());
                }

                salesCountTabBg.setBackground(getResources().getDrawable(R.drawable.bg_custom_shop_tab_normal));
                salesCountText.setTextColor(getResources().getColor(R.color.white));
                salesCountArrow.reset();
                break;

            case 2:
                normalTabBg.setBackground(getResources().getDrawable(R.drawable.bg_custom_shop_tab_normal));
                defaultOrderText.setTextColor(getResources().getColor(R.color.white));
                priceTabBg.setBackground(getResources().getDrawable(R.drawable.bg_custom_shop_tab_normal));
                priceOrderText.setTextColor(getResources().getColor(R.color.white));
                priceOrderArrow.reset();

                salesCountTabBg.setBackground(getResources().getDrawable(R.drawable.bg_custom_shop_tab));
                salesCountText.setTextColor(getResources().getColor(R.color.text_color_high_light));
                // Same rule as the price arrow, applied to the sales-count sort events.
                if (salesCountArrow.getArrow() == 0 || salesCountArrow.getArrow() == 2) {
                    salesCountArrow.pointUp();
                    EventBus.getDefault().postSticky(new ShopEvent.SortByCountUp());
                } else if (salesCountArrow.getArrow() == 1) {
                    salesCountArrow.pointDown();
                    EventBus.getDefault().postSticky(new ShopEvent.SortByCountDown());
                }
                break;

            //reset current tab layout
            case 0:
            case -1:
                normalTabBg.setBackground(getResources().getDrawable(R.drawable.bg_custom_shop_tab));
                defaultOrderText.setTextColor(getResources().getColor(R.color.text_color_high_light));
                priceTabBg.setBackground(getResources().getDrawable(R.drawable.bg_custom_shop_tab_normal));
                priceOrderText.setTextColor(getResources().getColor(R.color.white));
                priceOrderArrow.reset();

                salesCountTabBg.setBackground(getResources().getDrawable(R.drawable.bg_custom_shop_tab_normal));
                salesCountText.setTextColor(getResources().getColor(R.color.white));
                salesCountArrow.reset();
                if (index == 0)
                    EventBus.getDefault().postSticky(new ShopEvent.SortByDef());
                break;
            default:
                break;
        }

    }


    /**
     * Type 0 shows the default tab bar, type 1 shows the product sort bar, and any other value
     * hides both.
     */
    private void toggleTabLayout(int type) {
        if (type == 0) {
            defaultTabLayout.setVisibility(View.VISIBLE);
            productOrderTab.setVisibility(View.GONE);

        } else if (type == 1) {
            defaultTabLayout.setVisibility(View.GONE);
            productOrderTab.setVisibility(View.VISIBLE);
        } else {
            productOrderTab.setVisibility(View.GONE);
            defaultTabLayout.setVisibility(View.GONE);
        }
    }


    /**
     * With no user id the flag is set to false but the icon is not updated. Otherwise the server
     * decides: a response with a count above 0 means the store is a favourite.
     */
    private void checkFavorStatus() {
        if (TextUtils.isEmpty(userId)) {
            favorited = false;
        } else {
            BusinessApi.getInstance().getShopFavorStatus(userId, shopId, new ApiCallbacks.ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleFavorStatus((MaxResponse<BusinessShop>) data);
                }

                public void handleFavorStatus(MaxResponse<BusinessShop> rsp) {
                    if (rsp != null && rsp.getCount() > 0) {
                        favorited = true;
                    } else {
                        favorited = false;
                    }
                    updateFavorIcon();
                }

                @Override
                public void onFail(Throwable reason) {
                    favorited = false;
                    updateFavorIcon();
                }
            });
        }
    }

    /**
     * A user who needs to log in is sent to login and nothing is added. Otherwise the stored user
     * id is filled in if empty, and the request is sent.
     */
    private void addFavor() {
        if (AccountManager.getInstance().needsLogin(activity)) {
            LoginLauncher.loginWithAliAuth(activity);
            return;
        }
        if (TextUtils.isEmpty(userId))
            userId = AccountManager.getInstance().getUserId(activity);
        BusinessApi.getInstance().addShopFavor(userId, shopId, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                handleFavorAdded((FavorAddResponse) data);
            }

            public void handleFavorAdded(FavorAddResponse response) {
                favorited = true;
                updateFavorIcon();

                ToastUtils.show(activity, R.string.toast_favor_add_success);
            }

            @Override
            public void onFail(Throwable throwable) {
                favorited = false;
                updateFavorIcon();

                ToastUtils.show(activity, R.string.toast_favor_add_fail);
            }
        });
    }

    /**
     * Cancel uses the stored userId as it is. On failure only a toast is shown, so favorited and
     * the icon stay unchanged.
     */
    private void cancelFavor() {
        BusinessApi.getInstance().cancelShopFavor(userId, shopId, new ApiCallbacks.ApiCallback() {

            @Override
            public void onSuccess(Object data) {
                handleFavorCancelled((ResponseBody) data);
            }

            public void handleFavorCancelled(ResponseBody responseBody) {
                favorited = false;
                updateFavorIcon();

                ToastUtils.show(activity, R.string.toast_favor_cancel_success);
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.show(activity, R.string.toast_favor_cancel_fail);
            }
        });
    }

    /**
     * Chooses the icon from favorited alone; callers set the flag first and then call this.
     */
    private void updateFavorIcon() {
        if (favorited) {
            favorButton.setImageResource(R.drawable.ic_shop_home_collection);
        } else {
            favorButton.setImageResource(R.drawable.ic_shop_home_uncollection);
        }
    }

}
