/*
 * RecyclerView adapter for a list of submitted forms, each row showing the title (optionally with
 * its score), the creation time and the review status. The user id is read once in the constructor
 * and reused by every row's click handler. Tapping a row opens a web view whose URL is built from
 * the share base URL, the submission's object id, the user id and the session token. The list is
 * kept by reference, so callers that change it must notify the adapter.
 */
package com.ixdelin.mobile.module.formset.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.DateUtils;
import com.ixdelin.mobile.module.common.helper.ShareHelper2;
import com.ixdelin.mobile.module.formset.R;
import com.ixdelin.mobile.module.formset.models.FormsetInfo;

import java.util.List;

public class FormsetAdapter extends RecyclerView.Adapter<FormsetAdapter.FormsetViewHolder> {

    /**
     * May be null; getItemCount then reports 0 rows.
     */
    private List<FormsetInfo> formsets;
    private Context context;
    /**
     * Read once at construction; if it is empty, tapping a row does nothing.
     */
    private String userId;

    public FormsetAdapter(Context context, List<FormsetInfo> formsets) {
        this.context = context;
        this.formsets = formsets;
        userId = AccountManager.getInstance().getUserId(context);
    }

    @Override
    public FormsetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FormsetViewHolder(LayoutInflater.from(context).inflate(R.layout.mformset_view_formset_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FormsetViewHolder holder, int position) {
        // 更新ui
        FormsetInfo formsetInfo = formsets.get(position);
        // Turns a timestamp with a 'T' separator and milliseconds into a space-separated date and
        // time to the second.
        String time = DateUtils.reformatDate(formsetInfo.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss");
        holder.timeView.setText(time);
        if (formsetInfo.isShowScore()) {
            // Appends the score in full-width parentheses, formatted with the score unit string,
            // after the form title.
            String newFormTitle = formsetInfo.getFormTitle().concat("（")
                    .concat(String.format(context.getString(R.string.mformset_score_unit), formsetInfo.getScore())).concat("）");
            holder.titleView.setText(newFormTitle);
        } else {
            holder.titleView.setText(formsetInfo.getFormTitle());
        }
        // Status 1, 2 and 3 map to waiting, passed and not passed; any other value leaves whatever
        // text the recycled holder last showed.
        switch (formsetInfo.getStatus()) {
            case 1:
                // 待审核
                holder.stateView.setText(context.getString(R.string.mformset_type_wait));
                break;
            case 2:
                // 已审核
                holder.stateView.setText(context.getString(R.string.mformset_type_pass));
                break;
            case 3:
                // 未通过
                holder.stateView.setText(context.getString(R.string.mformset_type_not_pass));
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (formsets == null) {
            return 0;
        }
        return formsets.size();
    }

    public class FormsetViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView stateView;
        RelativeLayout container;

        public FormsetViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl);
            titleView = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_time);
            stateView = itemView.findViewById(R.id.tv_state);
            // The listener is attached once per holder and reads the row at click time through
            // getLayoutPosition, so a recycled holder opens the item it currently shows.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormsetInfo info = formsets.get(FormsetViewHolder.this.getLayoutPosition());
                    // Both the user id and the object id are needed to build the URL; without
                    // either the tap is ignored.
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(info.getObjectId())) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // The URL is the share base plus "/member/formset/" and the object id,
                        // with the user id, session token and platform passed as query parameters.
                        intent.putExtra("intent_key_url", ShareHelper2.getShareBaseUrl(context).concat("/member/formset/")
                                .concat(info.getObjectId()).concat("?maxleap_userid=").concat(userId)
                                .concat("&maxleap_sessiontoken=").concat(AccountManager.getInstance().getSessionToken(context))
                                .concat("&platform=Android"));
                        // The web view gets the form title to show as its title.
                        intent.putExtra("intent_key_title", info.getFormTitle());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
