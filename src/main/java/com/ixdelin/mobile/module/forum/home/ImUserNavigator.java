/*
 * Opens the user-info screen of a separate module through an implicit intent. The intent uses a
 * custom goto action and a URI made of the app_id string followed by "://module.im.userinfo". Both
 * methods first check the im integer resource and show a toast, without launching anything, when
 * it is 1001 or more. openUserChat copies six User fields into a JSON object, while openMemberChat
 * serializes the whole Member with Gson. Each passes the JSON as member_gson together with
 * formType 2, and shows a toast if building or starting the intent throws, for example when no
 * activity handles it.
 */
package com.ixdelin.mobile.module.forum.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Member;
import com.ixdelin.mobile.module.forum.models.User;

import org.json.JSONObject;

public class ImUserNavigator {

    public static void openUserChat(Context context, User user) {
        if (context.getResources().getInteger(R.integer.im) >= 1001) {
            ToastUtils.show(context, R.string.fragment_circle_no_im_module);
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("ixdelin.action.goto");
            Uri uri = Uri.parse(context.getString(R.string.app_id) + "://module.im.userinfo");
            intent.setData(uri);
            // Keys differ from the getter names: getNickname() is stored as nickName and
            // getRemarkname() as remarkName.
            JSONObject object = new JSONObject();
            object.put("id", user.getId());
            object.put("background", user.getBackground());
            object.put("icon", user.getIcon());
            object.put("nickName", user.getNickname());
            object.put("signature", user.getSignature());
            object.put("remarkName", user.getRemarkname());
            intent.putExtra("formType", 0x2);
            intent.putExtra("member_gson", object.toString());
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(context, R.string.fragment_circle_no_im_module);
        }
    }

    public static void openMemberChat(Context context, Member member) {
        if (context.getResources().getInteger(R.integer.im) >= 1001) {
            ToastUtils.show(context, R.string.fragment_circle_no_im_module);
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction("ixdelin.action.goto");
            Uri uri = Uri.parse(context.getString(R.string.app_id) + "://module.im.userinfo");
            intent.setData(uri);
            intent.putExtra("member_gson", new Gson().toJson(member));
            intent.putExtra("formType", 0x2);
            context.startActivity(intent);
        } catch (Exception e) {
            // Unlike openUserChat, this failure path prints the stack trace and shows the
            // no-user-module message.
            e.printStackTrace();
            ToastUtils.show(context, R.string.search_user_toast_no_user_module);
        }

    }
}
