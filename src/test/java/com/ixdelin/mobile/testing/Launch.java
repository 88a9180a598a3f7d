package com.ixdelin.mobile.testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.module.common.activities.CommonBaseActivity;
import com.ixdelin.mobile.module.common.helper.AccountManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens one screen of the app under Robolectric and prints what it shows. Run only when named:
 * mvn -q test -Dtest=Launch -Dscreen=<Activity or Fragment class> [-Dextras=k=v,k:int=1,k:bool=true]
 * [-Duser={json}] [-Dseed=path={json};path={json}] [-Dapi_base_url=http://127.0.0.1:8080/]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void open() throws Exception {
        BackendServer server = null;
        if (System.getProperty("api_base_url") == null) {
            server = BackendServer.start(0);
            System.setProperty("api_base_url", server.getBaseUrl());
        }
        String seed = System.getProperty("seed", "");
        for (String item : seed.split(";")) {
            int eq = item.indexOf('=');
            if (eq > 0 && server != null) {
                server.insert(item.substring(0, eq), item.substring(eq + 1));
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        String user = System.getProperty("user");
        if (user != null) {
            AccountManager.getInstance().saveAccount(context, new JSONObject(user));
        }
        Class<?> screen = Class.forName(System.getProperty("screen"));
        Intent intent = new Intent(context, screen);
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        Activity activity;
        if (Fragment.class.isAssignableFrom(screen)) {
            Fragment fragment = (Fragment) screen.newInstance();
            fragment.setArguments(intent.getExtras());
            activity = host(fragment).get();
        } else {
            activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        }
        long end = System.currentTimeMillis() + Long.getLong("wait", 2000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== " + screen.getName());
        System.out.println("title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
        if (server != null) {
            server.stop();
            System.clearProperty("api_base_url");
        }
    }

    /** Hosts a Fragment in the app's own base activity, as the app's screens host theirs. */
    public static ActivityController<CommonBaseActivity> host(Fragment fragment) {
        ActivityController<CommonBaseActivity> controller = Robolectric.buildActivity(CommonBaseActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean list = view instanceof RecyclerView || view instanceof AbsListView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (list) {
                    System.out.println(indent + "row " + i + ":");
                }
                print(group.getChildAt(i), list ? indent + "    " : indent);
            }
        }
    }
}
