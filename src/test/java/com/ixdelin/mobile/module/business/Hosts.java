package com.ixdelin.mobile.module.business;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.testing.Launch;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test support: hosts a fragment in the launcher's host (the app's CommonBaseActivity) and reads what screens show. */
final class Hosts {
    /**
     * Every controller a test opened. The list is static, so closeAll must run after each test or
     * screens pile up across tests.
     */
    private static final List<ActivityController<?>> open = new ArrayList<>();

    static <F extends Fragment> F host(F fragment) {
        open.add(Launch.host(fragment));
        return fragment;
    }

    static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller.get();
    }

    /** Destroys what the test opened and drops sticky events, so nothing leaks into the next test. */
    static void closeAll() {
        for (ActivityController<?> controller : open) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the screen itself
            }
        }
        open.clear();
        // Sticky events outlive a test on the default bus, so they are dropped here.
        EventBus.getDefault().removeAllStickyEvents();
        // Signs out, so a signIn in one test does not carry into the next.
        com.ixdelin.mobile.module.common.helper.AccountManager.getInstance().logout(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Sets a private field of a first-commit object, as its own callbacks would. */
    static void set(Object target, String field, Object value) {
        try {
            // getDeclaredField looks only at the target's own class, so a field inherited from a
            // superclass is not found.
            java.lang.reflect.Field f = target.getClass().getDeclaredField(field);
            // Needed to write a private field.
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a private no-argument method of a first-commit object. */
    static void call(Object target, String method) {
        try {
            // Finds only no-argument methods declared on the target's own class.
            java.lang.reflect.Method m = target.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            m.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A model parsed from JSON, as the app's Retrofit answers are. */
    static <T> T parse(String json, Class<T> type) {
        return new com.google.gson.Gson().fromJson(json, type);
    }

    /** Drags up on a SmartRefreshLayout, as a user does to load more. */
    static void pullUp(View refreshLayout) {
        View content = ((ViewGroup) refreshLayout).getChildAt(0);
        if (content instanceof RecyclerView && ((RecyclerView) content).getAdapter() != null) {
            // the user has scrolled to the last row first
            RecyclerView list = (RecyclerView) content;
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Measures and lays out at the current size so the scroll takes effect before the
            // touches arrive.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        long t = android.os.SystemClock.uptimeMillis();
        // An upward drag from y 1500 to y 900, 600 pixels over 100 ms, sent through
        // dispatchTouchEvent as a finger's would be.
        refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 500, 1500, 0));
        refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 500, 900, 0));
        refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 500, 900, 0));
    }

    /** Changes a stored object, as the back end's PUT does. */
    static void put(com.ixdelin.mobile.testing.TestBackend backend, String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.server().getBaseUrl() + path).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes("UTF-8"));
            // Any status but 200 fails the test.
            if (c.getResponseCode() != 200) {
                throw new AssertionError("PUT " + path + ": " + c.getResponseCode());
            }
            c.disconnect();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static Intent nextStarted(Activity activity) {
        // Each call consumes one started intent, so calls return intents in the order they were
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the visible TextViews under view, depth first. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Views not VISIBLE are skipped together with all their children. TextViews with empty
        // text are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lets pending answers arrive: idles the main looper for about ms milliseconds. */
    static void idle(long ms) {
        final long end = System.currentTimeMillis() + ms;
        // This uses wall-clock time, so the looper keeps idling until ms have really passed.
        com.ixdelin.mobile.testing.TestBackend.await(() -> System.currentTimeMillis() >= end);
    }

    /** Lays a RecyclerView out so its rows exist. */
    static RecyclerView layout(RecyclerView recyclerView) {
        // Lays out at a fixed 1080 by 4000 pixels, whatever the list's parent is.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        return recyclerView;
    }

    private Hosts() {
    }
}
