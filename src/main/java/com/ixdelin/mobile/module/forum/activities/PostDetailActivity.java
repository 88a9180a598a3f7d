/*
 * Loads one post by its "postId" extra and shows its title and body, an optional vote list, and up
 * to 100 replies. Replies live in one list that PostReplyAdapter reads, and each network callback
 * changes that list in place and then notifies the adapter. Nested reply entries ("replyStorey")
 * are edited locally as a Gson JsonArray. The whole array is sent back through updateReply, and
 * the reply at the same position is replaced by the server's copy. Voting and replying first check
 * login and show LoginPrompt if needed; deleting a reply makes no such check.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.PostReplyAdapter;
import com.ixdelin.mobile.module.forum.adapter.VoteAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.home.LoginPrompt;
import com.ixdelin.mobile.module.forum.listener.ReplyActionListener;
import com.ixdelin.mobile.module.forum.models.Option;
import com.ixdelin.mobile.module.forum.models.Post;
import com.ixdelin.mobile.module.forum.models.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

/**
 * 帖子详情 ("postId"): 正文、投票与回复.
 */
public class PostDetailActivity extends AppCompatActivity implements ReplyActionListener {

    /**
     * Taken from the "postId" extra and passed unchecked to every request; it is null if the
     * starter omits the extra.
     */
    private String postId;
    private TextView titleView;
    private TextView contentView;
    private RecyclerView voteList;
    private View voteButton;
    /**
     * Set only in loadPost, when the post has type 2 and non-null options; the vote button is made
     * visible only in that same branch.
     */
    private VoteAdapter voteAdapter;
    /**
     * The adapter's backing list, kept as the same object; callbacks clear, refill, replace or
     * remove entries in place so the adapter always sees current data.
     */
    private List<Reply> replies = new ArrayList<>();
    private PostReplyAdapter replyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mforum_activity_post_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        postId = getIntent().getStringExtra("postId");
        titleView = (TextView) findViewById(R.id.post_title);
        contentView = (TextView) findViewById(R.id.post_content);
        voteList = (RecyclerView) findViewById(R.id.vote_list);
        voteList.setLayoutManager(new LinearLayoutManager(this));
        voteButton = findViewById(R.id.vote_btn);
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote();
            }
        });
        // The activity is passed as the ReplyActionListener, so reply rows call back into onReply,
        // onMoreOptions and onDeleteForward with list positions.
        replyAdapter = new PostReplyAdapter(this, replies, this);
        ((ListView) findViewById(R.id.reply_list)).setAdapter(replyAdapter);

        // Both requests are started together, and their callbacks touch different views, so the
        // order in which they finish does not matter.
        loadPost();
        loadReplies();
    }

    private void loadPost() {
        ForumApi.getInstance().getPost(postId, new ApiCallbacks.ApiCallback<Post>() {
            @Override
            public void onSuccess(Post post) {
                titleView.setText(post.getTitle());
                contentView.setText(post.getContent());
                // Only a type-2 post with non-null options gets the vote UI; a type-2 post with
                // null options is shown like any other post.
                if (post.getType() == 2 && post.getOptions() != null) {
                    voteAdapter = new VoteAdapter(PostDetailActivity.this, post, post.getVoteType());
                    voteList.setAdapter(voteAdapter);
                    voteList.setVisibility(View.VISIBLE);
                    // The button is offered only when isVote() is false and the expiry, in epoch
                    // milliseconds, is still ahead of the clock. For example, an expiry 1000 ms
                    // from now shows the button, while an expiry equal to the current time hides
                    // it.
                    boolean open = !post.isVote() && post.getVoteExpirationTime() > System.currentTimeMillis();
                    voteButton.setVisibility(open ? View.VISIBLE : View.GONE);
                } else {
                    voteList.setVisibility(View.GONE);
                    voteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.show(PostDetailActivity.this, R.string.forum_activity_post_detail_load_failed);
            }
        });
    }

    private void loadReplies() {
        // Requests skip 0 and limit 100, so only the first 100 replies are shown, in the "storey"
        // order that ForumApi asks for.
        ForumApi.getInstance().fetchReplies(postId, 0, 100, new ApiCallbacks.ApiCallback<MaxResponse<Reply>>() {
            @Override
            public void onSuccess(MaxResponse<Reply> response) {
                replies.clear();
                replies.addAll(response.getResults());
                // The adapter's collection of row adapters is emptied along with the data before
                // the redraw.
                replyAdapter.getReplyAdapters().clear();
                replyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.show(PostDetailActivity.this, R.string.forum_activity_post_detail_load_failed);
            }
        });
    }

    private void vote() {
        // Login is checked before the selection is read, so a guest is prompted even when options
        // are already picked.
        if (AccountManager.getInstance().needsLogin(this)) {
            LoginPrompt.show(this);
            return;
        }
        List<Option> options = voteAdapter.getSelectedOptions();
        if (options.isEmpty()) {
            ToastUtils.show(this, R.string.forum_activity_vote_select_none);
            return;
        }
        ForumApi.getInstance().vote(postId, options, new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                ToastUtils.show(PostDetailActivity.this, R.string.forum_activity_vote_success);
                // After a successful vote only the button is hidden; the post is not reloaded, so
                // the vote list keeps the state it had when loaded.
                voteButton.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.show(PostDetailActivity.this, R.string.forum_activity_vote_failed);
            }
        });
    }

    @Override
    public void onReply(final int position) {
        if (AccountManager.getInstance().needsLogin(this)) {
            LoginPrompt.show(this);
            return;
        }
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setView(input)
                .setNegativeButton(R.string.activity_post_detail_cancel, null)
                .setPositiveButton(R.string.forum_activity_post_detail_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank or whitespace-only text closes the dialog without sending
                        // anything.
                        String text = input.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // The new entry is appended to a converted copy of the reply's existing
                        // entries, with "user", "content" and a UTC "createdAt". The full array is
                        // then sent.
                        JsonArray storeys = storeys(replies.get(position));
                        JsonObject storey = new JsonObject();
                        storey.add("user", currentUser());
                        storey.addProperty("content", text);
                        storey.addProperty("createdAt", isoNow());
                        storeys.add(storey);
                        updateStoreys(position, storeys);
                    }
                })
                .show();
    }

    @Override
    public void onMoreOptions(final int position) {
        // Unlike voting and replying, this path makes no login check before asking for
        // confirmation.
        new AlertDialog.Builder(this)
                .setMessage(R.string.forum_activity_post_detail_delete_reply)
                .setNegativeButton(R.string.activity_post_detail_cancel, null)
                .setPositiveButton(R.string.activity_my_post_del, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ForumApi.getInstance().deleteReply(replies.get(position).getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody body) {
                                replies.remove(position);
                                replyAdapter.getReplyAdapters().clear();
                                replyAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                ToastUtils.show(PostDetailActivity.this, R.string.activity_my_post_del_failed);
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public void onDeleteForward(int forwardPosition, int replyPosition) {
        JsonArray storeys = storeys(replies.get(replyPosition));
        storeys.remove(forwardPosition);
        updateStoreys(replyPosition, storeys);
    }

    /** Saves the forwards of a reply; the row then shows them all. */
    private void updateStoreys(final int position, JsonArray storeys) {
        // The body has the form {"replyStorey":[...]}, so the server always receives the complete
        // array rather than a single change.
        JsonObject body = new JsonObject();
        body.add("replyStorey", storeys);
        ForumApi.getInstance().updateReply(replies.get(position).getId(), body.toString(), new ApiCallbacks.ApiCallback<Reply>() {
            @Override
            public void onSuccess(Reply reply) {
                // The Reply returned by the server replaces the local one, so the row shows what
                // was saved rather than the local edit.
                replies.set(position, reply);
                replyAdapter.notifyReplyChanged(position);
                replyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.show(PostDetailActivity.this, R.string.forum_activity_post_detail_reply_failed);
            }
        });
    }

    /**
     * Gson's toJsonTree turns the reply's entries into a new JsonArray that can be edited without
     * touching the Reply; a null entry list becomes an empty array.
     */
    private static JsonArray storeys(Reply reply) {
        if (reply.getReplyStorey() == null) {
            return new JsonArray();
        }
        return new Gson().toJsonTree(reply.getReplyStorey()).getAsJsonArray();
    }

    /**
     * The author object uses the keys "id", "nickName" and "icon", the same shape
     * ForumApi.currentUser builds for posts and replies.
     */
    private JsonObject currentUser() {
        JsonObject user = new JsonObject();
        user.addProperty("id", AccountManager.getInstance().getUserId(this));
        user.addProperty("nickName", AccountManager.getInstance().getNickName(this));
        user.addProperty("icon", AccountManager.getInstance().getIcon(this));
        return user;
    }

    private static String isoNow() {
        // A fixed US locale keeps the digits ASCII, and with the zone set to UTC the literal 'Z'
        // correctly marks the text as UTC, in the form yyyy-MM-ddTHH:mm:ss.SSSZ.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
