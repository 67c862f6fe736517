/*
 * Renders a list of shader-based clips on top of an input texture. initModels compiles each clip's
 * shaders into a ProgressFilter and parses its uniforms into static and per-frame lists keyed by
 * clip id. On each frame renderAt runs first and process then draws the chain over a texture.
 * renderAt rebuilds and reinitializes the filter chain only when the set of clips active at that
 * time differs from the last build; otherwise it just advances each filter's "progress" uniform.
 * After release, the next renderAt builds a fresh chain.
 */
package com.dianping.video.render;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.dianping.video.template.utils.AudioTimeUtils;
import com.dianping.video.template.util.ContextHolder;
import com.dianping.video.template.model.entity.ClipInfo;
import com.dianping.video.template.model.wrapper.ClipModel;
import com.dianping.video.template.render.ProgressFilter;
import com.dianping.video.videofilter.gles.FillMode;
import com.dianping.video.videofilter.gles.Filter;
import com.dianping.video.videofilter.gles.FilterChain;
import com.dianping.video.videofilter.gles.TexCoordUtil;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleTemplateRenderer {

    private int width;
    private int height;
    private FilterChain filterChain;
    private List<ClipModel> models;
    /**
     * Per-frame uniform descriptions keyed by clip id and applied with the clip's progress at each
     * rebuild. A later clip with the same id overwrites an earlier one's entry, and the same holds
     * for staticParams.
     */
    private HashMap<String, ArrayList<JsonObject>> frameParams = new HashMap<>();
    private HashMap<String, ArrayList<JsonObject>> staticParams = new HashMap<>();
    /**
     * Keyed by the model object rather than its id. Clips skipped in initModels have no entry and
     * are left out of every chain.
     */
    private HashMap<ClipModel, ProgressFilter> modelFilters = new HashMap<>();
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoords;
    /**
     * Ids of the clips in the current chain, in chain order. process skips drawing when this is
     * empty. pendingKeys is scratch space for needsRebuild and carries nothing between calls.
     */
    private List<String> appliedKeys = new ArrayList<>();
    private List<String> pendingKeys = new ArrayList<>();

    public SimpleTemplateRenderer(List<ClipModel> models, int width, int height) {
        this.models = models;
        this.width = width;
        this.height = height;

        // Texture coordinates from TexCoordUtil for FillMode.NORMAL with its last flag set. They
        // are copied into a native-order direct buffer at 4 bytes per float and rewound so reads
        // start at index 0.
        float flipTexCoord[] = TexCoordUtil.getTexCoords(FillMode.NORMAL, false, true);
        texCoords = ByteBuffer.allocateDirect(flipTexCoord.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoords.put(flipTexCoord).position(0);

        vertexBuffer = ByteBuffer.allocateDirect(AudioTimeUtils.vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(AudioTimeUtils.vertexCoords).position(0);

        // This first chain is never initialized. Until a rebuild adds a clip, appliedKeys stays
        // empty, so process returns its input without drawing through it.
        filterChain = new FilterChain();
        filterChain.setUseFramebuffer(true);
    }

    public void initModels() {
        if (models != null) {
            for (ClipModel clipModel : models) {
                ClipInfo clip = clipModel.getClipInfo();
                String fragPath = clip.getFragmentShaderPath();
                String vertPath = clip.getVertexShaderPath();
                // A clip needs both shader paths and exactly two loaded sources; otherwise it gets
                // no filter and is never drawn.
                if (TextUtils.isEmpty(fragPath) || TextUtils.isEmpty(vertPath)) {
                    continue;
                }
                List<String> contents = ContextHolder.loadShaders(fragPath, vertPath, clip.getResourceDir());
                if (contents.size() != 2) {
                    continue;
                }
                ProgressFilter filter = new ProgressFilter(contents.get(0), contents.get(1));
                ArrayList<JsonObject> frameParams = new ArrayList<>();
                ArrayList<JsonObject> staticParams = new ArrayList<>();
                modelFilters.put(clipModel, filter);
                // parseParams fills the two fresh lists from the clip's uniforms and progress
                // uniforms before they are stored under the clip id.
                ContextHolder.parseParams(staticParams, frameParams, clip.getUniforms(), clip.getProgressUniforms());
                this.staticParams.put(clip.getId(), staticParams);
                this.frameParams.put(clip.getId(), frameParams);
            }
        }
    }

    public void renderAt(long timeUs) {
        // A rebuild covers both a clip entering and a clip leaving its time window. Between
        // rebuilds, only the progress value changes.
        if (needsRebuild(timeUs)) {
            applyModels(timeUs);
            drawChain();
        } else {
            updateProgress(timeUs);
        }
    }

    private void applyModels(long timeUs) {
        // The old chain is released before it is replaced, while the ProgressFilter objects held
        // in modelFilters are reused in the new chain.
        if (filterChain != null) {
            filterChain.release();
        }
        filterChain = new FilterChain();
        filterChain.setUseFramebuffer(true);
        appliedKeys.clear();
        // Clips enter the chain in the order of the models list, skipping inactive ones and those
        // without a filter.
        for (ClipModel clipModel : models) {
            if (!isActive(timeUs, clipModel) || modelFilters.get(clipModel) == null) {
                continue;
            }
            String key = clipModel.getClipInfo().getId();
            ProgressFilter progressFilter = modelFilters.get(clipModel);
            ArrayList<JsonObject> staticParams = this.staticParams.get(key);
            // Static uniforms are set once per rebuild, and then each per-frame param is applied
            // at the clip's current progress.
            if (staticParams != null) {
                ContextHolder.applyStaticParams(progressFilter, staticParams);
            }
            ArrayList<JsonObject> frameParams = this.frameParams.get(key);
            if (frameParams != null) {
                for (int i = 0; i < frameParams.size(); i++) {
                    JsonObject frameParam = frameParams.get(i);
                    float progress = getProgress(timeUs, clipModel);
                    ContextHolder.applyFrameParam(progressFilter, frameParam, progress);
                }
            }
            filterChain.addFilter(progressFilter);
            appliedKeys.add(key);
        }
    }

    private void drawChain() {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // init and setSize run only after applyModels has filled the new chain.
        filterChain.init();
        filterChain.setSize(width, height);
    }

    private void updateProgress(long timeUs) {
        // For each filter in the chain, its clip is found by a linear search of modelFilters. Only
        // "progress" is refreshed, so other per-frame params keep the values set at the last
        // rebuild.
        for (Filter f : filterChain.getFilters()) {
            for (ClipModel clipModel : modelFilters.keySet()) {
                if (!f.equals(modelFilters.get(clipModel))) {
                    continue;
                }
                float progress = getProgress(timeUs, clipModel);
                ((ProgressFilter) f).setFloat("progress", progress);
                break;
            }
        }
    }

    private boolean needsRebuild(long timeUs) {
        if (filterChain == null) {
            return true;
        }
        if (models.size() == 0) {
            return false;
        }
        // pendingKeys starts as the applied ids and loses one for each active clip found in it. An
        // active clip missing from it means one was added, and any id left at the end means one
        // expired. Example: applied [a, b] with only a active now leaves [b], so the chain is
        // rebuilt.
        pendingKeys.clear();
        pendingKeys.addAll(appliedKeys);
        for (ClipModel clipModel : models) {
            if (!isActive(timeUs, clipModel) || modelFilters.get(clipModel) == null) {
                continue;
            }
            String key = clipModel.getClipInfo().getId();
            if (pendingKeys.contains(key)) {
                pendingKeys.remove(key);
            } else {
                return true;
            }
        }
        return pendingKeys.size() == 0 ? false : true;
    }

    private boolean isActive(long timeUs, ClipModel clipModel) {
        // A negative duration marks a clip as active at every time.
        if (clipModel.getDuration() < 0) {
            return true;
        }

        // Start and duration are in milliseconds and are compared in microseconds over a half-open
        // window. For example, start 2000 and duration 500 give 2,000,000 ≤ timeUs < 2,500,000. A
        // duration of 0 never matches.
        long startUs = clipModel.getStartTime() * 1000;
        long activeUs = (clipModel.getDuration() + clipModel.getStartTime()) * 1000;

        if (timeUs >= startUs && timeUs < activeUs) {
            return true;
        }
        return false;
    }

    // 按片段的循环周期计算进度
    private float getProgress(long timeUs, ClipModel clipModel) {
        long startUs = clipModel.getStartTime() * 1000L;
        // Progress is the elapsed time within the current loop, as a fraction of the loop.
        // Example: start 1000 ms, loop 400 ms and timeUs 1,500,000 give 500,000 % 400,000 =
        // 100,000, so 0.25. A loop that truncates to 0 µs yields NaN.
        float periodUs = (long) (clipModel.getClipInfo().getLoopDuration() * 1000);
        return (timeUs - startUs) * 1f % periodUs / periodUs;
    }

    public int process(int textureId) {
        // A texture id of -1 is passed straight back.
        if (textureId == -1) {
            return -1;
        }

        int appliedModelCount = appliedKeys.size();
        // With no clip in the chain, the input texture is returned unchanged.
        if (appliedModelCount != 0) {
            filterChain.draw(textureId, vertexBuffer, texCoords);
            textureId = filterChain.getOutputTexture();
        }
        return textureId;
    }

    public void release() {
        // After release, the next renderAt finds a null chain and rebuilds.
        if (filterChain != null) {
            filterChain.release();
            filterChain = null;
        }
    }

}
