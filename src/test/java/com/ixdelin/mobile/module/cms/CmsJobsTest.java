/*
 * Robolectric tests of the CMS module against TestBackend. They cover the category pager and
 * article list, paying for an article with points, opening an article by id by its type, paging of
 * the category grid, the picture-article pager with saving a picture, and likes and deletes in the
 * reply list. setUp logs out, so each test is signed out unless it signs in itself. The helpers
 * read and click the latest dialog, and awaitStarted waits for activity starts that happen only
 * after a backend answer.
 */
package com.ixdelin.mobile.module.cms;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.PicArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.ReplyActivity;
import com.ixdelin.mobile.module.cms.adapters.CmsListAdapter;
import com.ixdelin.mobile.module.cms.adapters.CmsTypeGridAdapter;
import com.ixdelin.mobile.module.cms.adapters.CmsTypePagerAdapter;
import com.ixdelin.mobile.module.cms.adapters.PicPagerAdapter;
import com.ixdelin.mobile.module.cms.adapters.ReplyAdapter;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.cms.pay.CmsPayManager;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CmsJobsTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Logging out first keeps account state from one test out of the next.
        AccountManager.getInstance().logout(app);
    }

    private AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idling the main looper after the click runs the work the button posted, so callers can check
     * results right away.
     */
    private void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A one-element array carries the intent out of the lambda, because getNextStartedActivity
     * consumes the intent it returns.
     */
    private Intent awaitStarted() {
        Intent[] started = new Intent[1];
        TestBackend.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Both "id" and "title" extras are set, matching what the list row passes when it opens an
     * article.
     */
    private ArticleViewActivity openArticle(String id) {
        Intent intent = new Intent(app, ArticleViewActivity.class).putExtra("id", id).putExtra("title", "T");
        return Robolectric.buildActivity(ArticleViewActivity.class, intent).setup().get();
    }

    @Test
    public void categoryTabListsArticlesAndRowTapOpensFreeOrAsksToSignIn() {
        // Free (createdAt 2) sorts ahead of Paid (createdAt 1). The t2 article is outside the
        // opened category and must not be listed, which is why the count is 2.
        backend.insert("cms/articles", "{\"typeId\":\"t1\",\"title\":\"Free\",\"images\":[\"a.jpg\"],\"clickNumber\":7,\"createdAt\":2}");
        String paid = backend.insert("cms/articles", "{\"typeId\":\"t1\",\"title\":\"Paid\",\"isPay\":true,\"xIntegral\":5,\"yIntegral\":9,\"createdAt\":1}");
        backend.insert("cms/articles", "{\"typeId\":\"t2\",\"title\":\"Other\"}");
        ArrayList<CmsType> types = new Gson().fromJson("[{\"objectId\":\"t1\",\"name\":\"News\",\"flag\":1}]", new TypeToken<ArrayList<CmsType>>() {}.getType());
        AppCompatActivity host = host();
        CmsTypePagerAdapter pager = new CmsTypePagerAdapter(host.getSupportFragmentManager(), types, true);
        assertEquals("News", pager.getPageTitle(0));
        Fragment fragment = pager.getItem(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.cms_list);
        CmsListAdapter adapter = (CmsListAdapter) list.getAdapter();
        TestBackend.await(() -> adapter.getItemCount() == 2);

        // Holders are created and bound by hand because the test reads row views without a
        // laid-out RecyclerView.
        CmsListAdapter.CmsViewHolder free = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(free, 0);
        assertEquals("Free", text(free.itemView, R.id.cms_title));
        // The click count is shown in the cms_like field.
        assertEquals("7", text(free.itemView, R.id.cms_like));
        CmsListAdapter.CmsViewHolder paidRow = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(paidRow, 1);
        assertEquals(app.getString(R.string.cms_purchase_tag), text(paidRow.itemView, R.id.cms_pay_befor));
        // A paid row shows the purchase tag and its xIntegral, 5, not the yIntegral of 9.
        assertEquals("5积分", text(paidRow.itemView, R.id.cms_real_integral));

        // A free row opens the article at once and passes the article's title.
        free.itemView.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Free", started.getStringExtra("title"));

        // A paid row tapped while signed out asks the user to sign in. Confirming starts the login
        // deep link, and no pay record is written.
        paidRow.itemView.performClick();
        assertEquals(app.getString(R.string.cms_pay_need_sign_in), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("module.account.login", awaitStarted().getData().getHost());
        assertTrue(backend.list("cms/articles/" + paid + "/pay").isEmpty());
    }

    @Test
    public void payWithPointsInsideTheArticle() {
        // The integral is stored as a string, and the check below reads it back as a string.
        TestBackend.signIn(app, "{\"id\":\"u1\",\"integral\":\"12\"}");
        String id = backend.insert("cms/articles", "{\"title\":\"Paid\",\"content\":\"Secret\",\"isPay\":true,\"xIntegral\":5}");
        ArticleViewActivity article = openArticle(id);
        // The pay prompt appears only after the article loads and states the 5-point price. Until
        // then the content view stays empty.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.cms_pay_message, 5), message());
        assertEquals("", text(article.getWindow().getDecorView(), R.id.cms_article_content));

        // Paying shows the content and writes a pay record naming the article. The balance drops
        // from 12 to 7, and a toast confirms the 5 points spent.
        press(DialogInterface.BUTTON_POSITIVE);
        TestBackend.await(() -> text(article.getWindow().getDecorView(), R.id.cms_article_content).equals("Secret"));
        assertTrue(backend.list("cms/articles/" + id + "/pay").get(0).contains("\"cmsId\":\"" + id + "\""));
        assertEquals("7", AccountManager.getInstance().getIntegral(app));
        assertEquals("已支付5积分", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooFewPointsOrCancelLeavesTheArticle() {
        // 3 points are fewer than the 5 needed, so the low-points message appears instead of the
        // pay prompt, and declining closes the article.
        TestBackend.signIn(app, "{\"id\":\"u1\",\"integral\":\"3\"}");
        ArticleViewActivity low = openArticle(backend.insert("cms/articles", "{\"isPay\":true,\"xIntegral\":5}"));
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.cms_pay_integral_low), message());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(low.isFinishing());

        TestBackend.signIn(app, "{\"id\":\"u1\",\"integral\":\"30\"}");
        // The earlier dialog is cleared so that the await below sees the new article's prompt and
        // not the old one.
        ShadowDialog.reset();
        String id = backend.insert("cms/articles", "{\"isPay\":true,\"xIntegral\":5}");
        ArticleViewActivity cancelled = openArticle(id);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        // With enough points, cancelling still closes the article and records no payment.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());
        assertTrue(backend.list("cms/articles/" + id + "/pay").isEmpty());
    }

    @Test
    public void openArticleByIdPicksTheScreenByType() {
        // type 2 opens PicArticleViewActivity with the id passed on; an unknown id falls back to
        // ArticleViewActivity.
        String pic = backend.insert("cms/articles", "{\"type\":2}");
        CmsPayManager manager = new CmsPayManager(host());
        manager.openArticleById(pic);
        Intent started = awaitStarted();
        assertEquals(PicArticleViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(pic, started.getStringExtra("id"));

        manager.openArticleById("missing");
        assertEquals(ArticleViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void categoryGridPagesHoldEightEach() {
        // Ten categories named c0 to c9 are built.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 10; i++) {
            json.append(i > 0 ? "," : "").append("{\"name\":\"c").append(i).append("\"}");
        }
        ArrayList<CmsType> types = new Gson().fromJson(json + "]", new TypeToken<ArrayList<CmsType>>() {}.getType());
        // Page index 1 holds what remains after the eight on page 0: 10 - 8 = 2 items, and its
        // position 1 is c9.
        CmsTypeGridAdapter second = new CmsTypeGridAdapter(app, types, 1);
        assertEquals(2, second.getCount());
        assertEquals("c9", text(second.getView(1, null, new GridView(app)), R.id.title));
    }

    @Test
    public void pictureArticlePagesAndSavingAPicture() {
        // Two pictures are listed, one a relative name and one a storage path, so the pager has
        // two pages.
        String id = backend.insert("cms/articles", "{\"type\":2,\"title\":\"Album\",\"pics\":[{\"pic\":\"a.jpg\"},{\"pic\":\"/sdcard/b.jpg\"}]}");
        PicArticleViewActivity activity = Robolectric.buildActivity(PicArticleViewActivity.class,
                new Intent(app, PicArticleViewActivity.class).putExtra("id", id)).setup().get();
        ViewPager pager = activity.findViewById(R.id.cms_pic_pager);
        TestBackend.await(() -> pager.getAdapter() != null);
        PicPagerAdapter adapter = (PicPagerAdapter) pager.getAdapter();
        assertEquals(2, adapter.getCount());

        // Saved pictures are expected to land in this directory.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Ixdelin");
        ImageView page = (ImageView) adapter.instantiateItem(new FrameLayout(activity), 0);
        // A page holding a plain color drawable rather than a bitmap saves nothing: there is no
        // toast and no file.
        page.setImageDrawable(new ColorDrawable(0xff000000));
        page.performLongClick();
        dialog().getListView().performItemClick(null, 0, 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(dir.exists() && dir.list().length > 0);

        // Once the page holds a bitmap, saving shows the success toast and writes exactly one
        // file.
        page.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        page.performLongClick();
        dialog().getListView().performItemClick(null, 0, 0);
        assertEquals(app.getString(R.string.dialog_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, dir.list().length);
    }

    @Test
    public void replyListDeleteOwnAndLikeOthers() {
        // The own reply (createdAt 2) comes first and shows delete. The other reply hides it,
        // falls back to the no-nickname string, and shows its zanCount.
        TestBackend.signIn(app, "{\"id\":\"u1\"}");
        backend.insert("cms/replies", "{\"cmsId\":\"a1\",\"userId\":\"u1\",\"nickname\":\"Tom\",\"content\":\"mine\",\"createdAt\":2}");
        String other = backend.insert("cms/replies", "{\"cmsId\":\"a1\",\"userId\":\"u2\",\"content\":\"hi\",\"zanCount\":2,\"createdAt\":1}");
        ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class, new Intent(app, ReplyActivity.class).putExtra("id", "a1")).setup().get();
        ListView list = activity.findViewById(R.id.cms_reply_list);
        TestBackend.await(() -> list.getAdapter().getCount() == 2);
        View own = list.getAdapter().getView(0, null, list);
        View others = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, own.findViewById(R.id.reply_item_del).getVisibility());
        assertEquals(View.GONE, others.findViewById(R.id.reply_item_del).getVisibility());
        assertEquals(app.getString(R.string.common_no_nickname), text(others, R.id.reply_item_name));
        assertEquals("2赞", text(others, R.id.reply_item_zan));

        // Liking raises the count from 2 to 3, sets the adapter's zanChanged flag and stores one
        // zan record for that reply.
        others.findViewById(R.id.reply_item_zan).performClick();
        TestBackend.await(() -> "3赞".equals(text(list.getAdapter().getView(1, null, list), R.id.reply_item_zan)));
        assertTrue(((ReplyAdapter) list.getAdapter()).zanChanged);
        assertEquals(1, backend.list("cms/replies/" + other + "/zan").size());
        // A fresh row is fetched before the second tap, which is expected to undo the like and
        // bring the count back to 2.
        list.getAdapter().getView(1, null, list).findViewById(R.id.reply_item_zan).performClick();
        TestBackend.await(() -> "2赞".equals(text(list.getAdapter().getView(1, null, list), R.id.reply_item_zan)));

        // Deleting the user's own reply shrinks both the list and the stored collection to one.
        own.findViewById(R.id.reply_item_del).performClick();
        TestBackend.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, backend.list("cms/replies").size());
    }

    @Test
    public void twoQuickDeletesRemoveBothReplies() {
        TestBackend.signIn(app, "{\"id\":\"u1\"}");
        backend.insert("cms/replies", "{\"cmsId\":\"a1\",\"userId\":\"u1\",\"content\":\"one\",\"createdAt\":2}");
        backend.insert("cms/replies", "{\"cmsId\":\"a1\",\"userId\":\"u1\",\"content\":\"two\",\"createdAt\":1}");
        ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class, new Intent(app, ReplyActivity.class).putExtra("id", "a1")).setup().get();
        ListView list = activity.findViewById(R.id.cms_reply_list);
        TestBackend.await(() -> list.getAdapter().getCount() == 2);
        // The first delete is started and the main looper is polled before its answer comes back.
        activity.deleteReply(0);
        ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(5000); // the first answer is waiting
        // The second call comes while the list still has two rows, so index 1 still names the
        // second reply. Both deletes are expected to land, leaving the list empty.
        activity.deleteReply(1);
        TestBackend.await(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void likingWhenSignedOutAsksToSignIn() {
        // No sign-in here, because setUp logged out.
        backend.insert("cms/replies", "{\"cmsId\":\"a1\",\"userId\":\"u2\",\"content\":\"hi\"}");
        ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class, new Intent(app, ReplyActivity.class).putExtra("id", "a1")).setup().get();
        ListView list = activity.findViewById(R.id.cms_reply_list);
        TestBackend.await(() -> list.getAdapter().getCount() == 1);
        // A like tapped while signed out starts the login deep link and changes nothing in the
        // stored reply.
        list.getAdapter().getView(0, null, list).findViewById(R.id.reply_item_zan).performClick();
        assertEquals("module.account.login", shadowOf(app).getNextStartedActivity().getData().getHost());
        assertTrue(backend.list("cms/replies").get(0).contains("hi"));
    }
}
