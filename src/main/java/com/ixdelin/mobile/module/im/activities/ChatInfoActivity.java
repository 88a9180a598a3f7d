/*
 * Shows a group's members from the "group" extra in a five-column grid, with no network call. A
 * null member list is shown as empty.
 */
package com.ixdelin.mobile.module.im.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.adapter.GroupMemberAdapter;
import com.ixdelin.mobile.module.im.models.Group;
import com.ixdelin.mobile.module.im.models.Member;

import java.util.ArrayList;

/**
 * A group chat's members (extra "group"), with the add and remove buttons.
 */
public class ChatInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mim_activity_chat_info);
        Group group = (Group) getIntent().getSerializableExtra("group");
        ArrayList<Member> members = group.getMembers() != null ? group.getMembers() : new ArrayList<Member>();
        setTitle(group.getTitle());

        GroupMemberAdapter adapter = new GroupMemberAdapter(this, members, group.getId(), true);
        // The remove button is offered only when the group has more than one member, so a group of
        // one shows none.
        adapter.setShowRemoveButton(members.size() > 1);
        RecyclerView list = (RecyclerView) findViewById(R.id.group_member_list);
        // Five members per row.
        list.setLayoutManager(new GridLayoutManager(this, 5));
        list.setAdapter(adapter);
    }
}
