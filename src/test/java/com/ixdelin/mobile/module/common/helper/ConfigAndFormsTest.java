/*
 * Robolectric tests for the product attribute form, the config loaders, event tracking and the
 * price, date, URL, span, title and id-card helpers, each called against the application context.
 * setUp logs out, so event tracking starts without a user id. The form test runs populate,
 * validate and collectValues in that order, filling in one field between two validations.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.analytics.EventTracker;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.MemberMenuItem;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.models.ProductOrderCustomAttr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Jobs 16-19: product attribute form, config from raw/custom, analytics maps, format helpers. */
@RunWith(RobolectricTestRunner.class)
public class ConfigAndFormsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().logout(context);
    }

    @Test
    public void attributeFormSkipsConsoleOnlyRowsValidatesAndCollects() {
        // Three attributes: a plain "size", a console-only "note" hidden from users (userVisible
        // 0), and a console-only "gift" shown to users with a preset value.
        List<ProductOrderCustomAttr> attrs = new Gson().fromJson("[{\"key\":\"size\"},"
                + "{\"key\":\"note\",\"onlyConsoleFillInSwitch\":true,\"userVisible\":0},"
                + "{\"key\":\"gift\",\"onlyConsoleFillInSwitch\":true,\"userVisible\":1,\"value\":[\"card\"]}]",
                new TypeToken<List<ProductOrderCustomAttr>>() { }.getType());
        LinearLayout container = new LinearLayout(context);
        ProductAttrManager manager = new ProductAttrManager(context);
        manager.populate(container, attrs, 1, false, false);

        // Only two rows are added, because the hidden console-only note is skipped.
        assertEquals(2, container.getChildCount());
        // Size is still empty, so validation fails and the toast names the empty key, "size".
        assertFalse(manager.validate(context));
        assertEquals(context.getString(R.string.common_ui_attr_empty, "size"), ShadowToast.getTextOfLatestToast());

        ((EditText) container.getChildAt(0).findViewById(R.id.attr_value)).setText("XL");
        assertTrue(manager.validate(context));
        LinkedHashMap<String, String> values = manager.collectValues();
        // Values are collected as JSON array strings keyed by attribute key, so typing XL gives
        // ["XL"].
        assertEquals("[\"XL\"]", values.get("size"));
        // The visible console-only gift keeps its preset value without any input.
        assertEquals("[\"card\"]", values.get("gift"));
    }

    @Test
    public void loadersReadTheCustomConfig() {
        // The expected counts, keys and flags here come from the config that the test build reads.
        ArrayList<Module> cms = CmsModuleLoader.loadModules(context);
        assertEquals(1, cms.size());
        CmsModule news = CmsModuleLoader.getModule(context, "news");
        assertTrue(news.isForever());
        assertEquals(1, news.getOrder());
        assertNull(CmsModuleLoader.getModule(context, "missing"));

        ArrayList<Module> formsets = ModuleLoader.loadModules(context);
        assertEquals("form", formsets.get(0).getModule());

        ArrayList<MemberMenuItem> menu = MemberMenuLoader.loadMemberMenu(context);
        assertEquals(2, menu.size());
        // The voucher menu flags are read after the menu has been loaded.
        assertTrue(MemberMenuLoader.isVoucherMenuEnabled());
        assertFalse(MemberMenuLoader.isMemberVoucherMenuEnabled());
    }

    @Test
    public void trackedEventsCarryTheUserAndStringIds() {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("orderId", 12);
        // trackEvent changes the map it is given: it adds userId, which is empty while logged out,
        // and turns the integer orderId 12 into the string "12".
        EventTracker.trackEvent(context, "Pay", attributes);
        assertEquals("", attributes.get("userId"));
        assertEquals("12", attributes.get("orderId"));

        // The same map is passed again after an account is saved, so userId is overwritten with
        // "u9".
        AccountManager.getInstance().saveAccount(context, json("{\"id\":\"u9\"}"));
        EventTracker.trackEvent(context, "Pay", attributes);
        assertEquals("u9", attributes.get("userId"));
    }

    @Test
    public void formatHelpers() {
        // 1250 gives "12.50", so the value is treated as hundredths and shown with two decimals.
        assertEquals("12.50", PriceFormatter.formatPrice(1250));
        // 3661000 ms is 3600 s + 60 s + 1 s, which is one hour, one minute and one second, so
        // "01:01:01".
        assertEquals("01:01:01", DateUtils.formatDuration(context, 3661000));
        assertEquals("http://img.example/a.png?imageView2/0/w/90", ImageUrls.getSizedUrl("img.example/a.png", 90, 1));
        // "1,3" is mapped to Monday and Wednesday and joined with a full-width comma.
        assertEquals("周一，周三", DateUtils.weekdaysText(context, "1,3", null));
        android.text.SpannableString span = SpanUtils.colorSpannable(context, "Tom: hi", R.color.text_color_high_light, 0, 4);
        // The colour span has to end at offset 4, which covers "Tom:".
        assertEquals(4, span.getSpanEnd(span.getSpans(0, 7, android.text.style.ForegroundColorSpan.class)[0]));
        TextView title = new TextView(context);
        TitleBinder.setTitleView(context, title, R.bool.visitor_login, R.string.fragment_login_title, R.string.wechat_app_id);
        assertEquals("登录", title.getText().toString());
    }

    @Test
    public void datesNotInTheSourceFormatGiveEmptyAndZero() {
        // the back end's default createdAt is a number, not a MaxLeap date
        assertEquals("", DateUtils.reformatDate("1714566600000", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss"));
        // A plain number does not match the source pattern, so reformatting gives an empty string
        // and parsing gives 0.
        assertEquals(0, DateUtils.parseToMillis("1714566600000", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void idCardWithASignAmongTheDigitsIsInvalid() {
        // A trailing X check character is accepted, but a '+' among the digits is rejected.
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002X"));
        assertFalse(IdCardUtils.isValidIdCard("1101+519491231002X"));
    }

    /**
     * Wraps the checked JSONException in an unchecked exception, so callers need no throws clause.
     */
    private static org.json.JSONObject json(String s) {
        try {
            return new org.json.JSONObject(s);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
