/*
 * Lists circles and lets the user comment on them. onCreateView connects the circles list to a
 * CircleAdapter and, when an account id exists, loads circles once, filtered by the user or circle
 * id argument. A load replaces the list contents and refreshList redraws it. showCommentInput
 * opens the input dialog for one position and, once the server accepts the comment, appends it to
 * that circle and redraws. The adapter and all callbacks read and change this same list object.
 */
package com.ixdelin.mobile.module.circle.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.adapter.CircleAdapter;
import com.ixdelin.mobile.module.circle.api.CircleApiManager;
import com.ixdelin.mobile.module.circle.models.Circle;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.circle.utils.CommentInputDialog;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Circles (shuoshuo), newest first: all of them, those of one user (argument "user_id") or one circle
 * (argument "circle_id"); likes, comments and deletion through CircleAdapter. Needs a signed-in user.
 */
public class CircleListFragment extends Fragment {
    /**
     * newInstance sets only one key. If both keys were present, loadCircles would check the user
     * id first.
     */
    public static final String ARG_USER_ID = "user_id";
    public static final String ARG_CIRCLE_ID = "circle_id";

    /**
     * Final because the adapter was given this exact list. Updates must go through clear and
     * addAll, not replace the field.
     */
    private final List<Circle> circles = new ArrayList<>();
    private CircleAdapter adapter;

    /**
     * Stores a single key-value pair. ARG_USER_ID or ARG_CIRCLE_ID selects a filter, and any other
     * key leaves the list unfiltered.
     */
    public static CircleListFragment newInstance(String key, String value) {
        CircleListFragment fragment = new CircleListFragment();
        Bundle args = new Bundle();
        args.putString(key, value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mcircle_fragment_circle_list, container, false);
        adapter = new CircleAdapter(this, circles);
        ((ListView) root.findViewById(R.id.circle_list)).setAdapter(adapter);
        // Without a signed-in user id no request is made and the list stays empty.
        if (AccountManager.getInstance().getUserId(getActivity()) != null) {
            loadCircles();
        }
        return root;
    }

    private void loadCircles() {
        // where stays null when neither argument is present, which asks for all circles. Example:
        // user_id "u1" gives {"user.id":"u1"}, and circle_id "c9" gives {"objectId":"c9"}.
        JSONObject where = null;
        try {
            if (getArguments() != null && getArguments().getString(ARG_USER_ID) != null) {
                where = new JSONObject().put("user.id", getArguments().getString(ARG_USER_ID));
            } else if (getArguments() != null && getArguments().getString(ARG_CIRCLE_ID) != null) {
                where = new JSONObject().put("objectId", getArguments().getString(ARG_CIRCLE_ID));
            }
        } catch (Exception e) {
        }
        CircleApiManager.getInstance().loadCircles(where, new ApiCallbacks.ApiCallback<MaxResponse<Circle>>() {
            @Override
            public void onSuccess(MaxResponse<Circle> response) {
                // Clearing before adding makes a reload replace the earlier results instead of
                // appending duplicates.
                circles.clear();
                if (response.getResults() != null) {
                    circles.addAll(response.getResults());
                }
                refreshList();
            }

            @Override
            public void onFail(Throwable throwable) {
                // On failure the list keeps whatever it showed before.
                ToastUtils.show(getActivity(), R.string.fragment_circle_response_error);
            }
        });
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * position indexes circles in the order the adapter shows them. A null replyTo means a plain
     * comment on the circle, and otherwise the comment is a reply to that user.
     */
    public void showCommentInput(final int position, final User replyTo) {
        final Circle circle = circles.get(position);
        String hint = getString(R.string.mcircle_comment_hint);
        if (replyTo != null) {
            // A reply's hint is the reply string, a space, then the target's nickname.
            hint = getString(R.string.activity_circle_my_message_reply) + " " + replyTo.getNickname();
        }
        CommentInputDialog.show(getActivity(), hint, new CommentInputDialog.Callback() {
            @Override
            public void onSend(String text) {
                // The sender is built from the account's id and nickname only, so its other fields
                // go out as null.
                User me = new User();
                me.setId(AccountManager.getInstance().getUserId(getActivity()));
                me.setNickname(AccountManager.getInstance().getNickName(getActivity()));
                // friendCircle is true only inside the Following or Square subclasses. A plain
                // CircleListFragment, as used for one user or one circle, sends false.
                boolean friendCircle = CircleListFragment.this instanceof FollowingFragment
                        || CircleListFragment.this instanceof SquareFragment;
                // toUser is the user being replied to, or the circle's author for a plain comment.
                // hostUser is always the circle's author, which is the field loadMyComments
                // filters on.
                CircleApiManager.getInstance().addComment(circle.getObjectId(), text, me,
                        replyTo != null ? replyTo : circle.getUser(), circle.getUser(), friendCircle,
                        new ApiCallbacks.ApiCallback<Comment>() {
                            @Override
                            public void onSuccess(Comment comment) {
                                // Appending locally avoids a reload. If the circle has no comments
                                // list, the new comment only appears after the next load.
                                if (circle.getComments() != null) {
                                    circle.getComments().add(comment);
                                }
                                refreshList();
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                ToastUtils.show(getActivity(), R.string.fragment_circle_response_error);
                            }
                        });
            }
        });
    }
}
