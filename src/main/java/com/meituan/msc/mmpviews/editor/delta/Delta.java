/*
 * Keeps an ordered list of entries, ops, that Gson writes out as an object with an "ops" array and
 * that the JSON constructor reads back from either that object or a bare array. The insert and
 * delete builders all go through push, which merges an entry into the one before it when that is
 * possible. The offset methods insertTextAt, deleteAt and insertImageAt each walk the list, adding
 * up Op.length to find the entry that covers a character offset. They then edit, split or remove
 * entries in place. length() gives the total used to clamp offsets.
 */
package com.meituan.msc.mmpviews.editor.delta;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.mmpviews.editor.util.AttributeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

@Keep
public class Delta implements Serializable {
    /**
     * Static and transient, so Gson leaves it out when toString serializes an instance; every
     * parse and print in this class goes through this one instance.
     */
    private transient static final Gson sGson = new Gson();
    @SerializedName("ops")
    public List<Op> ops = new ArrayList<>();

    /**
     * Transient, so neither the Gson output nor Java serialization carries it; constructed
     * instances start it at zero.
     */
    public transient AtomicInteger loadingImageCount = new AtomicInteger(0);

    public Delta() {
        ops = new ArrayList<>();
    }

    /**
     * Null, empty or any text not starting with "{" or "[" leaves ops as the empty list from the
     * field initializer.
     */
    public Delta(String json) {
        // the json mean ops not delta, it is the compatibility logic
        if (TextUtils.isEmpty(json) ) {
            return;
        }
        if (json.startsWith("{")){
            // Only the parsed list is kept; the temporary instance is discarded.
            Delta delta = sGson.fromJson(json, Delta.class);
            if (null != delta) {
                this.ops = delta.ops;
            }
        }else if (json.startsWith("[")){
            this.ops = sGson.fromJson(json, new TypeToken<List<Op>>() { }.getType());
        }
    }

