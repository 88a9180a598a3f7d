/*
 * Lists the members passed in the "member" extra in the shared contact layout, with no network
 * call.
 */
package com.ixdelin.mobile.module.im.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.adapter.ContactAdapter;
import com.ixdelin.mobile.module.im.models.Member;

import java.util.ArrayList;

/**
 * The members of a group chat to remove (extras "group_id", "member"), as an indexed contact list.
 */
public class MinusGroupChatActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mim_activity_contacts);
        // The extra is a serialized ArrayList of Member, hence the unchecked cast. A missing extra
        // gives null.
        ArrayList<Member> members = (ArrayList<Member>) getIntent().getSerializableExtra("member");
        // The adapter gets its own copy of the list, or an empty list when the extra is absent.
        ContactAdapter adapter = new ContactAdapter(this, members != null ? new ArrayList<>(members) : new ArrayList<Member>());
        ((ListView) findViewById(R.id.contact_list)).setAdapter(adapter);
    }
}
