/*
 * An Application subclass used as a process-wide holder. onCreate stores the instance in a static
 * field and creates a main-thread Handler, which later calls reach through getInstance,
 * getAppContext and getHandler. createApi builds Retrofit services against the current base URL
 * and posts their callbacks through that Handler. The remaining members keep location, area, zone,
 * unread count and live-room state in memory.
 */
package com.ixdelin.mobile.module.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.LatLng;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommonLibApp extends Application {
    /**
     * Set in onCreate; before that getInstance returns null and getAppContext throws a
     * NullPointerException.
     */
    private static CommonLibApp instance;

    public int unreadCount;
    private Retrofit retrofit;
    private Handler handler;
    private LatLng latLng;
    private String areaId;
    private String zoneId;
    private boolean inLiveRoom;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
    }

    public static CommonLibApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** The back end's base URL: the system property api_base_url, else the api_base_url string resource. */
    public String getBaseUrl() {
        return System.getProperty("api_base_url", getString(R.string.api_base_url));
    }

    public <T> T createApi(Class<T> service) {
        // The cached Retrofit is reused while its base URL string equals getBaseUrl(). A changed
        // property makes the next call build a new one, while services created earlier keep the
        // old address.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(getBaseUrl())) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // callbacks on the main thread, as Retrofit does on a device
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // handler is read when a callback runs, so onCreate must have set it
                            // by then.
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit.create(service);
    }

    public Handler getHandler() {
        return handler;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void clearChatRecords() {
        // Removes every entry of the im_message_ts_file preferences; apply writes to disk in the
        // background.
        getSharedPreferences("im_message_ts_file", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void notifyUnreadCountChanged() {
        // Posts the application object itself as the event, so subscribers receive it with
        // CommonLibApp as the event type.
        org.greenrobot.eventbus.EventBus.getDefault().post(this);
    }

    public void resetChatState() {
        unreadCount = 0;
    }

    public void refreshLoginState() {
        // Only zeroes unreadCount, by way of resetChatState.
        resetChatState();
    }

    public void onLiveRoomEntered() {
        inLiveRoom = true;
    }

    public void onLiveRoomExit() {
        inLiveRoom = false;
    }
}
