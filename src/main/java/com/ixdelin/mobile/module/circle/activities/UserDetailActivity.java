/*
 * Shows a user's profile from the user passed as a serializable extra: the nickname as title and
 * name text, the signature below it, and the icon as a round thumbnail.
 */
package com.ixdelin.mobile.module.circle.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;

/**
 * A user's profile (extra "intent_key_user").
 */
public class UserDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcircle_activity_user_detail);
        User user = (User) getIntent().getSerializableExtra("intent_key_user");
        setTitle(user.getNickname());
        ((TextView) findViewById(R.id.user_detail_name)).setText(user.getNickname());
        ((TextView) findViewById(R.id.user_detail_signature)).setText(user.getSignature());
        // ImageUrls first turns the icon into a cropped 60 by 60 thumbnail address. The
        // placeholder shows until the image arrives, and circleCrop clips the image to a circle
        // before it goes into the view.
        ImageLoader.with(this)
                .load(ImageUrls.getCropThumbnailUrl(this, user.getIcon(), 60, 60))
                .placeholder(R.drawable.ic_timeline_head)
                .circleCrop()
                .into((ImageView) findViewById(R.id.user_detail_icon));
    }
}
