/*
 * Shows one host from the "intent_key_host_info" extra: avatar, name, hometown, fan count, a
 * follow toggle and the host's playback list. The Host object is the shared state. The toggle
 * updates its care flag and fan count, and a playback click writes the chosen record into it
 * before PlayBackActivity opens. The result from that screen replaces it, and finish returns it to
 * the caller.
 */
package com.ixdelin.mobile.module.live.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.adapter.PlayBackListAdapter;
import com.ixdelin.mobile.module.live.api.LiveApiClient;
import com.ixdelin.mobile.module.live.models.Attention;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.module.live.models.PlayBackModel;

import java.util.ArrayList;

/**
 * 主播详情：资料、关注、回放列表；返回时带回主播（关注状态、粉丝数）
 */
public class HostInfoActivity extends LiveBaseActivity {

    /**
     * Replaced wholesale when PlayBackActivity returns, and sent back in finish, so the caller
     * gets the latest follow state.
     */
    private Host host;
    private TextView fansView;
    private TextView attentionView;
    private ArrayList<PlayBackModel> playbacks = new ArrayList<>();
    private PlayBackListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mlive_activity_host_info);
        host = (Host) getIntent().getSerializableExtra("intent_key_host_info");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(host.getName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageLoader.with(this).load(ImageUrls.getCropThumbnailUrl(this, host.getIcon(), 60, 60)).circleCrop()
                .placeholder(R.mipmap.ic_user).error(R.mipmap.ic_user).into((ImageView) findViewById(R.id.host_info_icon));
        ((TextView) findViewById(R.id.host_info_name)).setText(host.getName());
        ((TextView) findViewById(R.id.host_info_address)).setText(host.getHometown());
        fansView = (TextView) findViewById(R.id.host_info_fans);
        attentionView = (TextView) findViewById(R.id.host_info_attention);
        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends 0 when the host is already followed and 1 when not. The local flag flips
                // only after the server answers, and the fan count comes from the reply. For
                // example, care true sends 0, and care then becomes false.
                LiveApiClient.getInstance().updateAttention(host.getObjectId(), host.isCare() ? 0 : 1, new ApiCallbacks.ApiCallback<Attention>() {
                    @Override
                    public void onSuccess(Attention attention) {
                        host.setCare(!host.isCare());
                        host.setFanCount(attention.getNumber());
                        showAttention();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // On failure the care flag and fan count stay unchanged.
                        ToastUtils.show(HostInfoActivity.this, getString(R.string.mlive_room_attention_failed));
                    }
                });
            }
        });
        // Runs after both text views are assigned, which showAttention needs.
        showAttention();

        ListView listView = (ListView) findViewById(R.id.host_info_playback_list);
        // The empty view shows whenever the list has no items, including while the request is
        // pending and after a failure.
        listView.setEmptyView(findViewById(R.id.host_info_playback_empty));
        adapter = new PlayBackListAdapter(this, playbacks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host carries the chosen record id and its viewer count to PlayBackActivity.
                // Request code 11 lets the result be recognized below.
                host.setRecentRecordId(playbacks.get(position).getObjectId());
                host.setRecentRecordViewerCount(playbacks.get(position).getViewerCount());
                Intent intent = new Intent(HostInfoActivity.this, PlayBackActivity.class);
                intent.putExtra("intent_key_host", host);
                startActivityForResult(intent, 11);
            }
        });
        // Requests the host's playbacks with order "-endAt"; a successful reply replaces the whole
        // list.
        LiveApiClient.getInstance().loadPlayBackList(0, 20, "-endAt", host.getObjectId(), new ApiCallbacks.ApiCallback<MaxResponse<PlayBackModel>>() {
            @Override
            public void onSuccess(MaxResponse<PlayBackModel> response) {
                playbacks.clear();
                playbacks.addAll(response.getResults());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils.show(HostInfoActivity.this, R.string.mlive_get_record_url_failed);
            }
        });
    }

    private void showAttention() {
        // The fans string is a format pattern filled with the fan count.
        fansView.setText(String.format(getString(R.string.mlive_room_fans), host.getFanCount()));
        // While the host is followed the button shows the mlive_room_no_attention text, otherwise
        // mlive_room_attention.
        attentionView.setText(host.isCare() ? R.string.mlive_room_no_attention : R.string.mlive_room_attention);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results from the playback screen opened above. The host it returns under
        // "intent_key_host_info" replaces this one.
        if (resultCode == RESULT_OK && requestCode == 11) {
            host = (Host) data.getSerializableExtra("intent_key_host_info");
            showAttention();
        }
    }

    @Override
    public void finish() {
        // Set on every finish call, including the toolbar arrow, so the caller always gets
        // RESULT_OK with the host as it stands.
        setResult(RESULT_OK, new Intent().putExtra("intent_key_host_info", host));
        super.finish();
    }
}
