/*
 * Lets the user choose an image from the camera or the gallery, then either stores it as a
 * per-chat background or crops it to a square and hands the bytes to a listener. show or
 * showWithMode opens a menu dialog. The chosen action asks for a runtime permission and then
 * starts the camera or the image selector. The host activity must forward its onActivityResult
 * here so each result can be routed by request code. In mode 0 the picked file is compressed into
 * a per-user cache folder, recorded through ChatBackgroundStore, and then the activity is
 * finished. In any other mode the image goes through the crop screen and Callback2 receives the
 * bytes. The fields mode, cameraUri and cropOutputUri carry state across these activity round
 * trips, so one instance must serve the whole flow.
 */
package com.ixdelin.mobile.module.im.background;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

import com.ixdelin.mobile.module.common.activities.CommonBaseActivity;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.AdvCacheDir;
import com.ixdelin.mobile.module.common.helper.BitmapUtils;
import com.ixdelin.mobile.module.common.helper.CameraIntentHelper;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.DialogUtils;
import com.ixdelin.mobile.module.common.helper.ResourceUtils;
import com.ixdelin.mobile.module.common.helper.StringCipher;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.im.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

public class ChatBackgroundPicker {
    private Activity activity;
    /**
     * 0 selects the chat-background flow, whose menu has a reset option; any other value selects
     * the crop-and-callback flow. It is set by showWithMode before the dialog is built and read
     * again in onActivityResult.
     */
    private int mode = 0;
    private Dialog dialog;

    /**
     * Camera output location, kept from takePhoto until the result with request code 4 arrives;
     * its path is the image that gets used.
     */
    private Uri cameraUri;
    private Uri cropOutputUri;
    private Callback2 callback;
    private Dialog loadingDialog;
    private String chatId;

    public ChatBackgroundPicker(Activity activity, String chatId) {
        this.activity = activity;
        this.chatId = chatId;
    }

    public void show() {
        showWithMode(0);
    }

    public void showWithMode(int mode) {
        this.mode = mode;
        showDialog();
    }

    private void showDialog() {
        int titleRes = mode == 0 ? R.string.group_info_dialog_chat_bg_title : R.string.group_info_dialog_upload_title;
        dialog = new AlertDialog.Builder(activity).setTitle(titleRes).setView(buildMenuView()).create();
        dialog.show();
    }

