/*
 * Lists the replies to the article named by the "id" extra and deletes one on request. onCreate
 * gives the ReplyAdapter the list and the current user id, then loads one page from skip 0, newest
 * first. onResume hands the adapter the account id again on every resume. deleteReply removes an
 * entry only after the server confirms. The adapter shares this activity's list, so each change is
 * followed by notifyDataSetChanged.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapters.ReplyAdapter;
import com.ixdelin.mobile.module.cms.api.CmsApiManager;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * The replies of an article {id}: like/unlike them, delete one's own (ReplyAdapter).
 */
public class ReplyActivity extends AppCompatActivity {
    /**
     * Final because the adapter holds this same object.
     */
    private final ArrayList<Reply> replies = new ArrayList<>();
    private ReplyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_reply);
        setTitle(R.string.cms_reply_title);
        adapter = new ReplyAdapter(this, replies, AccountManager.getInstance().getUserId(this));
        ((ListView) findViewById(R.id.cms_reply_list)).setAdapter(adapter);
        // Only skip 0 is requested, so the screen holds at most the first page.
        CmsApiManager.getInstance().getReplies(getIntent().getStringExtra("id"), 0, new ApiCallbacks.ApiCallback<MaxResponse<Reply>>() {
            @Override
            public void onSuccess(MaxResponse<Reply> response) {
                if (response.getResults() != null) {
                    replies.addAll(response.getResults());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.show(ReplyActivity.this, R.string.cms_reply_load_failed);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, usually before the load returns, so the id is
        // set twice on a first start.
        adapter.setCurrentUserId(AccountManager.getInstance().getUserId(this));
        adapter.notifyDataSetChanged();
    }

    public void deleteReply(final int position) {
        // The reply is captured now, and on success it is removed by object rather than by
        // position. The right entry therefore goes even if the list shifted while the request was
        // out.
        final Reply reply = replies.get(position);
        CmsApiManager.getInstance().deleteReply(reply.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                replies.remove(reply);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.show(ReplyActivity.this, R.string.cms_reply_delete_failed);
            }
        });
    }
}