    //insert
    public Delta(String text, Map<String, Object> attrs) {
        // Unlike insert(String, Map), this does not check the text for emptiness and does not go
        // through push.
        ops = new ArrayList<>();
        ops.add(Op.insertOp(text, attrs));
    }


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Delta) {
            // Equality and the hash both come only from ops, so loadingImageCount plays no part.
            return ops.equals(((Delta)obj).ops);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ops.hashCode();
    }

    @Override
    public String toString() {
        return sGson.toJson(this);
    }

    public Delta insert(int len, Map<String, Object> attrs) {
        // Zero or negative lengths are dropped, so no zero-length entry reaches the list.
        if (len <= 0) {
            return this;
        }
        return push(Op.insertOp(len, attrs));
    }

    public Delta insert(Map<String, Object> obj, Map<String,Object> attrs) {
        // The embed map is copied into a new HashMap, so later changes to the caller's map do not
        // reach the stored entry.
        return push(Op.insertOp(new HashMap(obj), attrs));
    }

    public Delta insert(String text, Map<String, Object> attrs) {
        // Empty text is ignored, and a null text throws NullPointerException here.
        if (text.isEmpty()) {
            return this;
        }
        return push(Op.insertOp(text, attrs));
    }

    public Delta delete(int len) {
        if (len <= 0) {
            return this;
        }
        return push(Op.deleteOp(len));
    }

    public Delta push(Op newOp) {
        int index = ops.size();
        Op lastOp = index > 0 ? ops.get(index - 1) : null;
        if (lastOp != null) {
            // Two deletes in a row fold into one, e.g. delete 2 then delete 3 becomes delete 5.
            if (newOp.delete > 0 && lastOp.delete > 0) {
                lastOp.delete += newOp.delete;
                return this;
            }
            // An insert that follows a delete is placed ahead of it and compared with the entry
            // before the delete; e.g. [insert "a", delete 2] plus insert "b" gives [insert "ab",
            // delete 2]. If the delete is the first entry, the insert goes to the front.
            if (lastOp.delete > 0 && newOp.insert != null) {
                lastOp = --index > 0 ? ops.get(index - 1) : null;
                if (lastOp == null) {
                    ops.add(0, newOp);
                    return this;
                }
            }
            // Merging needs equal attribute maps, and two null maps count as equal.
            if (AttributeUtils.mapsEqual(newOp.attributes, lastOp.attributes)) {
                if (newOp.insert instanceof String && lastOp.insert instanceof String) {
                    // The merged entry is rebuilt from the joined text, so newOp's attributes are
                    // copied onto it when they are present.
                    ops.set(--index, Op.insertOp((String) lastOp.insert + (String) newOp.insert));
                    if (newOp.attributes != null) {
                        ops.get(index).attributes = newOp.attributes;
                    }
                    return this;
                } else if (newOp.retain > 0 && lastOp.retain > 0) {
                    // Adjacent retains with equal attributes add up, e.g. retain 3 and retain 4
                    // become retain 7.
                    ops.set(--index, Op.retainOp(lastOp.retain + newOp.retain));
                    if (newOp.attributes != null) {
                        ops.get(index).attributes = newOp.attributes;
                    }
                    return this;
                }
            }
        }
        // Otherwise the entry is added at index, which is the end of the list or, in the delete
        // case, just before that delete.
        ops.add(index, newOp);
        return this;
    }

    /**
     * Adds up Op.length over every entry; the offset methods below use it to clamp positions.
     */
    public int length() {
        int len = 0;
        for (Op op : ops) {
            len += Op.length(op);
        }
        return len;
    }

    public void insertTextAt(int index, String text) {
        // The index is clamped to [0, length()]. At offset 0 the text is prepended to a leading
        // string entry, or it becomes a new first entry.
        int offset = Math.max(0, Math.min(index, length()));
        if (offset == 0) {
            if (ops.size() == 0) {
                ops.add(0, Op.insertOp(text));
            } else {
                Op head = ops.get(0);
                if (head.insert instanceof String) {
                    StringBuilder sb = new StringBuilder((String) head.insert);
                    sb.insert(0, text);
                    head.insert = sb.toString();
                } else {
                    ops.add(0, Op.insertOp(text));
                }
            }
            return;
        } else if (offset == length()) {
            // At the very end the text goes through append, which adds it as a separate entry
            // without merging and does nothing when the text is empty.
            append(new Delta(text, null));
            return;
        }
        boolean changed = false;
        int opIndex = -1;
        int pos = 0;
        for (int i = 0; i < ops.size(); i++) {
            Op op = ops.get(i);
            int opLen = Op.length(op);
            // The entry that matches satisfies pos < offset <= pos + opLen, so an offset on a
            // boundary lands at the end of the earlier entry. E.g. with ["abc","de"] and text "X",
            // offset 4 gives "dXe", while offset 3 appends to "abc".
            if (offset > pos && offset <= pos + opLen) {
                if (op.insert instanceof String) {
                    if (offset == pos + opLen && ((String) op.insert).endsWith("\n")) {
                        if (i != ops.size() - 1) {
                            if (ops.get(i + 1).insert instanceof JSONObject) {
                                opIndex = ops.indexOf(op);
                            } else {
                                // After a trailing newline, when a later entry exists and is not a
                                // JSONObject, the text is prepended to that later entry instead.
                                changed = true;
                                final Op nextOp = ops.get(i + 1);
                                StringBuilder sb = new StringBuilder((String) nextOp.insert);
                                sb.insert(0, text);
                                nextOp.insert = sb.toString();
                            }
                        } else {
                            opIndex = ops.indexOf(op);
                        }
                    }
                    if (!changed) {
                        StringBuilder sb = new StringBuilder((String) op.insert);
                        sb.insert(offset - pos, text);
                        op.insert = sb.toString();
                    }
                    break;
                }
                // An offset inside or at the end of a non-string entry puts the text in a new
                // entry right after it.
                opIndex = i + 1;
                break;
            }
            pos += opLen;
        }
        if (!changed && opIndex > -1) {
            ops.add(opIndex, Op.insertOp(text));
        }
    }


    /**
     * Removes the range [index, index + length) across entries. Strings lose only the characters
     * that overlap the range and are removed once empty. Any other entry that overlaps the range
     * is removed whole.
     */
    public void deleteAt(int index, int length) {
        int pos = 0, offset = index + length;
        // The loop ends once pos reaches the end of the range. pos grows by each entry's length as
        // it was before the edit, so offsets stay relative to the text before this call.
        for (final Iterator<Op> iterator = ops.iterator(); iterator.hasNext() && pos < offset; ) {
            final Op op = iterator.next();
            int opLen = Op.length(op);
            if (pos + opLen > index && pos < offset) {
                // start and end give the overlap in the entry's own coordinates. E.g. ["abc","de"]
                // with deleteAt(2, 2) uses 2..3 on "abc" and 0..1 on "de", which leaves
                // ["ab","e"].
                int start = Math.max(0, index - pos), end = Math.min(opLen, offset - pos);
                if (op.insert instanceof String) {
                    String text = (String) op.insert;
                    text = text.substring(0, start) + text.substring(end);
                    if (text.isEmpty()) {
                        iterator.remove();
                    } else {
                        op.insert = text;
                    }
                } else {
                    iterator.remove();
                }
            }
            pos += opLen;
        }
    }

    public void append(Delta other) {
        // Null or zero-length deltas are skipped; otherwise the other list's entries are added as
        // they are, without push's merging.
        if (other == null || other.length() == 0) {
            return;
        }
        ops.addAll(other.ops);
    }

    /**
     * The new entry's value maps "image" to the "src" string. The passed JSONObject loses "src"
     * and "nativeTag", and whatever is left becomes the entry's attributes.
     */
    public void insertImageAt(int index, JSONObject image) {
        int offset = Math.max(0, Math.min(index, length()));
        final Map<String, Object> value = new HashMap<>();
        value.put("image", image.optString("src"));
        image.remove("src");
        if (image.has("nativeTag")) {
            image.remove("nativeTag");
        }
        final Op op = Op.insertOp(value, ConversionUtil.convertJSONToMap(image));
        // At the end of the text the entry is simply added last.
        if (offset == length()) {
            ops.add(op);
            return;
        }
        int opIndex = -1;
        int pos = 0;
        Op newline = null;
        for (final Iterator<Op> iterator = ops.iterator(); iterator.hasNext(); ) {
            final Op currOp = iterator.next();
            int opLen = Op.length(currOp);
            // Here the entry is matched with pos <= offset < pos + opLen, so an offset on a
            // boundary belongs to the later entry and the image goes before it.
            if (offset >= pos && offset < pos + opLen) {
                if (currOp.insert instanceof String) {
                    if (offset == pos) {
                        opIndex = ops.indexOf(currOp);
                    } else {
                        // An offset inside a string splits it. E.g. "hello" at offset 2 becomes
                        // "he", then the image, then "llo", and the right part shares the original
                        // attributes map.
                        int kpos = offset - pos;
                        String left = ((String) currOp.insert).substring(0, kpos);
                        String right = ((String) currOp.insert).substring(kpos);
                        currOp.insert = left;
                        if (!TextUtils.isEmpty(right)) {
                            newline = Op.insertOp(right);
                            newline.attributes = currOp.attributes;
                        }
                        opIndex = ops.indexOf(currOp) + 1;
                    }
                } else if (currOp.insert instanceof JSONObject) {
                    // An offset covered by a JSONObject entry puts the image right after that
                    // entry.
                    opIndex = ops.indexOf(currOp) + 1;
                }
                break;
            }
            pos += opLen;
        }
        if (opIndex > -1) {
            ops.add(opIndex, op);
        }
        if (newline != null) {
            // The tail of a split string goes directly after the image.
            ops.add(opIndex + 1, newline);
        }
    }

    /**
     * Writes the same renderBlockId into every entry.
     */
    public void setRenderBlockHash(int renderBlockId) {
        for (final Iterator<Op> iterator = ops.iterator(); iterator.hasNext(); ) {
            Op op = iterator.next();
            op.renderBlockId = renderBlockId;
        }
    }

    public boolean endWithNewLine() {
        // True for an empty list, or when the last entry's insert is exactly "\n"; a last string
        // such as "a\n" gives false.
        return ops.isEmpty() || (ops.get(ops.size() - 1).insert instanceof String && TextUtils.equals((String)ops.get(ops.size() - 1).insert, "\n"));
    }
}
