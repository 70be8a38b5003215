/*
 * Binds one text chat message into its list row: the message body, a host badge, and an optional
 * translation line under the body. Live-cast alert messages carry JSON whose "html" field is
 * rendered as HTML, and other messages go through SpanUtils. A long press opens a menu whose item
 * ids 1, 2 and 3 are handled in onMenuItemSelected as copy, translate and hide translation. The
 * translation is stored on the message itself, so bindMessage restores it whenever the row is
 * bound again. The view fields stay null until styleNameView has run.
 */
package com.obvalia.live.common.roombase.message.controller;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.ipalfish.im.chat.ChatMessageType;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.utils.ClipboardUtil;
import com.obvalia.live.common.roombase.message.DirectBroadcastingChatMessageList;
import com.obvalia.livebroadcast.R;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.lanugage.Language;
import com.obvalia.talk.baseservice.lanugage.LanguageOperation;
import com.obvalia.talk.baseservice.span.SpanUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessageItemController extends DirectBroadcastingMessageItemController {
    private TextView subtitleText;
    private ImageView hostIcon;
    private TextView contentText;
    private TextView translationLoading;
    private RelativeLayout translationLayout;
    private View dividerView;

    TextMessageItemController(Context context, View container, DirectBroadcastingChatMessageList.MessageItem message, long classMasterId, ArrayList<Long> speakers, BaseList<? extends DirectBroadcastingChatMessageList.MessageItem> messageList) {
        super(context, container, message, classMasterId, speakers, messageList);
    }

    @Override
    protected void bindContent() {
        extraLayout.setVisibility(View.VISIBLE);
        bindMessage();
    }

    @Override
    protected void addMenuItems(ArrayList<XCEditSheet.Item> items) {
        // At most one of ids 2 and 3 is offered, depending on whether the translation is showing,
        // and copy (1) always comes last; these ids must match the branches in onMenuItemSelected.
        if (translationLayout.getVisibility() == View.VISIBLE) {
            items.add(new XCEditSheet.Item(3, context.getString(R.string.hide_translation)));
        } else {
            items.add(new XCEditSheet.Item(2, context.getString(R.string.translate)));
        }

        items.add(new XCEditSheet.Item(1, context.getString(R.string.copy)));
    }

    @Override
    protected void styleNameView() {
        super.styleNameView();
        this.subtitleText = (TextView)itemView.findViewById(R.id.tv_subtitle);
        this.contentText = (TextView)itemView.findViewById(R.id.tv_content);
        this.translationLoading = (TextView)itemView.findViewById(R.id.tv_translation_loading);
        this.hostIcon = (ImageView)itemView.findViewById(R.id.iv_host);
        this.translationLayout = (RelativeLayout)itemView.findViewById(R.id.rl_translation);
        // The loading hint starts hidden and is shown only while a translation request is in
        // flight.
        this.translationLoading.setVisibility(View.GONE);
        this.dividerView = itemView.findViewById(R.id.v_divider);

        // Shadow with a blur radius of 1, no horizontal offset and a 2-pixel downward offset,
        // applied to both texts.
        contentText.setShadowLayer(1, 0, 2, context.getResources().getColor(R.color.text_shadow));
        subtitleText.setShadowLayer(1, 0, 2, context.getResources().getColor(R.color.text_shadow));
        // The divider is recomputed before each draw, so it follows the widths set by the text
        // changes of each bind.
        subtitleText.getViewTreeObserver().addOnPreDrawListener(() -> TextMessageItemController.this.updateDividerWidth());
    }

    @Override
    protected boolean isLongClickEnabled() {
        return true;
    }

    @Override
    protected  void onMenuItemSelected(int OperationId) {
        if (1 == OperationId) {
            // The translation is copied only while its layout is visible: content "Hello" with
            // translation "Hola" copies "Hello\nHola", otherwise just "Hello".
            String copyString = contentText.getText().toString() + (translationLayout.getVisibility() == View.VISIBLE ? "\n" + subtitleText.getText() : "");
            ClipboardUtil.copy(context, copyString);
        } else if (2 == OperationId) {
            // With no target language chosen, this opens the language settings route and returns
            // without translating, so the user must pick translate again afterwards.
            if (Language.getCurrent() == null) {
                ARouter.getInstance().build("/rendavel_settings/trans/language").navigation();
                return;
            }

            // onTranslationResult hides this hint again on both success and failure.
            translationLoading.setVisibility(View.VISIBLE);
            LanguageOperation.translate(context, Language.getCurrent(), contentText.getText().toString(), task -> onTranslationResult(task));
        } else if (3 == OperationId) {
            // The translation is cleared on the message as well, so a later bindMessage keeps the
            // layout hidden.
            message.setTranslation(null);
            translationLayout.setVisibility(View.GONE);
        } else {
            super.onMenuItemSelected(OperationId);
        }
    }

    @Override
    protected void setLongClickListener() {
        super.setLongClickListener();
        contentText.setOnLongClickListener(this);
        subtitleText.setOnLongClickListener(this);
        // Lets the user tap links inside the HTML or spannable content.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * On success the "rs" field becomes the message's translation, and an empty string hides the
     * layout. On failure the layout is hidden and any stored translation is left as it was.
     */
    private void onTranslationResult(HttpTask task) {
        translationLoading.setVisibility(View.GONE);
        if (task.result.success) {
            message.setTranslation(task.result.data.optString("rs"));
            translationLayout.setVisibility(TextUtils.isEmpty(message.getTranslation()) ? View.GONE : View.VISIBLE);
            subtitleText.setText(message.getTranslation());
        } else {
            translationLayout.setVisibility(View.GONE);
        }
    }

    // Sizes the divider to the wider of the content and the translation text.
    private boolean updateDividerWidth() {
        // For example, content 300 px wide with a 420 px translation gives a divider 420 px wide
        // and 1 px tall.
        int width = Math.max(contentText.getWidth(), subtitleText.getMeasuredWidth());
        // New params only when the width changed: each one lays the list out again.
        if (dividerView.getLayoutParams() == null || dividerView.getLayoutParams().width != width) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, 1);
            dividerView.setLayoutParams(params);
        }

        // Returning true lets the pending draw go ahead.
        return true;
    }

    private void bindMessage() {
        // If the alert JSON fails to parse, the exception is only printed and contentText keeps
        // whatever text it already had.
        if (message.getType() == ChatMessageType.kLiveCastAlert) {
            try {
                JSONObject textJson = new JSONObject(message.getContent());
                String html = textJson.optString("html");
                contentText.setText(Html.fromHtml(html));
            } catch (JSONException e){
                e.printStackTrace();
            }
        } else {
            contentText.setText(SpanUtils.toSpannable(context, message.getContent()));
        }

        if (message.isFromHost()) {
            hostIcon.setVisibility(View.VISIBLE);
        } else {
            hostIcon.setVisibility(View.GONE);
        }
        // The text is cleared in the else branch so a reused row shows no translation left over
        // from an earlier message.
        if (!TextUtils.isEmpty(message.getTranslation())) {
            translationLayout.setVisibility(View.VISIBLE);
            subtitleText.setText(message.getTranslation());
        } else {
            translationLayout.setVisibility(View.GONE);
            subtitleText.setText(null);
        }
    }
}
