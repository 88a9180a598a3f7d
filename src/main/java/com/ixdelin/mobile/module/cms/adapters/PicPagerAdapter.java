/*
 * Shows a swipeable gallery of a Cms item's pictures, building a new zoomable TouchImageView for
 * each page. instantiateItem picks one of three loading paths from the picture string. A name
 * ending in .gif is downloaded raw and played as an animated GifDrawable. A string starting with
 * the file separator is loaded as a local file. Anything else is resolved to an absolute URL. A
 * long press offers a single save action, which writes the displayed bitmap to external storage
 * and registers it with the media scanner.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.widget.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.ResponseBody;
import pl.droidsonroids.gif.GifDrawable;

public class PicPagerAdapter extends PagerAdapter{

    private Context context;
    private ArrayList<Cms.PicItem> picItems;

    public PicPagerAdapter(Context context, ArrayList<Cms.PicItem> picItems) {
        this.context = context;
        this.picItems = picItems;
    }

    @Override
    public int getCount() {
        return picItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is a new view that is also returned as the page key, so isViewFromObject
        // compares by identity.
        final TouchImageView imageView = new TouchImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog has one item, so any choice means save.
                new AlertDialog.Builder(context)
                        .setItems(new String[]{context.getString(R.string.dialog_save_photo)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveImage(imageView);
                            }
                        }).show();
                return true;
            }
        });

        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        String imgUrl = picItems.get(position).getPic();
        // The extension check ignores case, so .GIF also takes this path. The placeholder is set
        // first and stays in place until the decoded GIF replaces it.
        if(imgUrl.toLowerCase().endsWith(".gif")) {
            imageView.setImageResource(R.mipmap.def_item_details);
            CommonApiManager.getInstance().downloadFile(imgUrl, new ApiCallbacks.ApiCallback() {
                @Override
                public void onSuccess(Object t) {
                    onGifLoaded((ResponseBody) t);
                }

                @Override
                public void onFail(Throwable error) {}

                public void onGifLoaded(ResponseBody response) {
                    try {
                        // The whole body is read into memory before decoding. A read or decode
                        // error is only printed, and the placeholder remains.
                        GifDrawable gifDrawable = new GifDrawable(response.bytes());
                        imageView.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (imgUrl.startsWith(File.separator)) {
            // A path starting with the file separator is treated as a local file. Both loaders
            // show the same drawable as placeholder and on error.
            ImageLoader.with(context)
                    .load(new File(imgUrl))
                    .error(R.mipmap.def_item_details)
                    .placeholder(R.mipmap.def_item_details)
                    .into(imageView);
        } else {
            ImageLoader.with(context)
                    .load(ImageUrls.toAbsoluteUrl(imgUrl))
                    .error(R.mipmap.def_item_details)
                    .placeholder(R.mipmap.def_item_details)
                    .into(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the view created for this page. It is not reused afterwards.
        container.removeView((View) object);
    }

    /**
     * Saves the currently shown drawable as a JPEG at quality 85 under a DCIM subfolder, named
     * with a random UUID. It then asks the media scanner to index the file and shows a toast.
     */
    private void saveImage(ImageView imageView) {
        /**save image in the phone*/
        String fileName= UUID.randomUUID().toString();
        String storePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Ixdelin";
        File dirs = new File(storePath);
        // The mkdirs result is ignored. If the folder cannot be created, opening the stream throws
        // and the catch below handles it.
        dirs.mkdirs();
        File file = new File(storePath,fileName+".jpg");
        try (FileOutputStream out=new FileOutputStream(file)) {
            // Only a BitmapDrawable can be saved. A GifDrawable or any other drawable makes the
            // cast throw. The file is then deleted, and the method returns before the scan and the
            // toast.
            Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
        } catch (Exception e) {
            file.delete();
            return;
        }
        //update to gallery
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);

        ToastUtils.show(context, context.getString(R.string.dialog_save_success));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
