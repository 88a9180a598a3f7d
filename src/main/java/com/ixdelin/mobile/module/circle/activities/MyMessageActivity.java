/*
 * Loads the comment list for the signed-in user's id and lets the user reply to one comment.
 * onCreate wires an adapter to the shared comments list and loads it once through
 * CircleApiManager. replyComment opens an input dialog and, on send, posts a reply built from the
 * current account and the chosen comment. A successful reply is inserted at the top of the same
 * list. A failure in either call shows the same error toast.
 */
package com.ixdelin.mobile.module.circle.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.adapter.CommentAdapter2;
import com.ixdelin.mobile.module.circle.api.CircleApiManager;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.circle.utils.CommentInputDialog;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;

/**
 * My circle messages: the comments and likes on my circles; a comment can be answered.
 */
public class MyMessageActivity extends AppCompatActivity {
    /**
     * The list is final and shared with the adapter, so loads and replies change it in place and
     * then notify the adapter.
     */
    private final ArrayList<Comment> comments = new ArrayList<>();
    private CommentAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcircle_activity_my_message);
        adapter = new CommentAdapter2(this, comments);
        ((ListView) findViewById(R.id.message_list)).setAdapter(adapter);
        CircleApiManager.getInstance().loadMyComments(AccountManager.getInstance().getUserId(this),
                new ApiCallbacks.ApiCallback<MaxResponse<Comment>>() {
                    @Override
                    public void onSuccess(MaxResponse<Comment> response) {
                        // Each successful load replaces the whole list; a null result set leaves
                        // it empty.
                        comments.clear();
                        if (response.getResults() != null) {
                            comments.addAll(response.getResults());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        ToastUtils.show(MyMessageActivity.this, R.string.fragment_circle_response_error);
                    }
                });
    }

    /**
     * position must be a valid index into comments. The reply targets that comment's author and
     * its circle.
     */
    public void replyComment(int position) {
        final Comment comment = comments.get(position);
        // The hint is the reply string, then a space, then the nickname of the comment's author.
        String hint = getString(R.string.activity_circle_my_message_reply) + " " + comment.getUser().getNickname();
        CommentInputDialog.show(this, hint, new CommentInputDialog.Callback() {
            @Override
            public void onSend(String text) {
                // The sender is built from the stored account id and nickname, not fetched from
                // the server.
                User me = new User();
                me.setId(AccountManager.getInstance().getUserId(MyMessageActivity.this));
                me.setNickname(AccountManager.getInstance().getNickName(MyMessageActivity.this));
                // Passes the original circle id, the host user and the friend-circle flag through,
                // with the comment's author as the user being replied to.
                CircleApiManager.getInstance().addComment(comment.getShuoId(), text, me, comment.getUser(),
                        comment.getHostUser(), comment.isFriendCircle(), new ApiCallbacks.ApiCallback<Comment>() {
                            @Override
                            public void onSuccess(Comment reply) {
                                // Inserting at index 0 puts the new reply first without reloading
                                // from the server.
                                comments.add(0, reply);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                ToastUtils.show(MyMessageActivity.this, R.string.fragment_circle_response_error);
                            }
                        });
            }
        });
    }
}
