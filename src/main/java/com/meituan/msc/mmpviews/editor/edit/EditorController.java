/*
 * Connects an MSCEditorView to a DeltaEditor model. Text edits seen by the watcher are turned into
 * model inserts and deletes, and the model then re-renders the view. Before each model edit the
 * watcher is detached, so the re-render is not taken as a new user edit. A follow-up task that
 * sets the cursor, focus and keyboard is queued at the same time. runNextTask posts one queued
 * task, then scrolls and re-attaches the watcher. The load callbacks call it when the image
 * loading count reaches zero. State events carrying the contents are sent through the React event
 * dispatcher.
 */
package com.meituan.msc.mmpviews.editor.edit;

import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.meituan.msc.common.utils.InputMethodUtils;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.editor.ImageEvent;
import com.meituan.msc.mmpviews.editor.MSCEditorView;
import com.meituan.msi.page.IKeyBoardHeightChangeObserver;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class EditorController implements TextWatcher, BaseEditor.LoadListener, IKeyBoardHeightChangeObserver {

    private final MSCEditorView view;
    private final DeltaEditor editor;
    /**
     * FIFO queue of follow-up tasks: each edit adds one, and runNextTask removes one per call.
     */
    private final Queue<PendingTask> pendingTasks = new LinkedBlockingQueue<>();
    /**
     * Filled in onTextChanged and consumed in afterTextChanged for the same edit.
     */
    private final TextChange changeTracker = new TextChange();
    private String lastText = ""; // 记录beforeChange前的text
    private boolean textChanged = false; // 只记录检测到变更为true

    public EditorController(MSCEditorView view) {
        this.view = view;
        this.editor = new DeltaEditor(view);
        this.attachWatcher();
    }

    public void setContents(String deltaJson) {
        // Detached so clearing and rebuilding the view is not replayed into the model. runNextTask
        // re-attaches it.
        detachWatcher();
        pendingTasks.add(new PendingTask() {
            @Override
            public void run() {
                view.setSelection(0);
            }
        });
        editor.setContents(deltaJson);
    }

    public void replaceSelection(String text) {
        int startIndex = view.getSelectionStart();
        int endIndex = view.getSelectionEnd();
        replaceRange(startIndex, endIndex, text);
    }

    /**
     * endIndex is exclusive. Replacing 2 to 5 with "xy" calls replaceText(2, 3, "xy") and later
     * places the cursor at 4. The text must not be null.
     */
    public void replaceRange(int index, int endIndex, String text) {
        detachWatcher();
        final int cursor = index + text.length();
        pendingTasks.add(new PendingTask() {
            @Override
            public void run() {
                view.setSelection(cursor);
                view.requestFocus();
                InputMethodUtils.showSoftInput(view, view.getContext());
            }
        });
        // An empty range is a pure insert at index.
        if (index == endIndex) {
            editor.insertTextAt(index, text, null);
        } else {
            editor.replaceText(index, endIndex - index, text, null);
        }
    }

    public void deleteRange(int index, int len) {
        final int position = index;
        detachWatcher();
        pendingTasks.add(new PendingTask() {
            @Override
            public void run() {
                view.setSelection(position);
                view.requestFocus();
                InputMethodUtils.showSoftInput(view, view.getContext());
            }
        });
        editor.deleteRange(index, len);
    }

    /**
     * The image object must have a "src" key. The current selection is replaced, or the image is
     * inserted at the cursor.
     */
    public void insertImage(JSONObject image) {
        if (image == null || !image.has("src")) {
            return;
        }
        detachWatcher();
        final int startIndex = view.getSelectionStart();
        int endIndex = view.getSelectionEnd();
        pendingTasks.add(new PendingTask() {
            @Override
            public void run() {
                // The image takes one character, so the cursor lands just after it.
                view.setSelection(startIndex + 1);
                view.requestFocus();
                InputMethodUtils.showSoftInput(view, view.getContext());
            }
        });
        if (startIndex == endIndex) {
            editor.insertImageAt(startIndex, image);
        } else {
            editor.replaceImage(startIndex, endIndex - startIndex, image);
        }
    }

    public JSONObject getContents() {
        return editor.getContents();
    }

    private void attachWatcher() {
        this.view.addTextChangedListener(this);
    }

    private void detachWatcher() {
        this.view.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s != null ? s.toString() : "";
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String currentText = s != null ? s.toString() : "";
        changeTracker.reset();
        textChanged = true;
        // A change that removes and adds characters at once is recorded as an insert that replaces
        // the removed characters. Deleted
        // text comes from lastText, captured in beforeTextChanged: deleting "b" from "abc" gives
        // start 1, before 1, text "b".
        if (count > 0) {
            // insert
            String text = currentText.substring(start, start + count);
            changeTracker.recordInsert(start, text, count);
            // Kept so afterTextChanged can replace exactly the removed characters. Replacing "bc"
            // in "abcd" with "x" gives start 1, before 2, count 1, and so replaceRange(1, 3, "x").
            changeTracker.replacedLength = before;
        } else {
            // delete
            String text = lastText.substring(start, start + before);
            changeTracker.recordDelete(start, text, before);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs only after onTextChanged has set the flag, and clears it so the same edit is not
        // applied twice.
        if (!textChanged) {
            return;
        }
        textChanged = false;
        // A change that neither adds nor removes characters leaves the text empty and is not sent
        // to the model.
        if (!TextUtils.isEmpty(changeTracker.text)) {
            if (changeTracker.isInsert) {
                replaceRange(changeTracker.start, changeTracker.start + changeTracker.replacedLength,
                        changeTracker.text);
            } else {
                deleteRange(changeTracker.start, changeTracker.length);
            }
        }
        changeTracker.reset();
        // State 4 is dispatched after every tracked change, including one that changed nothing.
        dispatchState(4);
    }

    @Override
    public void onLoadStart() {
        // Both load callbacks decrement the count. Whichever brings it to zero runs the next
        // queued task.
        dispatchState(6);
        if (editor.decrementLoadingCount() == 0) {
            runNextTask();
        }
    }

    @Override
    public void onLoadEnd() {
        dispatchState(7);
        if (editor.decrementLoadingCount() == 0) {
            runNextTask();
        }
    }

    /**
     * The view's context must be a ReactContext.
     */
    public void dispatchState(int state) {
        ReactContext context = (ReactContext) view.getContext();
        String html = null;
        String text = null;
        JSONObject delta = null;
        // html, delta and text are filled only for states that ImageEvent.hasDelta accepts; for
        // other states they stay null.
        if (ImageEvent.hasDelta(state)) {
            JSONObject contents = editor.getContents();
            html = contents.optString("html");
            delta = contents.optJSONObject("delta");
            text = contents.optString("text");
        }
        context.getUIImplementation().getEventDispatcher()
                .dispatchEvent(ImageEvent.obtain(view.getId(), state, html, delta, text, view));
    }

    /**
     * Runs at most one queued task per call. Any further tasks wait for later calls.
     */
    public void runNextTask() {
        final PendingTask task = pendingTasks.poll();
        if (task == null) {
            return;
        }
        // Posted to the view's message queue so the task runs after the current message finishes.
        // It then scrolls and re-attaches the watcher.
        view.post(new PendingTask() {
            @Override
            public void run() {
                task.run();
                scrollToCursor();
                attachWatcher();
            }
        });
    }

    /**
     * Scrolls down only when the bottom of the cursor's line is below the visible area, and never
     * scrolls up.
     */
    private void scrollToCursor() {
        int pos = view.getSelectionStart();
        Layout layout = view.getLayout();
        if (layout == null) {
            return;
        }
        int line = layout.getLineForOffset(pos);
        int baseline = layout.getLineBottom(line);
        int vsize = view.getHeight();
        int ypos = baseline - view.getScrollY();
        // With line bottom 900, scrollY 0 and height 600, ypos is 900, which exceeds 600, so the
        // view scrolls to 300.
        if (ypos > vsize) {
            view.scrollTo(0, baseline - vsize);
        }
    }

    /**
     * Fields are set by recordInsert or recordDelete. For an insert, end is start plus length; for
     * a delete, end equals start.
     */
    public static class TextChange {
        public boolean isInsert;//true=insert，false=delete
        public String text;
        public int start = -1, end = -1, length = -1;
        public int replacedLength = 0;

        /**
         * length and replacedLength are left unchanged. The insert path sets replacedLength every
         * time, and the delete path does not read it.
         */
        public void reset() {
            isInsert = false;
            text = null;
            start = end = -1;
        }

        public void recordInsert(int start, String insertedText, int length) {
            this.start = start;
            this.text = insertedText;
            this.length = length;
            this.end = start + length;
            isInsert = true;
        }

        public void recordDelete(int start, String deletedText, int length) {
            this.start = start;
            this.text = deletedText;
            this.length = length;
            this.end = start;
            isInsert = false;
        }
    }

    /**
     * Marker type for queued follow-up work, and also used for the runnable posted in runNextTask.
     */
    public interface PendingTask extends Runnable {

    }

    @Override
    public void onKeyBoardHeightChange(int height) {
        // A reported keyboard height of zero or less while the view has focus makes the view drop
        // focus.
        if (height <= 0 && view.hasFocus()) {
            clearEditorFocus();
        }
    }

    private void clearEditorFocus() {
        view.clearFocus();
    }
}
