/*
 * Shows one chat's messages in a compact list and sends typed text into it. onCreateView looks up
 * the Chat for the ChatInfo argument, wraps it in a message list and adapter, and subscribes to
 * list updates so that each change scrolls to the bottom. onResume and onPause tell the chat
 * whether it is on screen, and onDestroyView unsubscribes and closes the list.
 */
package com.rendavel.chat.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.cydevex.data.list.BaseList;
import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatInfo;
import cn.ipalfish.im.chat.ChatManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.chat.R;
import com.rendavel.chat.message.model.ChatMessageItemList;
import com.rendavel.chat.message.model.Type;

/**
 * The chat panel of a classroom: the lesson group's messages, shown small, and a line to send
 * text. Arguments: "chatInfo" (the group's ChatInfo) and "chat_title" (the lesson's title).
 */
@Route(path = "/message/fragment/classroom/chat")
public class ClassRoomChatFragment extends Fragment implements BaseList.OnListUpdateListener {

    /** Send source of the classroom (ChatActivity sends with 1). */
    private static final int kSourceClassRoom = 2;

    private Chat chat;
    private ChatMessageItemList messageItemList;
    private ChatMessageItemAdapter adapter;
    private ListView listView;
    private EditText inputView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_classroom_chat, container, false);
        Bundle args = getArguments();
        Object info = null == args ? null : args.getSerializable("chatInfo");
        // Without a ChatInfo, the bare layout is returned and chat, the list and the adapter stay
        // null; the lifecycle methods below check for that.
        if (!(info instanceof ChatInfo)) {
            return view;
        }
        chat = ChatManager.getInstance().getChat((ChatInfo) info);
        messageItemList = new ChatMessageItemList(chat, true);
        adapter = new ChatMessageItemAdapter(requireContext(), messageItemList, Type.kInCall);
        // Until an Activity is attached, the adapter only holds the Context, and the long-press
        // menus of its rows need an Activity.
        if (null != getActivity()) {
            adapter.attachActivity(getActivity());
        }
        ((TextView) view.findViewById(R.id.tvClassRoomChatTitle)).setText(args.getString("chat_title"));
        listView = view.findViewById(R.id.lvClassRoomChat);
        listView.setAdapter(adapter);
        inputView = view.findViewById(R.id.etClassRoomChatInput);
        view.findViewById(R.id.btnClassRoomChatSend).setOnClickListener(v -> send());
        messageItemList.registerOnListUpdateListener(this);
        // Called once by hand so the list opens scrolled to its last message.
        onListUpdate();
        return view;
    }

    private void send() {
        String text = inputView.getText().toString();
        // Empty input is not sent. The text is cleared only when sendTextMessage reports success,
        // so a refused send keeps what was typed.
        if (!TextUtils.isEmpty(text) && chat.sendTextMessage(text, kSourceClassRoom)) {
            inputView.setText("");
        }
    }

    @Override
    public void onListUpdate() {
        // Selecting the last index scrolls the newest message into view after each change.
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != chat) {
            chat.setPaused(false);
            // Coming back on screen also marks the chat read.
            ChatManager.getInstance().markChatRead(chat);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != chat) {
            chat.setPaused(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != messageItemList) {
            messageItemList.unregisterOnListUpdateListener(this);
            messageItemList.close();
        }
    }
}
