/*
 * Covers ChatActivity's chat-background flow and ChatBackgroundPicker. Each test first signs in as
 * u1, and stored backgrounds are filed under that user's id. A picked photo comes back as a
 * one-path "select_result" list under request code 2. In the default flow the picker stores the
 * photo as that friend's background and the chat finishes. In mode 1 there is a crop step under
 * request code 6709, after which the cropped bytes go to a callback and the crop file is deleted.
 * Also checks that a denied camera permission opens the app settings, that a failed compression
 * only closes the loading dialog, and that ChatBackgroundStore keeps a request count.
 */
package com.ixdelin.mobile.module.im;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import com.ixdelin.mobile.module.im.activities.ChatActivity;
import com.ixdelin.mobile.module.im.background.ChatBackgroundPicker;
import com.ixdelin.mobile.module.im.background.ChatBackgroundStore;
import com.ixdelin.mobile.module.im.models.Member;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatBackgroundTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app, "{\"id\":\"u1\",\"nickName\":\"Tom\"}");
    }

    /**
     * The friend goes in as the "member" extra, and setup() runs the chat through resume.
     */
    private ChatActivity openChat(String friendId) {
        Member member = new Member();
        member.setId(friendId);
        member.setNickName("Ann");
        return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("member", member)).setup().get();
    }

    /**
     * Writes a blank 40 by 30 bitmap as a PNG into the cache directory; PNG is lossless, so the
     * quality of 100 is ignored.
     */
    private File png(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Builds the result shape the picker reads: a one-element path list under "select_result".
     */
    private Intent picked(String path) {
        ArrayList<String> result = new ArrayList<>();
        result.add(path);
        return new Intent().putStringArrayListExtra("select_result", result);
    }

    @Test
    public void pickedPhotoIsStoredAsChatBackgroundAndDefaultClearsIt() throws Exception {
        // The read permission is granted, so picking goes straight to the picker intent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatActivity chat = openChat("f1");
        chat.findViewById(R.id.chat_background).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_pick_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // Request code 2 is the value the other tests feed straight into the picker's
        // onActivityResult.
        assertEquals(2, pick.requestCode);

        // receiveResult routes the result into the chat's own onActivityResult.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, picked(png("bg.png").getPath()));
        // Storing is asynchronous, and the chat finishes once it is done.
        TestBackend.await(chat::isFinishing);
        String stored = ChatBackgroundStore.getBackgroundFilePath(app, "f1");
        // The stored file sits in a directory named after the signed-in user's id.
        assertEquals("u1", new File(stored).getParentFile().getName());
        assertTrue(new File(stored).exists());
        assertTrue(ChatBackgroundStore.getBackgroundPathKey(app, "f1").endsWith("f1"));

        ChatActivity again = openChat("f1");
        again.findViewById(R.id.chat_background).performClick();
        // Resetting to the default finishes the chat at once, clears the stored path and deletes
        // the stored file.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pick_def).performClick();
        assertTrue(again.isFinishing());
        assertEquals("", ChatBackgroundStore.getBackgroundFilePath(app, "f1"));
        assertTrue(!new File(stored).exists());
    }

    @Test
    public void deniedPermissionOpensAppSettings() {
        // With the camera denied, taking a picture opens this package's app-details settings.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ChatActivity chat = openChat("f2");
        chat.findViewById(R.id.chat_background).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_take_pic).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), next.getData());
    }

    @Test
    public void squarePhotoIsCroppedAndHandedOver() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatActivity chat = openChat("f3");
        // The picker is built directly so a callback can be set; mode 1 hides the reset-to-default
        // option.
        ChatBackgroundPicker picker = new ChatBackgroundPicker(chat, "f3");
        // A one-element array lets the lambda store its result, because a captured local must be
        // effectively final.
        final byte[][] ready = new byte[1][];
        picker.setCallback(bytes -> ready[0] = bytes);
        picker.showWithMode(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.dialog_pick_def).getVisibility());
        dialog.findViewById(R.id.dialog_pick_pic).performClick();
        // The result is fed to the picker directly, not through the activity.
        picker.onActivityResult(2, Activity.RESULT_OK, picked(png("head.png").getPath()));

        ShadowActivity.IntentForResult crop = shadowOf(chat).getNextStartedActivityForResult();
        // Skips any other for-result starts until the crop request; the loop stops at null if
        // there is none.
        while (crop != null && crop.requestCode != 6709) {
            crop = shadowOf(chat).getNextStartedActivityForResult();
        }
        assertNotNull(crop);
        // The crop intent's "output" extra names the file the crop step is expected to write.
        Uri output = crop.intent.getParcelableExtra("output");
        // Three raw bytes stand in for the crop result; the callback receives exactly these bytes,
        // so they need not be an image.
        byte[] cropped = {1, 2, 3};
        FileOutputStream out = new FileOutputStream(output.getPath());
        out.write(cropped);
        out.close();
        picker.onActivityResult(6709, Activity.RESULT_OK, new Intent().putExtra("output", output));
        assertArrayEquals(cropped, ready[0]);
        // The crop output file is deleted once its bytes have been handed over.
        assertTrue(!new File(output.getPath()).exists());
    }

    @Test
    public void cropResultReachesThePickerOfARecreatedScreen() throws Exception {
        // A fresh picker that was never shown still delivers a crop result to its callback, so
        // this step needs no state left from the pick step.
        ChatBackgroundPicker picker = new ChatBackgroundPicker(openChat("f4"), "f4");
        final byte[][] ready = new byte[1][];
        picker.setCallback(bytes -> ready[0] = bytes);
        File output = new File(app.getCacheDir(), "tmp_crop");
        FileOutputStream out = new FileOutputStream(output);
        out.write(new byte[]{4, 5});
        out.close();
        picker.onActivityResult(6709, Activity.RESULT_OK, new Intent().putExtra("output", Uri.fromFile(output)));
        assertArrayEquals(new byte[]{4, 5}, ready[0]);
    }

    @Test
    public void failedCompressionClosesTheLoadingDialog() throws Exception {
        ChatActivity chat = openChat("f5");
        File strip = new File(app.getCacheDir(), "strip.png");
        FileOutputStream out = new FileOutputStream(strip);
        // A 1 by 4000 strip, which the test expects the compression step to fail on.
        Bitmap.createBitmap(1, 4000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        new ChatBackgroundPicker(chat, "f5").onActivityResult(2, Activity.RESULT_OK, picked(strip.getPath()));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must be dismissed, and the chat must stay open.
        TestBackend.await(() -> !loading.isShowing());
        assertTrue(!chat.isFinishing());
    }

    @Test
    public void newFriendRequestCountIsKept() {
        ChatBackgroundStore.setNewRequestCount(app, 3);
        assertEquals(3, ChatBackgroundStore.getNewRequestCount(app));
    }
}
