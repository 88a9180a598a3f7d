/*
 * Shows a picture article with the same loading and pay check as ArticleViewActivity, in a layout
 * with a pager. showArticle adds the article's pictures as pages after the base title and text.
 */
package com.ixdelin.mobile.module.cms.activities;

import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapters.PicPagerAdapter;
import com.ixdelin.mobile.module.cms.models.Cms;

import java.util.ArrayList;

/**
 * A picture article {id, title}: its pictures in a pager (PicPagerAdapter).
 */
public class PicArticleViewActivity extends ArticleViewActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mcms_activity_pic_article_view;
    }

    @Override
    protected void showArticle(Cms cms) {
        super.showArticle(cms);
        // A null picture list becomes an empty one, so the pager still gets an adapter and simply
        // shows no pages.
        ArrayList<Cms.PicItem> pics = cms.getPics() != null ? cms.getPics() : new ArrayList<Cms.PicItem>();
        ((ViewPager) findViewById(R.id.cms_pic_pager)).setAdapter(new PicPagerAdapter(this, pics));
    }
}
