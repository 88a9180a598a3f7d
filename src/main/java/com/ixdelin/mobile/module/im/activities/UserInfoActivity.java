/*
 * Shows one user's card. A Member comes from the "member" extra or, failing that, is parsed with
 * Gson from the "member_gson" JSON string. Its name, signature and round avatar are then bound to
 * the layout.
 */
package com.ixdelin.mobile.module.im.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.models.Member;

/**
 * A user's card: extra "member" (Member), or "member_gson" (its JSON) when opened through
 * &lt;app_id&gt;://module.im.userinfo.
 */
public class UserInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mim_activity_user_info);
        Member member = (Member) getIntent().getSerializableExtra("member");
        // The JSON extra is read only when the serialized extra is absent.
        if (member == null && getIntent().getStringExtra("member_gson") != null) {
            member = new Gson().fromJson(getIntent().getStringExtra("member_gson"), Member.class);
        }
        // With neither extra the screen closes at once, and the return keeps the binding below
        // from running on a null member.
        if (member == null) {
            finish();
            return;
        }
        // A set remark name replaces the nick name in both the title and the name view.
        String name = member.getRemarkName() != null ? member.getRemarkName() : member.getNickName();
        setTitle(name);
        ((TextView) findViewById(R.id.user_info_name)).setText(name);
        ((TextView) findViewById(R.id.user_info_signature)).setText(member.getSignature());
        // Requests a 60 by 60 cropped thumbnail of the icon, drawn as a circle, with the default
        // user image shown while it loads.
        ImageLoader.with(this)
                .load(ImageUrls.getCropThumbnailUrl(this, member.getIcon(), 60, 60))
                .circleCrop()
                .placeholder(R.mipmap.ic_user)
                .into((ImageView) findViewById(R.id.user_info_icon));
    }
}
