/*
 * Shows a bottom-sheet share panel for a ShareContent and sends the chosen entry to WeChat, Weibo,
 * QQ, QZone, a system send intent, the clipboard or an in-app circle post. share() builds the
 * ShareItem and decodes the share bitmaps on an IO thread behind a loading dialog. Back on the
 * main thread, showShareDialog() fills the optional image or member card, builds the option list
 * through ShareAdapter and opens the dialog. For image and member content the card view is drawn
 * into a JPEG whose path lands in imagePath, and a click waits for that path before sharing.
 * Bitmaps, imagePath, options, the current provider and the dialogs are shared fields, so share()
 * must run before any click, and activityListener forwards activity callbacks to the provider of
 * the latest click.
 */
package com.ixdelin.mobile.module.common.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.maxleap.social.EventListener;
import com.maxleap.social.HermsException;
import com.maxleap.social.MLHermes;
import com.maxleap.social.entity.MiniProgram;
import com.maxleap.social.thirdparty.param.ShareItem;
import com.maxleap.social.thirdparty.platform.Platform;
import com.maxleap.social.thirdparty.share.QQShareProvider;
import com.maxleap.social.thirdparty.share.QZoneShareProvider;
import com.maxleap.social.thirdparty.share.ShareProvider;
import com.maxleap.social.thirdparty.share.WechatShareProvider;
import com.maxleap.social.thirdparty.share.WeiboShareProvider;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.CommonBaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.listener.ActivityListener;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.widget.dialog.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ShareHelper {

    private CommonBaseActivity activity;
    private ShareContent content;
    /**
     * Read once in the constructor; the code only tests whether it contains the characters "1" or
     * "2", which decide which options appear and whether mini-program image mode is used.
     */
    private String shareChannels;
    private ShareItem shareItem;
    /**
     * Replaced on every option click and read by activityListener to forward new intents, activity
     * results and disposal.
     */
    private ShareProvider provider;
    /**
     * Filled by prepareBitmaps on an IO thread before the dialog opens; all three stay null if
     * decoding fails, and the two thumbnails are derived only when shareBitmap was decoded.
     */
    private Bitmap shareBitmap;
    private Bitmap thumbBitmap;
    private Bitmap smallThumbBitmap;
    private Dialog loadingDialog;
    private Dialog waitDialog;
    private Dialog shareDialog;
    private View shareImageView;
    /**
     * Path of the captured card JPEG; null until a delayed capture finishes, and clicks on image
     * or member content keep retrying until it is set.
     */
    private String imagePath;
    private IWXAPI wxApi;
    /**
     * Set in showShareDialog before the adapter is created, because ShareAdapter's initializer
     * reads it to hide options.
     */
    boolean miniProgramShare;

    /**
     * Reads the channel resource and creates a WeChat API instance for the configured app id;
     * nothing is shown until share() is called.
     */
    public ShareHelper(CommonBaseActivity activity, ShareContent content) {
        this.activity = activity;
        this.content = content;
        shareChannels = activity.getString(R.string.app_share_channel);
        wxApi = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.wechat_app_id), true);
    }

    /**
     * Null content makes the call a no-op. Otherwise the listener is registered and the ShareItem
     * is built from content. A loading dialog covers bitmap decoding on an IO thread, and the
     * share panel opens from onNext; an error that escapes prepareBitmaps only closes the loader.
     */
    public void share() {
        if (content == null) {
            return;
        }

        activity.addActivityListener(activityListener);

        shareItem = ShareItem.newBuilder()
                .text(content.getTitle())
                .description(content.getDesc())
                .actionUrl(content.getShareUrl())
                .imageUrl(content.getPicUrl())
                .imagePath(content.getImagePath())
                .createShareItem();

        loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity)
                .setLayout(R.layout.mcommon_dialog_progress_new)
                .create();

        loadingDialog.show();

        // prepareBitmaps does network and resource decoding, so it runs on Schedulers.io(); the
        // observer switches to the main thread because both dialogs are touched there.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                prepareBitmaps();
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                loadingDialog.dismiss();
                showShareDialog();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Picks one image source in order: the remote picture URL, then the content's drawable id when
     * positive, then the app's ic_launcher mipmap looked up by name. Each branch passes 120 to
     * compressBitmap for thumbBitmap and then passes 30 with thumbBitmap, not the original, to get
     * smallThumbBitmap.
     */
    private void prepareBitmaps() {
        if (!TextUtils.isEmpty(content.getPicUrl())) {
            try {
                // The URL is made absolute and read straight from the connection stream; any
                // exception here is printed and leaves the bitmaps null, yet onNext still fires
                // and the panel opens.
                shareBitmap = BitmapFactory.decodeStream(new URL(ImageUrls.toAbsoluteUrl(content.getPicUrl())).openConnection().getInputStream());
                if (shareBitmap != null) {
                    thumbBitmap = BitmapUtils.compressBitmap(shareBitmap, 120);
                    smallThumbBitmap = BitmapUtils.compressBitmap(thumbBitmap, 30);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (content.getImageRes() > 0) {
            shareBitmap = BitmapFactory.decodeResource(activity.getResources(), content.getImageRes());
            if (shareBitmap != null) {
                thumbBitmap = BitmapUtils.compressBitmap(shareBitmap, 120);
                smallThumbBitmap = BitmapUtils.compressBitmap(thumbBitmap, 30);
            }
        } else {
            shareBitmap = BitmapFactory.decodeResource(activity.getResources(),
                    activity.getResources().getIdentifier("ic_launcher", "mipmap", activity.getApplicationInfo().packageName));
            if (shareBitmap != null) {
                thumbBitmap = BitmapUtils.compressBitmap(shareBitmap, 120);
                smallThumbBitmap = BitmapUtils.compressBitmap(thumbBitmap, 30);
            }
        }
    }

    /**
     * Used only for the mini-program card; member content returns at once. The API is asked for a
     * code for this user, product, pickup and circle share type. The mappQRCode field of the JSON
     * body is made absolute and handed to loadQrImage, which also schedules the card capture.
     */
    private void loadShareQrCode(final ImageView iv, final ProgressBar pb) {
        if (content.isShareMember()) {
            return;
        }

        pb.setVisibility(View.VISIBLE);
        CommonApiManager.getInstance().getMiniProgramQrCode(content.getUserId(), content.getProductId(), content.getPickupId(), content.getCircleShareType(), new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    ResponseBody rb = (ResponseBody) response;
                    // The body bytes are read once here; a parse failure is only printed, so no
                    // capture is scheduled from this path.
                    String url = ImageUrls.toAbsoluteUrl(new JSONObject(new String(rb.bytes())).getString("mappQRCode"));
                    loadQrImage(url, iv, pb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Throwable e) {
                pb.setVisibility(View.GONE);
                ToastUtils.showError(activity, e);
            }
        });
    }

    /**
     * Downloads the QR image on an IO thread and shows it on the main thread. An IOException
     * yields null, which RxJava 2 rejects as a map result, so that case reaches the error consumer
     * and only hides the spinner. On success the card is captured 200 ms later so the new QR
     * bitmap is part of the saved image.
     */
    @SuppressLint("CheckResult")
    private void loadQrImage(String url, final ImageView iv, final ProgressBar pb) {
        Observable.just(url).map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String s) throws Exception {
                URL url;
                HttpURLConnection connection;
                Bitmap bitmap = null;
                try {
                    url = new URL(s);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                } catch (IOException ignore) {
                }
                return bitmap;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                pb.setVisibility(View.GONE);
                iv.setImageBitmap(bitmap);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imagePath = saveViewAsImage(shareImageView);
                    }
                }, 200);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                pb.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Inflates the panel, fills whichever card the content calls for, builds the option grid and
     * shows the dialog. Each card branch schedules a capture into imagePath; when more than one
     * runs, the last to finish decides the path.
     */
    private void showShareDialog() {
        View contentView = View.inflate(activity, R.layout.mcommon_dialog_share, null);
        // Needs image content, the character "2" in the channel string and the content's new
        // mini-program flag; an image share with channels "1" only stays in plain image mode.
        miniProgramShare = content.isShareImage() && shareChannels.contains("2") && content.isNewMineProgramShare();
        // The earnings rows appear only for a positive earning and when either of the two integer
        // resource flags equals 1.
        if (content.getEarning() > 0 && (activity.getResources().getInteger(R.integer.show_distribution_profits) == 1
                || activity.getResources().getInteger(R.integer.reserve_distribution_profits) == 1)) {
            TextView earningTitle = contentView.findViewById(R.id.earning_title);
            TextView earningDesc = contentView.findViewById(R.id.earning_desc);
            earningTitle.setVisibility(View.VISIBLE);
            earningDesc.setVisibility(View.VISIBLE);
            String desc = contentView.getContext().getString(R.string.product_share_earning);
            String originEarning = DensityUtils2.formatPrice(content.getEarning());
            // The formatted price goes into the earning template and then through formatAmount;
            // that one string feeds both the title and the description template.
            String earning = DensityUtils2.formatAmount(String.format(desc, originEarning));
            earningTitle.setText(contentView.getContext().getString(R.string.product_share_earning_pre) + earning);
            String distributeDesc = contentView.getContext().getString(R.string.distribute_share_earning_desc);
            earningDesc.setText(String.format(distributeDesc, earning));
        }
        shareImageView = contentView.findViewById(R.id.share_image);
        final View shareMemberView = contentView.findViewById(R.id.share_member);
        // Tapping the outer container dismisses the panel, the same as the cancel button below.
        contentView.findViewById(R.id.contain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        if (content.isShareImage()) {
            if (!miniProgramShare) {
                shareImageView.setVisibility(View.VISIBLE);

                ImageView ivProduct = (ImageView) contentView.findViewById(R.id.share_inner_image);
                TextView tvTitle = (TextView) contentView.findViewById(R.id.share_inner_title);
                TextView tvPrice = (TextView) contentView.findViewById(R.id.share_inner_price);
                ImageView ivQrCode = (ImageView) contentView.findViewById(R.id.share_qr_code);

                // Plain image card: a 224x224 cropped thumbnail, title and price, and a QR code
                // generated locally from the share URL by QrCodeTask.
                ImageLoader.with(activity)
                        .load(ImageUrls.getCropThumbnailUrl(activity, content.getPicUrl(), 224, 224))
                        .into(ivProduct);
                tvTitle.setText(content.getTitle());
                tvPrice.setText(String.format(activity.getString(R.string.activity_my_order_total), DensityUtils2.formatPrice(content.getPrice())));
                // Applied after the text above is set, so whatever it does to tvPrice is what gets
                // shown and captured.
                DensityUtils2.setIntegralPrice(tvPrice, content.getIntegral() != 0, content.getIntegral(), content.getPrice());
                new QrCodeTask(ivQrCode).execute(content.getShareUrl());
                // The capture runs 1000 ms later whether or not the thumbnail load or QrCodeTask
                // has finished, so the JPEG holds whatever the views show at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imagePath = saveViewAsImage(shareImageView);
                    }
                }, 1000);
            } else {
                // mini program image
                shareImageView.setVisibility(View.VISIBLE);

                TextView tvTitle = (TextView) contentView.findViewById(R.id.share_inner_title);
                TextView tvPrice = (TextView) contentView.findViewById(R.id.share_inner_price);
                ImageView ivQrCode = (ImageView) contentView.findViewById(R.id.share_qr_code);
                ImageView ivProfile = (ImageView) contentView.findViewById(R.id.share_inner_image);
                // The mini-program card uses a 112x112 thumbnail and fetches its QR code from the
                // server instead of generating one.
                ImageLoader.with(activity)
                        .load(ImageUrls.getCropThumbnailUrl(activity, content.getPicUrl(), 112, 112))
                        .into(ivProfile);
                tvTitle.setText(content.getTitle());
                tvPrice.setText(String.format(activity.getString(R.string.activity_my_order_total), DensityUtils2.formatPrice(content.getPrice())));
                DensityUtils2.setIntegralPrice(tvPrice, content.getIntegral() != 0, content.getIntegral(), content.getPrice());
                loadShareQrCode(ivQrCode, (ProgressBar) contentView.findViewById(R.id.progress_bar));
            }
        }

        // The member card shows the picture and the QR bitmap supplied by the content, and after
        // 1000 ms captures shareMemberView rather than shareImageView.
        if (content.isShareMember()) {
            shareMemberView.setVisibility(View.VISIBLE);

            ImageView ivProduct = (ImageView) contentView.findViewById(R.id.share_member_image);
            ImageView ivQrCode = (ImageView) contentView.findViewById(R.id.share_member_qr_code);
            ImageLoader.with(activity)
                    .load(ImageUrls.toAbsoluteUrl(content.getPicUrl()))
                    .into(ivProduct);
            ivQrCode.setImageBitmap(content.getShareQrCode());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imagePath = saveViewAsImage(shareMemberView);
                }
            }, 1000);
        }

        RecyclerView rcShare = (RecyclerView) contentView.findViewById(R.id.rc_share);
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        // Five share entries per row.
        rcShare.setLayoutManager(new GridLayoutManager(activity, 5));
        // Constructing the adapter rebuilds the options list from the current content, channels
        // and miniProgramShare.
        ShareAdapter adapter = new ShareAdapter();
        // With no options the grid is hidden and a placeholder is shown instead, but the dialog
        // still opens.
        if (adapter.getItemCount() == 0) {
            contentView.findViewById(R.id.no_share).setVisibility(View.VISIBLE);
            rcShare.setVisibility(View.GONE);
        }
        rcShare.setAdapter(adapter);
        // createShareDialog already shows the dialog, so this field is set only once it is
        // visible; the click handlers read it to dismiss the panel.
        shareDialog = createShareDialog(activity, contentView);
    }

    /**
     * All three must be non-empty: the WeChat app id, the mini-program source id and the content's
     * mini-program path.
     */
    private boolean isMiniProgramAvailable() {
        return !TextUtils.isEmpty(activity.getString(R.string.wechat_app_id))
                && !TextUtils.isEmpty(activity.getString(R.string.wechat_app_mini_src_id))
                && !TextUtils.isEmpty(content.getMiniProgramPath());
    }

    /**
     * Each listener callback, whether success, error or cancel, dismisses the panel. Image shares
     * use the direct WeChat SDK path when the installed WeChat passes isWeChatTimelineSupported
     * and the device runs Android 11 or newer; otherwise the provider shares the file at
     * imagePath. Non-image shares hand the whole ShareItem to the provider.
     */
    private void shareWith(boolean image, boolean circleShare) {
        EventListener listener = new EventListener() {
            @Override
            public void onSuccess() {
                shareDialog.dismiss();
            }

            @Override
            public void onError(HermsException e) {
                shareDialog.dismiss();
            }

            @Override
            public void onCancel() {
                shareDialog.dismiss();
            }
        };
        if (image) {
            if (isWeChatTimelineSupported() && isAndroid11OrAbove()) {
                shareToWeChat(shareItem.bitmap, circleShare);
            } else {
                provider.shareImage(imagePath, listener);
            }
        } else {
            provider.shareItem(shareItem, listener);
        }
    }

    /**
     * Writes the bitmap to a file on an IO thread, then on the main thread builds a WeChat image
     * message that points at a FileProvider content URI. It goes to the timeline when circleShare
     * is true and to a chat session otherwise. A null bitmap only closes the panel.
     */
    @SuppressLint("CheckResult")
    public void shareToWeChat(Bitmap bitmap, boolean circleShare) {
        if (bitmap == null) {
            shareDialog.dismiss();
            return;
        }
        ShareHelper.saveBitmapAsync(activity, bitmap).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                String filePath = getShareFileUri(activity, file);
                WXImageObject imageObject = new WXImageObject();
                imageObject.setImagePath(filePath);
                WXMediaMessage msg = new WXMediaMessage(imageObject);
                // Session messages carry a thumbnail compressed toward 32 * 1024 = 32768 bytes;
                // timeline messages send none.
                if (!circleShare) {
                    byte[] compressedBytes = ShareHelper.compressToLimit(bitmap, 32 * 1024);
                    msg.thumbData = compressedBytes;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "supplier";
                req.message = msg;
                req.scene = circleShare ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Tries PNG at full quality first, then JPEG at falling quality until the output fits maxSize.
     * Each pass encodes at the current quality and then subtracts 10, and the loop stops once
     * quality reaches 10, so the qualities tried are 100, 90 and so on down to 20, at most nine
     * passes. If the pass at 20 is still above maxSize, that output is returned as is.
     */
    public static byte[] compressToLimit(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        int quality = 100;
        while (output.toByteArray().length > maxSize && quality != 10) {
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality -= 10;
        }
        return output.toByteArray();
    }

    /**
     * Returns a cold Observable that runs on Schedulers.io() when subscribed. It deletes the files
     * in the external shareData folder, or creates the folder if absent. It then writes the bitmap
     * as img_<millis>.jpg at JPEG quality 90, emits that file and completes; an IOException while
     * writing goes to onError. Because older files are deleted first, only the newest saved image
     * stays in the folder.
     */
    public static Observable<File> saveBitmapAsync(final Context context, final Bitmap bitmap) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                String fileName = "img_" + System.currentTimeMillis() + ".jpg";
                File outputFile;
                OutputStream outputStream = null;

                File fileDir = new File(context.getExternalFilesDir(null), "shareData");
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                } else {
                    File[] files = fileDir.listFiles();
                    for (File file : files) {
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                }
                outputFile = new File(fileDir, fileName);
                try {
                    outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.flush();
                    e.onNext(outputFile);
                    e.onComplete();
                } catch (IOException ex) {
                    e.onError(ex);
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ex) {
                            ToastUtils.log("Failed to close OutputStream.");
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns null for a missing file. The authority is the package name plus ".wechatShare",
     * which must match a FileProvider declared for this app. Read access to the URI is granted to
     * the com.tencent.mm package before its string form is returned.
     */
    public String getShareFileUri(Context ctx, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        final int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".wechatShare", file);
        ctx.grantUriPermission("com.tencent.mm", uri, flag);
        return uri.toString();
    }

    /**
     * Wraps the view in a BottomDialog, shows it immediately and returns it.
     */
    public Dialog createShareDialog(Activity activity, View modifyDialogView) {
        final com.ixdelin.mobile.module.common.widget.BottomDialog dialog = new com.ixdelin.mobile.module.common.widget.BottomDialog(activity);
        dialog.setContentView(modifyDialogView);
        dialog.show();
        return dialog;
    }

    /**
     * Generates the 168x168 QR bitmap for the share URL off the main thread. The ImageView is held
     * weakly so a pending task does not keep it reachable; if the view is gone when the bitmap is
     * ready, the result is dropped.
     */
    private class QrCodeTask extends AsyncTask<String, Integer, Bitmap> {

        private WeakReference<ImageView> imageViewRef;

        public QrCodeTask(ImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = CodeUtils.createImage(params[0], 168, 168, null);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ImageView imageView = imageViewRef.get();
            if (imageView == null) {
                return;
            }
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Draws the view into a bitmap sized from its layout params, which must be positive pixel
     * sizes, because MATCH_PARENT and WRAP_CONTENT are negative and Bitmap.createBitmap rejects
     * them. The bitmap is written as a JPEG at quality 100 under a fresh UUID name in the share
     * cache folder and then recycled. Returns the absolute path, or null if any file step throws.
     */
    private String saveViewAsImage(View view) {
        Bitmap b = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Lays the view out at its current bounds right before draw, so it and its children are
        // positioned when drawn onto the canvas.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(c);
        File output;
        String tempFile = AdvCacheDir.getCacheFile(view.getContext(), "share/temp/shareimage/" + UUID.randomUUID().toString()).getAbsolutePath() + ".jpg";
        try {
            output = new File(tempFile);
            if (!output.exists()) {
                output.getParentFile().mkdirs();
                output.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(output);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            b.recycle();
            ToastUtils.log("appshare: share image save success");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return output.getAbsolutePath();
    }

    /**
     * Holds one grid cell; its click listener drives the whole share for the option at this
     * position.
     */
    public class ShareItemHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv;

        public ShareItemHolder(View itemView) {
            super(itemView);
            this.iv = itemView.findViewById(R.id.iv);
            this.tv = itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position indexes the outer options list that the last ShareAdapter
                    // built, so this list and the adapter must stay in step.
                    ShareOption option = options.get(ShareItemHolder.this.getLayoutPosition());
                    if (option.title == null) {
                        return;
                    }
                    // Type -1 posts to the in-app circle: the panel closes and a JSON with title,
                    // type, id and cover goes to AppNavigator.openCircleSend.
                    if (option.type == -1) {
                        shareDialog.dismiss();
                        JSONObject result = new JSONObject();
                        try {
                            result.put("title", content.getTitle());
                            result.put("type", content.getCircleShareType());
                            // An id containing "-" is split only for circle types 6 and 7, so
                            // "12-34" gives id "12" and groupId "34"; for other types no id is
                            // put.
                            if (content.getCircleShareId().contains("-")) {
                                if (content.getCircleShareType() == 6 || content.getCircleShareType() == 7) {
                                    String[] ids = content.getCircleShareId().split("-");
                                    result.put("id", ids[0]);
                                    result.put("groupId", ids[1]);
                                }
                            } else {
                                result.put("id", content.getCircleShareId());
                            }
                            // 类型 11 时以分享链接作为 id
                            if (11 == content.getCircleShareType()) {
                                result.put("id", content.getShareUrl());
                            }
                            result.put("cover", content.getPicUrl());
                        } catch (Exception e) {
                            ToastUtils.log("share to circle json object create exception");
                        }
                        AppNavigator.openCircleSend(activity, result.toString());
                        return;
                    }

                    // Type -2 copies the title and the share URL, joined by one space, to the
                    // clipboard.
                    if (option.type == -2) {
                        shareDialog.dismiss();
                        final ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        final ClipData clipData = ClipData.newPlainText("product_detail", content.getTitle() + " " + content.getShareUrl());
                        cm.setPrimaryClip(clipData);
                        ToastUtils.show(activity, R.string.activity_share_copy_success);
                        return;
                    }

                    // Type -3 uses a system send intent. Image content does nothing until
                    // imagePath exists; other content is handed to ShareHelper2.shareByOption.
                    if (option.type == -3) {
                        if (content.isShareImage()) {
                            if (TextUtils.isEmpty(imagePath)) {
                                return;
                            }
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            FileShareUtils.setIntentDataAndType(activity, shareIntent,
                                    "image/*",
                                    new File(imagePath),
                                    true);
                            activity.startActivity(shareIntent);
                        } else {
                            ShareHelper2.shareByOption(activity, content, false);
                        }
                        return;
                    }

                    // Type 5 attaches a mini-program descriptor; miniprogramType is 0 only when
                    // WebUrls.environment equals 100, else 1.
                    if (option.type == 5) {
                        MiniProgram miniProgram = new MiniProgram();
                        miniProgram.path = content.getMiniProgramPath();
                        miniProgram.webpageUrl = (shareItem.actionUrl);
                        miniProgram.userName = activity.getString(R.string.wechat_app_mini_src_id);
                        miniProgram.withShareTicket = true;
                        miniProgram.miniprogramType = WebUrls.environment == 100 ? 0 : 1;
                        shareItem.miniProgram = miniProgram;
                    } else if ((option.type == 1 || option.type == 2) && TextUtils.isEmpty(shareItem.imageUrl) && TextUtils.isEmpty(shareItem.imagePath) && shareItem.bitmap != null) {
                        File f = AdvCacheDir.getShareImageFile(activity);
                        if (f.exists()) {
                            f.delete();
                        }
                        try {
                            FileOutputStream out = new FileOutputStream(f);
                            shareItem.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            shareItem.imagePath = f.getPath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Only option type 4 is built with timeline set.
                    shareItem.isTimeLine = option.timeline;
                    // Types 3 and 4 send the captured card decoded from imagePath when it exists,
                    // else smallThumbBitmap; type 5 sends thumbBitmap; every other type sends the
                    // full shareBitmap.
                    if (option.type == 3 || option.type == 4) {
                        if (!TextUtils.isEmpty(imagePath)) {
                            InputStream is;
                            try {
                                is = new FileInputStream(imagePath);
                                shareItem.bitmap = BitmapFactory.decodeStream(is);
                            } catch (IOException e) {
                                shareItem.bitmap = smallThumbBitmap;
                            }
                        } else {
                            shareItem.bitmap = smallThumbBitmap;
                        }
                    } else {
                        if (option.type == 5) {
                            shareItem.bitmap = thumbBitmap;
                        } else {
                            shareItem.bitmap = shareBitmap;
                        }
                    }
                    // Every negative type has returned above, so this is reached only for types 0
                    // to 5, each of which maps to a provider.
                    provider = option.createProvider();
                    // Card content is shared only once the capture has produced imagePath. Until
                    // then a single wait dialog is shown and the same click is replayed every 200
                    // ms while that dialog stays visible; dismissing it stops the retries.
                    if (content.isShareImage() || content.isShareMember()) {
                        if (TextUtils.isEmpty(imagePath)) {
                            if (waitDialog == null || !waitDialog.isShowing()) {
                                waitDialog = DialogUtils.createLoadingDialog(activity);
                                waitDialog.show();
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (waitDialog.isShowing()) {
                                        v.performClick();
                                    }
                                }
                            }, 200);
                            return;
                        } else {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            // Timeline shares use the direct SDK path under the same WeChat and
                            // Android checks as shareWith, else the WeChat provider's circle image
                            // method. The cast holds because type 4, the only timeline option,
                            // gets a WechatShareProvider.
                            if (shareItem.isTimeLine) {
                                if (isWeChatTimelineSupported() && isAndroid11OrAbove()) {
                                    shareWith(true, true);
                                } else {
                                    ((WechatShareProvider) provider).shareImageWithCircle(imagePath, new EventListener() {
                                        @Override
                                        public void onSuccess() {
                                            shareDialog.dismiss();
                                        }

                                        @Override
                                        public void onError(HermsException e) {
                                            shareDialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel() {
                                            shareDialog.dismiss();
                                        }
                                    });
                                }
                            } else {
                                shareWith(true, false);
                            }
                        }
                    } else {
                        // Content without a card shares the ShareItem through the provider.
                        shareWith(false, false);
                    }
                    // Reached on every path except the retry, so the panel closes right after the
                    // share starts, even though the listeners also dismiss it.
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Filled by ShareAdapter's initializer and read by ShareItemHolder clicks; each new adapter
     * replaces the list.
     */
    private List<ShareOption> options;

    /**
     * The option list is built in the instance initializer, so content, shareChannels and
     * miniProgramShare are read at construction time.
     */
    public class ShareAdapter extends RecyclerView.Adapter<ShareItemHolder> {

        {
            options = new ArrayList<>();
            // In mini-program-only mode at most one entry appears. It needs the WeChat and
            // mini-program ids and path, non-image content, channel "2", and mini-program image
            // mode off.
            if (content.isOnlyShareToMiniProgram()) {
                if (!TextUtils.isEmpty(activity.getString(R.string.wechat_app_id))) {
                    if (isMiniProgramAvailable() && !content.isShareImage() && shareChannels.contains("2") && !miniProgramShare) {
                        options.add(new ShareOption(activity.getString(R.string.share_wechat_mini_program), R.mipmap.ic_miniapps, 5, false));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(activity.getString(R.string.wechat_app_id))) {
                    // WeChat chat and timeline need the WeChat app id and either channel "1", or
                    // channel "2" with image content.
                    if (shareChannels.contains("1") || (content.isShareImage() && shareChannels.contains("2"))) {
                        options.add(new ShareOption(activity.getString(R.string.share_wechat_title), R.mipmap.ic_wechat, 3, false));
                        options.add(new ShareOption(activity.getString(R.string.share_social_title), R.mipmap.ic_circle_timeline, 4, true));
                    }
                    if (isMiniProgramAvailable() && !content.isShareImage() && shareChannels.contains("2") && !miniProgramShare) {
                        options.add(new ShareOption(activity.getString(R.string.share_wechat_mini_program), R.mipmap.ic_miniapps, 5, false));
                    }
                }
                // Weibo and QQ also need their own app ids; the system send entry (-3) depends
                // only on channel "1" with mini-program image mode off.
                if (shareChannels.contains("1") && !miniProgramShare) {
                    if (!TextUtils.isEmpty(activity.getString(R.string.weibo_app_id))) {
                        options.add(new ShareOption(activity.getString(R.string.share_weibo_title), R.mipmap.ic_weibo, 0, false));
                    }
                    if (!TextUtils.isEmpty(activity.getString(R.string.qq_app_id))) {
                        options.add(new ShareOption(activity.getString(R.string.share_qq_title), R.mipmap.ic_qq, 1, false));
                    }
                    options.add(new ShareOption(activity.getString(R.string.share_other_title), R.mipmap.ic_else, -3, false));
                }
                // The circle entry needs circle sharing on the content, a circle integer resource
                // below 1001 and non-image content.
                if (content.isCircleShare() && activity.getResources().getInteger(R.integer.circle) < 1001 && !content.isShareImage()) {
                    options.add(new ShareOption(activity.getString(R.string.share_timeline_title), R.mipmap.ic_social, -1, false));
                }
                if (content.isCopyToShare() && !content.isShareImage() && shareChannels.contains("1") && !miniProgramShare) {
                    options.add(new ShareOption(activity.getString(R.string.share_copy_title), R.mipmap.ic_copylink, -2, false));
                }
            }
        }

        @Override
        public ShareItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout params declared on the item's root in
            // XML are not applied.
            return new ShareItemHolder(activity.getLayoutInflater().inflate(R.layout.view_share_item, null));
        }

        @Override
        public void onBindViewHolder(ShareItemHolder holder, int position) {
            ShareOption option = options.get(position);
            // An entry without a title renders as a blank cell, and ShareItemHolder ignores clicks
            // on it.
            if (option == null || option.title == null) {
                holder.iv.setImageResource(0);
                holder.tv.setText("");
                return;
            }
            holder.iv.setImageResource(option.iconRes);
            holder.tv.setText(option.title);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    /**
     * One grid entry: its label, icon, the type code the click handler and createProvider switch
     * on, and whether it targets the WeChat timeline.
     */
    public class ShareOption {
        public String title;
        public int iconRes;
        public int type;
        public boolean timeline;

        public ShareOption(String title, int iconRes, int type, boolean timeline) {
            this.title = title;
            this.iconRes = iconRes;
            this.type = type;
            this.timeline = timeline;
        }

        /**
         * Types 0, 1 and 2 give Weibo, QQ and QZone providers, types 3 to 5 all give the WeChat
         * provider, and any other type returns null.
         */
        public ShareProvider createProvider() {
            ShareProvider provider = null;
            switch (type) {
                case 0:
                    provider = new WeiboShareProvider(activity, MLHermes.getPlatform(Platform.Type.WEIBO));
                    break;
                case 1:
                    provider = new QQShareProvider(activity, MLHermes.getPlatform(Platform.Type.QQ));
                    break;
                case 2:
                    provider = new QZoneShareProvider(activity, MLHermes.getPlatform(Platform.Type.QQ));
                    break;
                case 3:
                case 4:
                case 5:
                    provider = new WechatShareProvider(activity, MLHermes.getPlatform(Platform.Type.WECHAT));
                    break;
            }

            return provider;
        }
    }

    /**
     * Compares the API level reported by the installed WeChat with a fixed minimum; together with
     * isAndroid11OrAbove it selects the direct SDK image path.
     */
    public boolean isWeChatTimelineSupported() {
        return wxApi.getWXAppSupportAPI() >= 654314752;
    }

    /**
     * VERSION_CODES.R is API level 30.
     */
    public boolean isAndroid11OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Registered in share(); forwards new intents, activity results and destruction to the
     * provider of the latest click, and ignores them while no option has been clicked.
     */
    private ActivityListener activityListener = new ActivityListener() {
        @Override
        public void onNewIntent(Intent intent) {
            if (provider != null) {
                provider.onNewIntent(intent);
            }
        }

        @Override
        public void onDestroy() {
            if (provider != null) {
                provider.dispose();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (provider != null) {
                provider.onActivityResult(requestCode, resultCode, data);
            }
        }
    };
}
