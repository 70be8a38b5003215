package com.rendavel.chat.dialog;

import android.app.Activity;
import android.view.Gravity;

import cn.cydevex.ui.widget.SDAlertDlg;

import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.rendavel.chat.R;
import com.rendavel.chat.model.Dialogue;
import com.rendavel.chat.operation.ChatOperation;

/**
 * Offers an opening line to start a talk: the line for beginners is loaded, shown, and on
 * confirm handed to the listener to send.
 */
public class StartDialogueDialog {

    /** Level of the students the opening lines of this dialog are for. */
    private static final int kLevel = 1;

    public interface OnDialogueClose {
        void onClose(boolean isConfirm, String content);
    }

    private StartDialogueDialog() {
    }

    public static void show(Activity activity, OnDialogueClose listener) {
        ChatOperation.INSTANCE.fetchDialogueByLevel(activity, kLevel, new ChatOperation.OnGetChatDialogue() {
            @Override
            public void onDialogueLoaded(Dialogue dialogue) {
                String content = null == dialogue ? "" : dialogue.getContent();
                SDAlertDlg dlg = SDAlertDlg.showDlg(activity.getString(R.string.dialogue_title), content, activity,
                        isConfirm -> listener.onClose(isConfirm, content));
                if (null != dlg) {
                    dlg.setMessageGravity(Gravity.CENTER);
                    dlg.setConfirmText(activity.getString(R.string.dialogue_send));
                }
            }

            @Override
            public void onDialogueError(String error) {
                RendavelToastUtils.instance.showToast(error);
            }
        });
    }
}
