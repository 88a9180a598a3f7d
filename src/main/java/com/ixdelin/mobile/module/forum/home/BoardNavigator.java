/*
 * Routes a tap on a board or banner into NewBoardActivity. It uses the login state and the item's
 * own flags to choose between opening the board directly, showing LoginPrompt, or first asking the
 * user to follow the board. Both enterBoard overloads apply the same decision chain, one to Board
 * and one to Banner, and read the user id from AccountManager on each check. Following goes
 * through ForumApi.followBoard asynchronously, and the activity is started only from its success
 * callback, after the item's followed flag is set. A failure shows a toast, and the board id
 * travels in the intent extra "intent_key_board_id".
 */
package com.ixdelin.mobile.module.forum.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.NewBoardActivity;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.ixdelin.mobile.module.forum.models.Board;

import okhttp3.ResponseBody;

public class BoardNavigator {
    /**
     * The checks run in order. An item with isNotRegisterInBoard false and no user id gets the
     * login prompt. Any logged-in user enters, through the follow dialog when isAttentionIn is
     * true and isAttentionBoard is false. A guest who reaches the third branch already has
     * isNotRegisterInBoard true, so only isAttentionIn decides between entering and the final
     * login prompt.
     */
    public static void enterBoard(final Context context, final Board board){
        if(!board.isNotRegisterInBoard() && TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))){
            LoginPrompt.show(context);
        }else if(!TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))){
            // Boards that require following first: ask before following and entering
            if(board.isAttentionIn() && !board.isAttentionBoard()){
                // The dialog only offers to follow: cancel dismisses it without a request, and the
                // board opens only after the follow request succeeds.
                new AlertDialog.Builder(context)
                        .setTitle((CharSequence) null)
                        .setMessage(R.string.activity_board_info_follow_can_into)
                        .setPositiveButton(R.string.activity_board_info_dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ForumApi.getInstance().followBoard(board.getId(), new ApiCallbacks.ApiCallback() {
                                    @Override
                                    public void onSuccess(Object responseObject) {
                                        // The response body is cast but never read, so success of
                                        // the call alone counts as the follow having gone through.
                                        joinBoard((ResponseBody) responseObject);
                                    }

                                    @Override
                                    public void onFail(Throwable e) {
                                        ToastUtils.show(context, R.string.activity_board_info_into_board_failed);
                                    }

                                    public void joinBoard(ResponseBody result) {
                                        // Marks the in-memory item as followed, so a later
                                        // enterBoard call with the same object skips the dialog
                                        // and opens the board at once.
                                        board.setAttentionBoard(true);

                                        Intent intent = new Intent(context, NewBoardActivity.class);
                                        intent.putExtra("intent_key_board_id", board.getId());
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.activity_board_info_dialog_cancel, null)
                        .show();
            }else{
                Intent intent = new Intent(context, NewBoardActivity.class);
                intent.putExtra("intent_key_board_id", board.getId());
                context.startActivity(intent);
            }
        }else if(!board.isAttentionIn() && board.isNotRegisterInBoard()){
            Intent intent = new Intent(context, NewBoardActivity.class);
            intent.putExtra("intent_key_board_id", board.getId());
            context.startActivity(intent);
        }else{
            LoginPrompt.show(context);
        }
    }

    /**
     * Same chain as the Board overload, applied to a Banner's flags and id and opening the same
     * NewBoardActivity screen, so a change to the rules has to be made in both.
     */
    public static void enterBoard(final Context context, final Banner banner){
        if(!banner.isNotRegisterInBoard() && TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))){
            LoginPrompt.show(context);
        }else if(!TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))){
            // Boards that require following first: ask before following and entering
            if(banner.isAttentionIn() && !banner.isAttentionBoard()){
                new AlertDialog.Builder(context)
                    .setTitle((CharSequence) null)
                    .setMessage(R.string.activity_board_info_follow_can_into)
                    .setPositiveButton(R.string.activity_board_info_dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ForumApi.getInstance().followBoard(banner.getId(), new ApiCallbacks.ApiCallback() {
                                @Override
                                public void onSuccess(Object responseObject) {
                                    joinBoard((ResponseBody) responseObject);
                                }

                                @Override
                                public void onFail(Throwable e) {
                                    ToastUtils.show(context, R.string.activity_board_info_into_board_failed);
                                }

                                public void joinBoard(ResponseBody result) {
                                    // As in the Board path, the flag is set on the Banner object
                                    // itself before the activity starts.
                                    banner.setAttentionBoard(true);

                                    Intent intent = new Intent(context, NewBoardActivity.class);
                                    intent.putExtra("intent_key_board_id", banner.getId());
                                    context.startActivity(intent);
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.activity_board_info_dialog_cancel, null)
                    .show();
            }else{
                Intent intent = new Intent(context, NewBoardActivity.class);
                intent.putExtra("intent_key_board_id", banner.getId());
                context.startActivity(intent);
            }
        }else if(!banner.isAttentionIn() && banner.isNotRegisterInBoard()){
            Intent intent = new Intent(context, NewBoardActivity.class);
            intent.putExtra("intent_key_board_id", banner.getId());
            context.startActivity(intent);
        }else{
            LoginPrompt.show(context);
        }
    }

}
