/*
 * Abstract EditText that takes over the paste and paste-as-plain-text menu actions and passes
 * every other menu action to the framework. On each paste it builds a new privacy clipboard
 * manager for the current scene token. Its insertTextAt, insertEmbed, applyFormat and
 * onRenderFinished do nothing here. DeltaEditor calls these hooks while it rebuilds the text, so a
 * subclass supplies the real rendering.
 */
package com.meituan.msc.mmpviews.editor.edit;

import android.content.ClipData;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Html;
import android.util.AttributeSet;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyClipboardManager;

import java.util.Map;

public abstract class BaseEditor extends AppCompatEditText {

    /**
     * Handed to Privacy.createClipboardManager on every paste. A new value takes effect at the
     * next paste, because no manager is kept between pastes.
     */
    private String sceneToken = "";

    /**
     * EditorController implements this interface. Both callbacks decrement the editor's image
     * loading count, and each runs the next queued task when the count reaches zero.
     */
    public interface LoadListener {
        void onLoadStart();

        void onLoadEnd();
    }

    public BaseEditor(Context context) {
        super(context);
    }

    public BaseEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Both paste ids take only the first clip item and replace the selected text with it; paste
        // parses it with Html.fromHtml, paste as plain text keeps it unparsed. Returning true stops the
        // framework's own paste from also running, even when nothing was inserted.
        if (id == android.R.id.paste) {
            PrivacyClipboardManager clipboard =
                    Privacy.createClipboardManager(getContext(), sceneToken);
            // Without a manager, the framework's default paste handles the action instead, so
            // pasting still works.
            if (clipboard == null) {
                return super.onTextContextMenuItem(id);
            }
            if (clipboard.hasPrimaryClip()) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    CharSequence text = clipData.getItemAt(0).coerceToText(getContext());
                    if (text != null) {
                        // Start and end are ordered because a selection dragged backwards has
                        // start after end. A selection from 5 back to 2 replaces the range 2 to 5.
                        // With a bare cursor both values are equal, so replace inserts at the
                        // cursor.
                        int start = Math.min(getSelectionStart(), getSelectionEnd());
                        int end = Math.max(getSelectionStart(), getSelectionEnd());
                        getText().replace(start, end, Html.fromHtml(text.toString()));
                    }
                }
            }
            return true;
        } else if (id == android.R.id.pasteAsPlainText) {
            PrivacyClipboardManager clipboard =
                    Privacy.createClipboardManager(getContext(), sceneToken);
            if (clipboard == null) {
                return super.onTextContextMenuItem(id);
            }
            if (clipboard.hasPrimaryClip()) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    CharSequence text = clipData.getItemAt(0).coerceToText(getContext());
                    if (text != null) {
                        int start = Math.min(getSelectionStart(), getSelectionEnd());
                        int end = Math.max(getSelectionStart(), getSelectionEnd());
                        getText().replace(start, end, text.toString());
                    }
                }
            }
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    /**
     * Hook called by DeltaEditor.render and renderDelta to put text at a view offset. The base
     * version inserts nothing.
     */
    public void insertTextAt(int index, String text) {
    }

    /**
     * DeltaEditor.renderDelta treats a non-null result as handled and then skips applyFormat for
     * that embed's attributes. The base version's null means those attributes are applied as
     * formats.
     */
    public IBlockEmbed insertEmbed(int index, String embedName, Object value, Map<String, Object> inlineAttrs) {
        return null;
    }

    /**
     * DeltaEditor.render calls this only when no inline image was counted during that render.
     */
    public void onRenderFinished() {
    }

    /**
     * Hook for applying one format over len characters starting at index. DeltaEditor uses it for
     * op formats and for whole-block formats.
     */
    public void applyFormat(int index, int len, String format, Object value) {
    }
}
