/*
 * Builds and starts navigation intents for in-app screens and outside web pages. Most methods
 * follow one pattern: they set a URI made from the app_id string resource plus a "://module.…"
 * path, set the shared "ixdelin.action.goto" action, add the screen's extras and call
 * startActivity. openCircleSend first asks an unauthenticated user to confirm before it opens the
 * send screen. openCmsDetail waits for an async CMS lookup to choose between the picture and text
 * article screens. openItemDetail hands the call to ItemNavigator.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.models.Cms;

/**
 * Simplify code of starting activity
 */

public class AppNavigator {

   /**
    * Finishes the calling Activity on every path that starts the send screen, so the context must
    * be an Activity. If the user cancels the login dialog, nothing is started and the Activity
    * stays open.
    */
   public static void openCircleSend(final Activity context, final String date) {
      if (AccountManager.getInstance().needsLogin(context)) {//未登录，提示需要登录
         AlertDialog.Builder aDialog = new AlertDialog.Builder(context);
         aDialog.setMessage(context.getString(R.string.mcommon_share_need_to_login));
         aDialog.setPositiveButton(context.getString(R.string.mcommon_share_login_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // On confirm, the send screen is started before the login flow and then the caller
               // finishes. The login screen is started last, so it should open above the send
               // screen.
               Intent intent = new Intent();
               intent.setData(Uri.parse(context.getString(R.string.app_id)
                     .concat("://module.circle.send")));
               intent.setAction("ixdelin.action.goto");
               intent.putExtra("intent_key_send_share_date", date);
               context.startActivity(intent);
               LoginLauncher.loginWithAliAuth(context);
               context.finish();
            }
         }).setNegativeButton(context.getString(R.string.mcommon_share_login_cancel), null).create().show();
      } else {
         // A user who is already signed in skips the dialog and gets the same send intent at once.
         Intent intent = new Intent();
         intent.setData(Uri.parse(context.getString(R.string.app_id)
               .concat("://module.circle.send")));
         intent.setAction("ixdelin.action.goto");
         intent.putExtra("intent_key_send_share_date", date);
         context.startActivity(intent);
         context.finish();
      }


   }

   /**
    * 商品主页
    */
   public static void openProductDetail(Context context, String productId) {
      Intent intent = new Intent();
      intent.setData(Uri.parse(context.getString(R.string.app_id)
            .concat("://module.product.detail")));
      intent.setAction("ixdelin.action.goto");
      intent.putExtra("id", productId);
      context.startActivity(intent);
   }

   /**
    * 商家主页
    */
   public static void openShopDetail(Context context, String shopId, String title) {
      Intent intent = new Intent();
      intent.setData(Uri.parse(context.getString(R.string.app_id)
            .concat("://module.shop.detail")));
      intent.setAction("ixdelin.action.goto");
      intent.putExtra("id", shopId);
      intent.putExtra("title", title);
      context.startActivity(intent);
   }

   /**
    * 跳转商品的团购页面
    */
   public static void openProductGroupDetail(Context context, String productId, String groupId) {
      Intent intent = new Intent();
      intent.setData(Uri.parse(context.getString(R.string.app_id)
            .concat("://module.product.group.detail")));
      intent.setAction("ixdelin.action.goto");
      // Integer.valueOf throws NumberFormatException when either id is null or not numeric, for
      // example "12a". The extras are stored as Integer here, not String, so the receiver must
      // read them as ints.
      intent.putExtra("product_id",  Integer.valueOf(productId));
      intent.putExtra("group_id", Integer.valueOf(groupId));
      context.startActivity(intent);
   }

   /**
    * Opens the item screen by handing the id straight to ItemNavigator.
    */
   public static void openItemDetail(Context context, String itemId) {
      ItemNavigator.openItemDetail(context, itemId);
   }

   /**
    * 商家主页
    */
   public static void openBusinessShop(Context context, String shopId) {
      Intent intent = new Intent();
      intent.setData(Uri.parse(context.getString(R.string.app_id)
            .concat("://module.business.shop")));
      intent.setAction("ixdelin.action.goto");
      intent.putExtra("id", shopId);
      context.startActivity(intent);
   }

   /**
    * 跳转商品的团购页面
    */
   public static void openBusinessGroupDetail(Context context, String productId, String buyId) {
      Intent intent = new Intent();
      intent.setData(Uri.parse(context.getString(R.string.app_id)
            .concat("://module.business.group.detail")));
      intent.setAction("ixdelin.action.goto");
      // The buyId argument is stored under the "group_id" key, the same key that
      // openProductGroupDetail uses. Either id that is not numeric throws NumberFormatException
      // before anything starts.
      intent.putExtra("product_id",  Integer.valueOf(productId));
      intent.putExtra("group_id", Integer.valueOf(buyId));
      context.startActivity(intent);
   }

   public static void openGambleDetail(Context context, String productId) {
      Intent intent = new Intent();
      intent.setData(Uri.parse(context.getString(R.string.app_id)
            .concat("://module.gamble.detail")));
      intent.setAction("ixdelin.action.goto");
      // This screen reads the id under "intent_key_product_id", not the "id" key that the other
      // product screens use.
      intent.putExtra("intent_key_product_id", productId);
      context.startActivity(intent);
   }

   /**
    * 文章详情
    * 会检查打开单图文详情
    */
   public static void openCmsDetail(final Context context, final String id, final String title) {
      // The one intent is filled in by whichever callback runs, so no screen opens until the CMS
      // lookup returns.
      final Intent intent = new Intent();
      CommonApiManager.getInstance().getCmsDetail(id, new ApiCallbacks.ApiCallback() {

         @Override
         public void onSuccess(Object o) {
            // Assumes the success payload is a Cms. Any other type throws ClassCastException here.
            Cms  cms = (Cms)o;
            handleCms(cms);
         }

         public void handleCms(Cms cms) {
            // Type 2 goes to the picture-detail screen and every other type goes to the normal
            // article screen. Both routes pass the same id and title extras.
            if (cms.getType() == 2) {
               intent.setData(Uri.parse(context.getString(R.string.app_id)
                     .concat("://module.cms.pic.detail")));
               intent.setAction("ixdelin.action.goto");
               intent.putExtra("id", id);
               intent.putExtra("title", title);
               context.startActivity(intent);
            } else {
               intent.setData(Uri.parse(context.getString(R.string.app_id)
                     .concat("://module.cms.detail")));
               intent.setAction("ixdelin.action.goto");
               intent.putExtra("id", id);
               intent.putExtra("title", title);
               context.startActivity(intent);
            }
         }

         @Override
         public void onFail(Throwable error) {
            // If the lookup fails, the user still reaches the article, through the plain CMS
            // detail screen.
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                  .concat("://module.cms.detail")));
            intent.setAction("ixdelin.action.goto");
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            context.startActivity(intent);
         }
      });
   }

   /**
    * 打开普通网页
    */
   public static void openUrl(Context context, String url) {
      // Any exception is printed and dropped. That covers a null url failing in Uri.parse and an
      // ActivityNotFoundException when no app can view the URI, so the caller gets no failure
      // signal.
      try {
         Uri uri = Uri.parse(url);
         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
         context.startActivity(intent);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
