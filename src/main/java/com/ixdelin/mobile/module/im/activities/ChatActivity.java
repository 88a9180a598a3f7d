/*
 * Opens one conversation, either a group or a single friend, from the intent extras. The chosen id
 * becomes chatId, which keys the message load, the background picker and every message sent.
 * History is fetched once at startup into the shared messages list that the adapter renders.
 * Adapter actions arrive in onMessageAction and are sent, and the message the server returns is
 * appended to the same list. Activity results are passed on to the background picker.
 */
package com.ixdelin.mobile.module.im.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.CommonBaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.adapter.MessageAdapter;
import com.ixdelin.mobile.module.im.api.ImApi;
import com.ixdelin.mobile.module.im.background.ChatBackgroundPicker;
import com.ixdelin.mobile.module.im.models.Group;
import com.ixdelin.mobile.module.im.models.Member;
import com.ixdelin.mobile.module.im.models.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat with a group (extra "group") or a friend (extra "member"): its messages, and the chat background picker.
 */
public class ChatActivity extends CommonBaseActivity implements MessageAdapter.MessageListener {
    /**
     * Owned here and shared with the adapter, so changes show only after notifyDataSetChanged.
     */
    private final List<Message> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private ChatBackgroundPicker backgroundPicker;
    private String chatId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mim_activity_chat);
        Group group = (Group) getIntent().getSerializableExtra("group");
        Member member = (Member) getIntent().getSerializableExtra("member");
        // A group extra wins when both extras are present. With neither, chatId stays null and the
        // title is left unchanged.
        if (group != null) {
            chatId = group.getId();
            setTitle(group.getTitle());
        } else if (member != null) {
            chatId = member.getId();
            // The remark name is preferred over the nick name, the same choice UserInfoActivity
            // makes.
            setTitle(member.getRemarkName() != null ? member.getRemarkName() : member.getNickName());
        }

        RecyclerView list = (RecyclerView) findViewById(R.id.chat_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The third argument tells the adapter whether this is a group chat.
        adapter = new MessageAdapter(this, messages, group != null);
        adapter.setListener(this);
        list.setAdapter(adapter);

        // Built after chatId is set, because the picker is given this chat's id.
        backgroundPicker = new ChatBackgroundPicker(this, chatId);
        findViewById(R.id.chat_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundPicker.show();
            }
        });

        ImApi.getInstance().getMessages(chatId, new ApiCallbacks.ApiCallback<MaxResponse<Message>>() {
            @Override
            public void onSuccess(MaxResponse<Message> response) {
                // Clearing first makes each load a full replacement rather than an append.
                messages.clear();
                if (response.getResults() != null) {
                    messages.addAll(response.getResults());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
            }
        });
    }

    @Override
    public void onMessageAction(String content) {
        String sender = null;   // the name the notice shows: the packet's sender in this chat
        // Every message is scanned and the last match wins, taking its remark name, or its name
        // when that is null. For example, content "p:get42" becomes the prefix "p:send:42", and a
        // message whose content starts with that prefix supplies the sender.
        for (Message sent : messages) {
            if (sent.getContent() != null && sent.getContent().startsWith(content.replace(":get", ":send:"))) {
                sender = sent.getRemarkName() != null ? sent.getRemarkName() : sent.getName();
            }
        }
        // When no message matched, sender stays null and the request body leaves remarkName out.
        ImApi.getInstance().sendMessage(chatId, AccountManager.getInstance().getUserId(this), content, sender,
                new ApiCallbacks.ApiCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        // The server's copy of the sent message goes at the end, after the history
                        // loaded at startup.
                        messages.add(message);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the background picker unfiltered; this activity handles none
        // itself.
        backgroundPicker.onActivityResult(requestCode, resultCode, data);
    }
}
