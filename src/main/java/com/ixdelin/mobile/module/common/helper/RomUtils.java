/*
 * Identifies the device's vendor ROM once and caches a short label in romName. Above API level
 * N_MR1 it reads system properties by reflection; on older versions it loads build.prop from the
 * system root directory. Each property group is checked in a fixed order and the first match wins.
 * Afterwards a display id containing "flyme" overrides the result, and anything still unlabelled
 * becomes "other".
 */
package com.ixdelin.mobile.module.common.helper;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Util for get Rom info system
 * Support: MIUI, EMUI, FLYME, COLOROS, VIVO, Other
 */

public class RomUtils {

    private static String romName;

    /**
     * 获取当前手机 ROM 名称
     *
     * @return ROM 名称
     */
    public static String getRomName() {
        // The method always ends by storing a non-empty label, so every later call returns here.
        if (romName != null) return romName;

        // 获取系统属性
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // A group matches if any one of its properties is non-empty; groups are tried in order
            // and the first match sets the label.
            if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.code", "")) ||
                    !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", "")) ||
                    !TextUtils.isEmpty(getSystemProperty("ro.miui.internal.storage", ""))) {
                romName = "miui";
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.hw_emui_api_level", "")) ||
                    !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", "")) ||
                    !TextUtils.isEmpty(getSystemProperty("ro.confg.hw_systemversion", ""))) {
                romName = "emui";
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom", ""))) {
                romName = "colorOS";
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version", ""))) {
                romName = "VIVO";
            }
        } else {
            // If build.prop cannot be read, romName stays null and only the display-id check and
            // the "other" fallback apply.
            Properties properties = new Properties();
            try {
                properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
                if (properties.getProperty("ro.miui.ui.version.code", null) != null ||
                        properties.getProperty("ro.miui.ui.version.name", null) != null ||
                        properties.getProperty("ro.miui.internal.storage", null) != null) {
                    romName = "miui";
                } else if (properties.getProperty("ro.build.hw_emui_api_level", null) != null ||
                        properties.getProperty("ro.build.version.emui", null) != null ||
                        properties.getProperty("ro.confg.hw_systemversion", null) != null) {
                    romName = "emui";
                } else if (properties.getProperty("ro.build.version.opporom", null) != null) {
                    romName = "colorOS";
                } else if (properties.getProperty("ro.vivo.os.version", null) != null) {
                    romName = "VIVO";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 兼容性处理
        if (getBuildDisplayId().toLowerCase().contains("flyme")) {
            romName = "flyme";
        }

        if (TextUtils.isEmpty(romName)) {
            romName = "other";
        }

        return romName;
    }

    private static String getBuildDisplayId() {
        // The empty default keeps the toLowerCase call above on a non-null string when the lookup
        // fails.
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * android.os.SystemProperties is a hidden platform class, so it is reached by reflection. Any
     * failure, such as a missing class or blocked access, returns defaultValue. The cl argument is
     * ignored because get is static.
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        String line;
        try {
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Method getDeclaredMethod = cl.getMethod("get",
                    new Class[]{String.class, String.class});
            line = (String) getDeclaredMethod.invoke(cl,
                    new Object[]{propName, defaultValue});
        } catch (Exception e) {
            return defaultValue;
        }
        return line;
    }

}
