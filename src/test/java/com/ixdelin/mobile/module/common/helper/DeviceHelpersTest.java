/*
 * Robolectric tests for helpers that touch the device. They cover camera capture, location
 * permission requests, calendar reminders, the date-picker builder, page text, geometry checks,
 * and the import and lookup of the region database. Each test gets a new FragmentActivity.
 * Platform behaviour is faked through Robolectric shadows: package manager entries, granted
 * permissions and content resolver cursors. Results are read back from started intents, requested
 * permissions, cursor state, view visibility or the local SQLite database.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps2d.model.LatLng;
import com.ixdelin.mobile.module.common.models.DistScope;
import com.ixdelin.mobile.module.common.widget.wheel.model.CityItem;
import com.ixdelin.mobile.module.common.widget.wheel.model.ProvinceItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 13-15: camera capture, location permission and geo checks, the region database; also the calendar reminder, date range and page text helpers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    private Application app;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void cameraCaptureWritesToANewSharedFile() {
        // No activity handles ACTION_IMAGE_CAPTURE yet, so captureImage returns null.
        assertNull(CameraIntentHelper.captureImage(activity, 7));

        // Registers a fake camera activity with a default-category filter for
        // ACTION_IMAGE_CAPTURE, so the capture intent resolves.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        Uri uri = CameraIntentHelper.captureImage(activity, 7);

        // The returned Uri is a file path, and the file must already exist before the camera
        // writes to it.
        assertTrue(new java.io.File(uri.getPath()).exists());
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed a content Uri under the app's FileProvider authority, not the raw
        // file path.
        assertEquals("content", output.getScheme());
        assertEquals("com.ixdelin.mobile.fileprovider", output.getAuthority());
        // Starting a capture leaves the advert manager suspended. AdvManager is a singleton that
        // outlives the test, so the flag is reset.
        assertTrue(AdvManager.getInstance().isSuspended());
        AdvManager.getInstance().setSuspended(false);
    }

    @Test
    public void locationIsAllowedWhenCoarseOrFineIsGranted() throws Exception {
        final Boolean[] answer = new Boolean[1];
        // The callback must run before this returns; if it never ran, unboxing the null Boolean in
        // assertFalse would throw.
        LocationPermissionHelper.requestLocationPermissions(activity, granted -> answer[0] = granted);
        assertFalse(answer[0]);

        // Granting only the coarse location permission is enough for the callback to report true.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationPermissionHelper.requestLocationPermissions(activity, granted -> answer[0] = granted);
        assertTrue(answer[0]);
    }

    @Test
    public void locationIsNotAskedTogetherWithBackgroundLocation() {
        LocationPermissionHelper.requestLocationPermissions(activity, granted -> { });
        // Reads the permission array from the last permission request the activity made.
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(asked.contains("android.permission.ACCESS_BACKGROUND_LOCATION"));
    }

    @Test
    public void reminderEventQueryMayBeMissingAndIsClosed() {
        // Only the calendars query has a cursor, with one row whose id is 3; no instances cursor
        // is registered, so addReminder must cope with that query having no result.
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Collections.singletonList(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{3}});
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        resolver.setCursor(Uri.parse("content://com.android.calendar/calendars"), calendars);
        CalendarReminder.addReminder(app, "Sale", "Starts", 1000L, 2000L, 10, null);

        RoboCursor instances = new RoboCursor();
        // The instances URI ends in the begin and end times 1000 and 2000, the same times passed
        // to addReminder.
        resolver.setCursor(CalendarContract.Instances.CONTENT_URI.buildUpon().appendPath("1000").appendPath("2000").build(), instances);
        CalendarReminder.addReminder(app, "Sale", "Starts", 1000L, 2000L, 10, null);
        // The empty instances cursor must be closed after addReminder has used it.
        assertTrue(instances.isClosed());
    }

    @Test
    public void datePickerRunsToTheEndMonth() {
        // 2099-03-01 to 2099-05-10 spans March, April and May, so three months.
        List<ArrayList<CalendarBuilder.Day>> months = new CalendarBuilder("2099-03-01", "2099-05-10", false, 0).getWeeks();
        assertEquals(3, months.size());
        // The entry at index 9 of the last month must be a real day in month 5, so the builder
        // fills days into the end month.
        assertEquals(5, months.get(2).get(9).getMonth());
        assertFalse(months.get(2).get(9).isPlaceholder());
    }

    @Test
    public void pageTextShowsAgainWhenDataArrives() {
        TextView page = new TextView(activity);
        // With 0 and 0 the page text is hidden. The same view is then reused with 11 of 30, and it
        // must become visible again.
        ViewUtils.setPageText(page, 0, 0, 10);
        assertEquals(View.GONE, page.getVisibility());
        ViewUtils.setPageText(page, 11, 30, 10);
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void geoChecks() {
        // A square with corners (0,0) and (2,2): (1,1) lies inside and (3,1) lies outside.
        List<DistScope> square = Arrays.asList(point(0, 0), point(0, 2), point(2, 2), point(2, 0));
        assertTrue(GeoUtils.isPointInPolygon(point(1, 1), square));
        assertFalse(GeoUtils.isPointInPolygon(point(3, 1), square));
        // At latitude 39.9, 0.001 degrees of longitude is about 85 m, within 200 m. The 0.05
        // degrees of latitude below is about 5.5 km.
        assertTrue(GeoUtils.isWithinDistance(new LatLng(39.9, 116.4), new LatLng(39.9, 116.401), 200));
        assertFalse(GeoUtils.isWithinDistance(new LatLng(39.9, 116.4), new LatLng(39.95, 116.4), 200));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void districtsAreImportedAndRead() throws Exception {
        // The JSON nests country, provinces, cities and districts: Jiangsu contains Nanjing, which
        // contains Xuanwu, and Beijing contains one city of the same name.
        DistrictImporter.importDistricts(app, new JSONObject("{\"districts\":[{\"districts\":["
                + "{\"adcode\":\"320000\",\"name\":\"江苏省\",\"districts\":[{\"adcode\":\"320100\",\"name\":\"南京市\","
                + "\"districts\":[{\"adcode\":\"320102\",\"name\":\"玄武区\"}]}]},"
                + "{\"adcode\":\"110000\",\"name\":\"北京市\",\"districts\":[{\"adcode\":\"110100\",\"name\":\"北京市\"}]}]}]}"));
        // Opens the database named by AddressDbHelper2.databaseName through AddressDbHelper to
        // read what the import wrote.
        SQLiteDatabase db = new AddressDbHelper(app, AddressDbHelper2.databaseName).getReadableDatabase();
        AddressDbHelper2 helper = AddressDbHelper2.getInstance(app);

        List<ProvinceItem> provinces = helper.getProvinces(db);
        // The last province is Jiangsu, the first one imported.
        assertEquals("320000", provinces.get(provinces.size() - 1).code);
        assertEquals("南京市", helper.getCities(db, "320000").get(0).name);
        // getZoneName joins the names of province, city and district for the district code.
        assertEquals("江苏省南京市玄武区", AddressDbHelper2.getZoneName(db, "320102"));
        // An empty district leaves only province and city in the address.
        assertEquals("江苏省南京市", DistrictImporter.formatAddress(app, "江苏省", "南京市", ""));
        // The "0" part is dropped and the remaining parts 32, 01 and 02 are joined into "320102".
        assertEquals("320102", RegionCodeUtil.joinNonZeroParts("32_01_02_0"));

        // One item's pinyin is in Latin letters and the other's is in Chinese characters; the
        // comparator must put Beijing first.
        List<CityItem> cities = new ArrayList<>(Arrays.asList(city("上海", "shanghai"), city("北京", "北京")));
        Collections.sort(cities, new WheelItemComparator());
        assertEquals("北京", cities.get(0).name);
    }

    /**
     * Builds a geo point from a latitude and longitude for the polygon checks.
     */
    private static DistScope point(double latitude, double longitude) {
        DistScope p = new DistScope();
        p.latitude = latitude;
        p.longitude = longitude;
        return p;
    }

    private static CityItem city(String name, String pinyin) {
        CityItem item = new CityItem();
        item.name = name;
        item.pinyin = pinyin;
        return item;
    }
}
