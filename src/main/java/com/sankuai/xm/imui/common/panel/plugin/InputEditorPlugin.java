package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sankuai.xm.base.service.ThreadService;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.imui.ImSession;
import com.sankuai.xm.imui.common.entity.AtInfo;
import com.sankuai.xm.imui.common.util.MessageFactory;
import com.sankuai.xm.ui.draft.InputDraft;
import com.sankuai.xm.ui.service.UiService;

import java.util.ArrayList;
import java.util.List;

/**
 * The text input of the send panel. Tells the panel when the text turns empty or not empty and
 * when an @ is typed, keeps the text as the chat's draft, and turns the text with its mentions
 * into the text message to send.
 */
public class InputEditorPlugin extends Plugin implements IInputEditorPlugin {
    /** The editor is shown again (after the voice input). */
    public static final int EVENT_EDITOR_SHOWN = 0x70000;

    private EditText editText;
    private final List<AtInfo> atInfos = new ArrayList<>();

    public InputEditorPlugin(Context context) {
        this(context, null);
    }

    public InputEditorPlugin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputEditorPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editText = new EditText(context);
        addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        UiService uiService = ThreadService.getService(UiService.class);
        InputDraft draft = uiService == null ? null : uiService.getDraft(ImSession.getInstance().getSessionId());
        if (draft != null) {
            editText.setText(draft.getText());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == AT_START_TOKEN) {
                    sendPluginEvent(EVENT_AT, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                UiService service = ThreadService.getService(UiService.class);
                if (service != null) {
                    service.setDraft(ImSession.getInstance().getSessionId(), s.toString());
                }
                sendPluginEvent(s.length() == 0 ? EVENT_EDITOR_EMPTY : EVENT_EDITOR_NOT_EMPTY, null);
            }
        });
    }

    @Override
    protected int getPluginIcon() {
        return 0;
    }

    @NonNull
    @Override
    protected CharSequence getPluginName() {
        return "";
    }

    @Override
    protected void onOpen() {
        editText.requestFocus();
    }

    @Override
    public void setVisibility(int visibility) {
        boolean shown = visibility == VISIBLE && getVisibility() != VISIBLE;
        super.setVisibility(visibility);
        if (shown) {
            sendPluginEvent(EVENT_EDITOR_SHOWN, null);
        }
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    /**
     * Puts "@name " at the cursor; with useDefaultToken the @ the user typed just before the
     * cursor is taken as the start token.
     */
    @Override
    public void insertAtInfo(AtInfo atInfo, boolean useDefaultToken) {
        if (atInfo == null) {
            return;
        }
        Editable text = editText.getText();
        int cursor = Math.max(editText.getSelectionStart(), 0);
        String mention = atInfo.getName() + AT_END_TOKEN;
        if (!(useDefaultToken && cursor > 0 && text.charAt(cursor - 1) == AT_START_TOKEN)) {
            mention = AT_START_TOKEN + mention;
        }
        text.insert(cursor, mention);
        atInfos.add(atInfo);
    }

    /**
     * The text typed as a message, with the mentioned uids in its extension; null when there is
     * no text.
     */
    @Override
    public TextMessage obtainTextMessage() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return null;
        }
        TextMessage message = MessageFactory.createTextMessage(text);
        JsonArray at = new JsonArray();
        for (AtInfo info : atInfos) {
            if (text.contains(AT_START_TOKEN + info.getName())) {
                for (long uid : info.getUids()) {
                    at.add(uid);
                }
            }
        }
        if (at.size() > 0) {
            JsonObject extension = new JsonObject();
            extension.add("at", at);
            message.setExtension(extension.toString());
        }
        return message;
    }

    /** Empties the input after its text went out. */
    public void clear() {
        atInfos.clear();
        editText.setText("");
    }
}
