/*
 * Shared helpers for the live tests: signing a viewer in or out, building a Host from JSON,
 * opening an activity with one extra, closing every activity opened that way, and flattening list
 * rows to text. The static open list links open and closeAll: each activity built by open stays
 * recorded there until closeAll tears it down and clears the list.
 */
package com.ixdelin.mobile.module.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.testing.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Test support for the live module. */
final class LiveTests {
    /**
     * Controllers recorded by open; the list is static, so it carries over between tests unless
     * closeAll runs.
     */
    private static final List<ActivityController<?>> open = new ArrayList<>();

    /** A signed-in viewer (id 7, as the room sends it as an int). */
    static void setUp() {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "{\"id\":\"7\",\"nickName\":\"Tom\",\"icon\":\"http://img/t.png\"}");
    }

    static void signOut() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    static Host host(String json) {
        return new Gson().fromJson(json, Host.class);
    }

    /**
     * Uses the putExtra overload that matches the extra's type: Host, Integer, or String. Any
     * other type throws ClassCastException, and a null extra adds nothing.
     */
    static <A extends Activity> A open(Class<A> type, String key, Object extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extra instanceof Host) {
            intent.putExtra(key, (Host) extra);
        } else if (extra instanceof Integer) {
            intent.putExtra(key, (Integer) extra);
        } else if (extra != null) {
            intent.putExtra(key, (String) extra);
        }
        // setup takes the activity through create, start and resume to a visible state before its
        // controller is recorded.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> c : open) {
            // A RuntimeException from one controller is swallowed, so the remaining activities
            // still close.
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        open.clear();
    }

    /** The texts of a list's rows, one string per row. */
    static List<String> rows(ListView list) {
        TestBackend.await(() -> true);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items with a negative view type, such as header and footer views
            // (ITEM_VIEW_TYPE_HEADER_OR_FOOTER is -2), are skipped, so only data rows are
            // returned.
            if (list.getAdapter().getItemViewType(i) < 0) {
                continue;
            }
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * Collects text depth-first: a TextView gives its text, a ViewGroup joins its children's
     * non-empty texts with single spaces, and any other view gives an empty string. For example, a
     * layout holding TextViews with A and B gives "A B".
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) {
                    sb.append(sb.length() > 0 ? " " : "").append(t);
                }
            }
        }
        return sb.toString();
    }
}
