/*
 * Loads one article by the "id" extra and shows its title and HTML content after a payment check.
 * The "title" extra is the heading until the article arrives. A new CmsPayManager then checks
 * access: true shows the article at once, otherwise display waits for the manager's onPaid
 * callback. Subclasses change the layout through getLayoutId and add to showArticle.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.api.CmsApiManager;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.pay.CmsPayManager;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;

/**
 * An article {id, title[, desc, imageUrl]}: loads it, lets CmsPayManager check paid content, then shows it.
 */
public class ArticleViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setTitle(getIntent().getStringExtra("title"));
        CmsApiManager.getInstance().getArticle(getIntent().getStringExtra("id"), new ApiCallbacks.ApiCallback<Cms>() {
            @Override
            public void onSuccess(final Cms cms) {
                // The load can finish after the user has left, and returning here keeps a
                // finishing activity from touching its views or starting the pay check.
                if (isFinishing()) {
                    return;
                }
                CmsPayManager payManager = new CmsPayManager(ArticleViewActivity.this);
                // The callback is registered before checkAccess is called, so it is in place while
                // the check runs.
                payManager.setCallback(new CmsPayManager.PayCallback() {
                    @Override
                    public void onPaid() {
                        showArticle(cms);
                    }
                });
                if (payManager.checkAccess(cms)) {
                    showArticle(cms);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.show(ArticleViewActivity.this, R.string.cms_article_load_failed);
            }
        });
    }

    /**
     * Called in onCreate before any view lookup. An override must return a layout that holds
     * cms_article_title and cms_article_content, because showArticle looks both up.
     */
    protected int getLayoutId() {
        return R.layout.mcms_activity_article_view;
    }

    protected void showArticle(Cms cms) {
        setTitle(cms.getTitle());
        ((TextView) findViewById(R.id.cms_article_title)).setText(cms.getTitle());
        // Null or empty content leaves the content view as the layout had it. Otherwise the HTML
        // is rendered as styled text.
        if (!TextUtils.isEmpty(cms.getContent())) {
            ((TextView) findViewById(R.id.cms_article_content)).setText(Html.fromHtml(cms.getContent()));
        }
    }
}
