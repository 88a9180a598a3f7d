/*
 * Lists the current user's messages in a ListView and lets the user answer one of them through a
 * dialog. onCreateView creates the adapter over the messages list and then calls loadMessages,
 * which fetches one page for the account's user id and refills that same list in place. The
 * adapter is given the fragment itself. replyToMessage is public and takes a row position: it
 * opens an input dialog and sends the trimmed text as a reply to that message's post.
 */
package com.ixdelin.mobile.module.forum.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.MyMessageAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.MyMessage;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * 我的消息: 别人对我的帖子或回复的回复.
 */
public class MessageFragment extends Fragment {

    /**
     * The adapter holds this list instance, so loads refill it with clear and addAll and then
     * notify the adapter, instead of assigning a new list.
     */
    private ArrayList<MyMessage> messages = new ArrayList<>();
    private MyMessageAdapter adapter;
    /**
     * Visible when a load returns no messages or fails.
     */
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mforum_fragment_message, container, false);
        emptyView = view.findViewById(R.id.empty);
        adapter = new MyMessageAdapter(this, messages);
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
        // Runs only after adapter and emptyView are assigned, because both callbacks use them.
        loadMessages();
        return view;
    }

    private void loadMessages() {
        // Requests a single page with skip 0 and limit 100; nothing fetches later pages, so only
        // the first 100 messages are ever shown.
        ForumApi.getInstance().fetchMessages(AccountManager.getInstance().getUserId(getActivity()), 0, 100,
                new ApiCallbacks.ApiCallback<MaxResponse<MyMessage>>() {
                    @Override
                    public void onSuccess(MaxResponse<MyMessage> response) {
                        // Clearing first makes a reload replace the rows instead of appending to
                        // them; for example, 0 results leave the list empty and make emptyView
                        // visible.
                        messages.clear();
                        messages.addAll(response.getResults());
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // A failure always shows the empty view and leaves any earlier rows in the
                        // list.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void replyToMessage(int position) {
        // position must be a valid index into messages; otherwise get throws
        // IndexOutOfBoundsException.
        final MyMessage message = messages.get(position);
        final EditText input = new EditText(getActivity());
        new AlertDialog.Builder(getActivity())
                .setView(input)
                .setNegativeButton(R.string.activity_post_detail_cancel, null)
                .setPositiveButton(R.string.forum_activity_post_detail_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whitespace-only input trims to empty and sends nothing, and the dialog
                        // closes either way.
                        String text = input.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // The reply is addressed to the message's post id; the message itself is
                        // not referenced.
                        ForumApi.getInstance().sendReply(message.getPostId(), text, new ApiCallbacks.ApiCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody body) {
                                // Success only shows a toast; the message list is not reloaded.
                                ToastUtils.show(getActivity(), R.string.forum_activity_post_detail_reply_success);
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                ToastUtils.show(getActivity(), R.string.forum_activity_post_detail_reply_failed);
                            }
                        });
                    }
                })
                .show();
    }
}