    private View buildMenuView() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.mim_dialog_upload_photo, null, false);
        dialogView.findViewById(R.id.dialog_take_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                takePhoto();
            }
        });
        dialogView.findViewById(R.id.dialog_pick_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                pickPhoto();
            }
        });
        // The reset option appears only in background mode. It deletes the stored file, clears the
        // store entry and closes the host activity.
        if (mode == 0) {
            View pickDefButton = dialogView.findViewById(R.id.dialog_pick_def);
            pickDefButton.setVisibility(View.VISIBLE);
            pickDefButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    clearChatBackground();
                    activity.finish();
                }
            });
        }
        return dialogView;
    }

    @SuppressLint("CheckResult")
    private void takePhoto() {
        // The activity must be a CommonBaseActivity for this cast. When the permission is denied,
        // the app's system settings page is opened so the user can grant it there.
        new com.tbruyelle.rxpermissions2.RxPermissions((CommonBaseActivity) activity)
                .request(Manifest.permission.CAMERA)
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // Request code 4 is matched in onActivityResult.
                            cameraUri = CameraIntentHelper.captureImage(activity, 4);
                        } else {
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            activity.startActivity(intent);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void pickPhoto() {
        // Needs a FragmentActivity. The selector is limited to one image, has no camera entry of
        // its own, and reports under request code 2.
        new com.tbruyelle.rxpermissions2.RxPermissions((FragmentActivity) activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            MultiImageSelector.create(activity)
                                    .single()
                                    .showCamera(false)
                                    .count(1)
                                    .start(activity, 2);

                        } else {
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            activity.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Must be called from the host activity's onActivityResult, and non-OK results are dropped.
     * Codes: 4 is the camera, 2 is the selector, 22 just finishes the activity, and
     * Crop.REQUEST_CROP delivers the cropped file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ToastUtils.log("onActivityResult 2");
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Mode 0 uses the full photo. Other modes crop it to a square, capped at 200dp converted
        // to pixels on both sides, and write it to a fresh temp file.
        if (requestCode == 4 && cameraUri != null && !TextUtils.isEmpty(cameraUri.getPath())) {
            if (mode == 0) {
                handleSelectedPath(cameraUri.getPath());
            } else {
                File tempFile = createTempFile(activity);
                cropOutputUri = Uri.fromFile(tempFile);
                int fullSize = DensityUtils2.dpToPx(activity, 200);
                Crop.of(cameraUri, cropOutputUri).asSquare().withMaxSize(fullSize, fullSize).start(activity);
            }
        } else if (requestCode == 2) {
            // The selector returns a list of paths. Only the first is used, and an empty or
            // missing list does nothing.
            ArrayList<String> result = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
            if (result != null && result.size() > 0) {
                if (mode == 0) {
                    handleSelectedPath(result.get(0));
                } else {
                    File tempFile = createTempFile(activity);
                    cropOutputUri = Uri.fromFile(tempFile);
                    int fullSize = DensityUtils2.dpToPx(activity, 200);
                    Crop.of(Uri.fromFile(new File(result.get(0))), cropOutputUri).asSquare().withMaxSize(fullSize, fullSize).start(activity);
                }
            }
        } else if (requestCode == 22) {
            activity.finish();
        } else if (requestCode == Crop.REQUEST_CROP) {
            // result of the crop screen
            ToastUtils.log("mCropOutputUri : " + cropOutputUri);
            // The cropped temp file is read into bytes for the callback and then deleted, even
            // when no callback is set.
            File file = new File(Crop.getOutput(data).getPath());
            if (callback != null) {
                callback.onImageReady(ResourceUtils.readBytes(file));
            }
            file.delete();
        }
    }

    /**
     * Deletes the current background file, if any, before blanking its store entry.
     */
    private void clearChatBackground() {
        String oldFilePath = ChatBackgroundStore.getBackgroundFilePath(activity, chatId);
        if (!TextUtils.isEmpty(oldFilePath)) {
            File oldFile = new File(oldFilePath);
            if (oldFile.exists()) {
                oldFile.delete();
            }
        }
        ChatBackgroundStore.clearChatBackground(activity, chatId);
    }

    @SuppressLint("CheckResult")
    private void handleSelectedPath(String path) {
        // The key is the encoded source path plus chatId, so the same picture chosen in two chats
        // gives two keys and two files.
        final String key = buildFileName(path);
        final String oldPath = ChatBackgroundStore.getBackgroundFilePath(activity, chatId);
        final String oldKey = ChatBackgroundStore.getBackgroundPathKey(activity, chatId);
        // Choosing the same source again while its file still exists just closes the screen.
        // oldKey is non-null here because a non-empty oldPath can only be read through a stored
        // key.
        if (!TextUtils.isEmpty(oldPath) && new File(oldPath).exists() && oldKey.equals(key)) {
            activity.finish();
        } else {
            // Otherwise the previous file is removed first. Compression then runs on the io
            // scheduler behind a loading dialog that outside touches don't cancel.
            if (!TextUtils.isEmpty(oldPath)) {
                File oldFile = new File(oldPath);
                if (oldFile.exists()) {
                    oldFile.delete();
                }
            }
            loadingDialog = DialogUtils.createLoadingDialog(activity);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            Observable.just(key).map(new io.reactivex.functions.Function<String, File>() {
                        @Override
                        public File apply(String reqPath) throws Exception {
                            File outFile = resolveFile(activity, reqPath);
                            if (outFile != null) {
                                // The output file is imageDir/key. The store entry is written only
                                // when compressToFile reports success, with the fixed values 1280,
                                // 720, true and 1024 passed through.
                                if (BitmapUtils.compressToFile(path, outFile, 1280.0F, 720.0F, true, 1024)) {
                                    ChatBackgroundStore.saveChatBackground(activity, chatId, key, outFile.getPath());
                                }
                            }
                            return outFile;
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            activity.finish();
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * StringCipher.encode with false, followed by chatId; for example, chat 7 gives the encoded
     * path with "7" appended.
     */
    private String buildFileName(String fileName) {
        return StringCipher.encode(fileName, false) + chatId;
    }

    private File resolveFile(Context context, String reqPath) {
        File imageDir = getImageDir(context);
        if (imageDir != null) {
            return new File(imageDir, reqPath);
        } else {
            return null;
        }
    }

    /**
     * One subfolder per user under the cache dir, named by user id, or "def" when there is none;
     * it is created on demand.
     */
    private File getImageDir(Context context) {
        File baseDir = AdvCacheDir.getCacheDir(context);
        String userId = AccountManager.getInstance().getUserId(activity);
        String dirId = TextUtils.isEmpty(userId) ? "def" : userId;
        File dir = new File(baseDir, dirId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Names use the current millisecond time, so two calls in the same millisecond give the same
     * file.
     */
    private File createTempFile(Context context) {
        File baseDir = AdvCacheDir.getCacheDir(context);
        return new File(baseDir, "tmp_" + System.currentTimeMillis());
    }

    /**
     * Receives the cropped image bytes in non-zero modes. It is called from onActivityResult.
     */
    public interface Callback2 {
        void onImageReady(byte[] byteArray);
    }
}
