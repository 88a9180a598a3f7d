/*
 * Lists the paths of the device's images, newest first, and lets the user pick among them
 * according to the mode, count and preselected paths passed in the Intent. The picked list is the
 * only state: the preselected paths seed it, each tap changes it, and finishWithResult returns it.
 * In single mode a tap returns at once and the OK button is hidden; in multi mode the button
 * returns the current picks.
 */
package com.ixdelin.mobile.module.common.multi_image_selector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The plainest image picker: the device's images as a list; a tap picks one (single mode) or toggles it, up to the
 * count, and the button returns the picked paths.
 */
public class MultiImageSelectorActivity extends AppCompatActivity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Its order follows the preselected list first and then the taps, and it is the list handed
     * back in the result.
     */
    private final ArrayList<String> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        final int maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        final ArrayList<String> paths = new ArrayList<>();
        // Queries only the DATA column, the file path, sorted by DATE_ADDED in descending order.
        // It runs on the main thread during onCreate, and a null cursor leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column projected. A row with no path adds null to the
                // list.
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        // The button is hidden in single mode because a tap there already finishes the activity.
        done.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
        final ListView list = new ListView(this);
        // The choice mode drives the list's own check marks. The picked list is kept separately,
        // and setItemChecked brings the two back in line where they differ.
        list.setChoiceMode(mode == MODE_SINGLE ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        root.addView(done);
        // A height of 0 with weight 1 lets the list fill the space left under the button.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (selected != null) {
            for (String path : selected) {
                // Preselected paths that are not among the queried images are dropped, and
                // matching ones are checked at their index. maxCount is not applied here, so ten
                // preselected paths with a count of 9 start with ten picked.
                if (paths.contains(path)) {
                    picked.add(path);
                    list.setItemChecked(paths.indexOf(path), true);
                }
            }
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (mode == MODE_SINGLE) {
                    // Single mode empties the list first. The tapped path is then always added
                    // unless maxCount is 0, so the result holds one path.
                    picked.clear();
                }
                // Multi mode toggles the tapped path: a picked path is removed, and a new one is
                // added only while below maxCount. For example, with a count of 9 and nine paths
                // picked, a tenth tap is refused, and its row is unchecked again because the list
                // checked it on the tap.
                if (picked.contains(path)) {
                    picked.remove(path);
                } else if (picked.size() < maxCount) {
                    picked.add(path);
                } else {
                    list.setItemChecked(position, false);
                }
                if (mode == MODE_SINGLE) {
                    // Single mode returns right after the tap, without waiting for the OK button.
                    finishWithResult();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * Always reports RESULT_OK with the current picked list, which may be empty. Pressing back
     * skips this method, so the caller gets the default canceled result instead.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, picked);
        setResult(RESULT_OK, data);
        finish();
    }
}
