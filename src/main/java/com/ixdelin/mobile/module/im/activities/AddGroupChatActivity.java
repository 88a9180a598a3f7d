/*
 * Shows the signed-in user's friends in an indexed contact list. The adapter starts empty so the
 * list appears at once, and a friends request keyed only by the user id from AccountManager fills
 * it when the reply arrives.
 */
package com.ixdelin.mobile.module.im.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.adapter.ContactAdapter;
import com.ixdelin.mobile.module.im.api.ImApi;
import com.ixdelin.mobile.module.im.models.Member;

import java.util.ArrayList;

/**
 * The friends to add to a group chat (extras "group_id", optional "member_id"), as an indexed contact list.
 */
public class AddGroupChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mim_activity_contacts);
        // Declared final so the anonymous callback below can still reach it after onCreate
        // returns.
        final ContactAdapter adapter = new ContactAdapter(this, new ArrayList<Member>());
        ((ListView) findViewById(R.id.contact_list)).setAdapter(adapter);
        ImApi.getInstance().getFriends(AccountManager.getInstance().getUserId(this), new ApiCallbacks.ApiCallback<MaxResponse<Member>>() {
            @Override
            public void onSuccess(MaxResponse<Member> response) {
                // A null result list leaves the adapter empty, and so does a failed request, since
                // onFail does nothing.
                if (response.getResults() != null) {
                    // The results are copied into a new ArrayList before the adapter gets them.
                    adapter.setMembers(new ArrayList<>(response.getResults()));
                }
            }

            @Override
            public void onFail(Throwable throwable) {
            }
        });
    }
}
