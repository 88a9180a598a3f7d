/*
 * Shows a video article with the same flow as ArticleViewActivity in a video layout. showArticle
 * adds playback of the article's video after the title and text.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.VideoView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.Cms;

/**
 * A video article {id, title}: its video above the text.
 */
public class VideoArticleViewActivity extends ArticleViewActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mcms_activity_video_article_view;
    }

    @Override
    protected void showArticle(Cms cms) {
        super.showArticle(cms);
        // With no video address the view is left idle. Otherwise the address is parsed into a URI
        // and playback starts at once.
        if (!TextUtils.isEmpty(cms.getVideo())) {
            VideoView videoView = (VideoView) findViewById(R.id.cms_video);
            videoView.setVideoURI(Uri.parse(cms.getVideo()));
            videoView.start();
        }
    }
}
