/*
 * Robolectric tests that drive three circle-module UI pieces directly: the contact adapter's
 * ordering, index headers and blacklist mark, the new-circle screen's image grid with its picker
 * round trip and delete button, and the tab pager's title shortening. Each test builds its own
 * activity or adapter, so no state passes between them.
 */
package com.ixdelin.mobile.module.circle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.circle.activities.SendCircleActivity;
import com.ixdelin.mobile.module.circle.adapter.ContactAdapter;
import com.ixdelin.mobile.module.circle.adapter.TabPagerAdapter;
import com.ixdelin.mobile.module.circle.models.Relation;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleContactsAndImagesTest {

    @Test
    public void contactsHaveIndexHeadersAndBlacklistMark() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Gson fills the relations in this input order: 王五 (with black set), Bob, 白云, then an
        // empty nickname. The adapter is expected to reorder them, so the input order differs on
        // purpose from the checked order below.
        List<Relation> relations = new Gson().fromJson("[{\"followerUser\":{\"nickname\":\"王五\"},\"black\":true},"
                + "{\"followerUser\":{\"nickname\":\"Bob\"}},{\"followerUser\":{\"nickname\":\"白云\"}},{\"followerUser\":{\"nickname\":\"\"}}]",
                new TypeToken<ArrayList<Relation>>() {}.getType());
        ContactAdapter adapter = new ContactAdapter(host, relations);
        FrameLayout parent = new FrameLayout(host);
        // Expected display order: 白云 and Bob share the B group, 王五 falls under W, and the empty
        // nickname sorts last.
        String[] names = {"白云", "Bob", "王五", ""};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) adapter.getView(i, null, parent).findViewById(R.id.contactitem_nick)).getText().toString());
        }
        // The first row of a letter group shows that letter as its catalog header.
        assertEquals("B", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.contactitem_catalog)).getText().toString());
        // Bob is the second row in the B group, so its header is hidden rather than repeated.
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.contactitem_catalog).getVisibility());
        // Position 2 is 王五, the only relation parsed with black true, so its forbid mark shows;
        // Bob at position 1 has none.
        assertEquals(View.VISIBLE, adapter.getView(2, null, parent).findViewById(R.id.contactitem_forbid).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.contactitem_forbid).getVisibility());
        // getPositionForSection maps a header letter to the first row under it; W starts at row 2
        // because the two B rows come before it.
        assertEquals(2, adapter.getPositionForSection('W'));
    }

    @Test
    public void imagesForNewCircleArePickedAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A real 20x20 PNG is written to the cache directory so that the path returned as a pick
        // result points at a decodable file.
        File photo = new File(app.getCacheDir(), "p.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        SendCircleActivity screen = Robolectric.buildActivity(SendCircleActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.send_circle_images);
        // With nothing picked, the grid holds a single cell, and that cell's send_circle_src click
        // is what opens the picker.
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.send_circle_src).performClick();
        // The click must start the selector for a result, and the result is fed back to this same
        // intent below.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());

        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picked paths travel under the "select_result" string-list extra with RESULT_OK.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // One picked photo raises the count from 1 to 2; the picked image takes position 0, as its
        // visible delete button shows.
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, first.findViewById(R.id.send_circle_del).getVisibility());
        // Deleting the only picked image brings the grid back to its one starting cell.
        first.findViewById(R.id.send_circle_del).performClick();
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void tabTitlesAreShortened() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TabPagerAdapter adapter = new TabPagerAdapter(host.getSupportFragmentManager());
        Fragment first = new Fragment();
        // A three-character title is expected to come back unchanged.
        adapter.addFragment(first, "朋友圈");
        adapter.addFragment(new Fragment(), "广场的全部动态");
        assertEquals(2, adapter.getCount());
        assertEquals(first, adapter.getItem(0));
        assertEquals("朋友圈", adapter.getPageTitle(0));
        // The seven-character title is expected to keep its first five characters followed by
        // "...".
        assertEquals("广场的全部...", adapter.getPageTitle(1));
    }
}
