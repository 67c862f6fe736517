/*
 * Composites a template's layers onto a video texture. init builds a filter per layer by type:
 * sticker and video layers get a ProgressFilter from their shaders plus parsed uniforms, watermark
 * layers get a BitmapFilter, and a placeholder layer gets a BlurEffect overlay. Effect filters go
 * to a separate StickerRenderer. Each frame, renderFrame rebuilds the chain when the set of active
 * layers changes and otherwise advances progress. processTexture then draws the overlay, the chain
 * and the stickers in that order. Orientation and scaling stages from RenderConfig are placed
 * ahead of the layer filters in every rebuild.
 */
package com.dianping.video.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.dianping.video.effect.MaskFilter;
import com.dianping.video.template.utils.AudioTimeUtils;
import com.dianping.video.template.util.BitmapLoader;
import com.dianping.video.template.util.ContextHolder;
import com.dianping.video.template.model.MediaEntity;
import com.dianping.video.template.model.media.PlaceholderMedia;
import com.dianping.video.template.model.media.StickerLayer;
import com.dianping.video.template.model.media.VideoClip;
import com.dianping.video.template.model.media.WatermarkLayer;
import com.dianping.video.template.render.ProgressFilter;
import com.dianping.video.videofilter.filter.BitmapFilter;
import com.dianping.video.videofilter.gles.Filter;
import com.dianping.video.videofilter.gles.FilterChain;
import com.dianping.video.videofilter.gles.FillMode;
import com.dianping.video.videofilter.gles.FloatParamFilter;
import com.dianping.video.videofilter.filter.ScaleFilter;
import com.dianping.video.videofilter.gles.TexCoordUtil;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemplateRenderer2 {

    private List<MediaEntity> models;
    private int width;
    private int height;
    /**
     * Filter per layer object. A layer skipped in init has no entry here.
     */
    private HashMap<MediaEntity, Filter> modelFilters = new HashMap<>();
    private FilterChain filterChain;
    private FloatParamFilter imageFilter;
    private BlurEffect overlayRenderer;
    /**
     * Per-frame and static uniform lists, keyed by layer id, built from ProgressFilter layers in
     * init.
     */
    private HashMap<String, ArrayList<JsonObject>> frameParams = new HashMap<>();
    private HashMap<String, ArrayList<JsonObject>> staticParams = new HashMap<>();
    /**
     * Set once any layer has a positive duration. Without one, the active set never changes over
     * time.
     */
    private boolean hasTimedModel;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    /**
     * Whether setTransform has already swapped in its own texture coordinates. It is cleared by
     * init and release.
     */
    private boolean flipReady;
    private RenderConfig config;
    private List<String> appliedKeys = new ArrayList<>();
    private List<String> pendingKeys = new ArrayList<>();
    private StickerRenderer stickerRenderer;
    private BitmapLoader bitmapLoader;
    private ScaleFilter scaleFilter;

    public TemplateRenderer2(RenderConfig config, int width, int height) {
        this.config = config;
        this.width = width;
        this.height = height;
    }

    /**
     * 准备好窗口资源 OpenGL资源
     */
    public void init() {
        flipReady = false;

        // The initial coordinates follow config.rotation through FillMode.fromRotation.
        // setTransform may replace them later.
        float flipTexCoord[] = TexCoordUtil.getTexCoords(FillMode.fromRotation(config.rotation), false, false);
        texCoordBuffer = ByteBuffer.allocateDirect(TexCoordUtil.baseTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(flipTexCoord).position(0);

        vertexBuffer = ByteBuffer.allocateDirect(AudioTimeUtils.vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(AudioTimeUtils.vertexCoords).position(0);

        // A missing layer list becomes an empty one, so models is never null after init.
        models = config.templateLayers != null ? config.templateLayers : new ArrayList<MediaEntity>();
        if (models != null) {
            for (MediaEntity e : models) {
                if (e.getDuration() > 0) {
                    hasTimedModel = true;
                }
                if (e instanceof StickerLayer) {
                    StickerLayer stickerModel = ((StickerLayer) e);
                    String fragPath = stickerModel.getFragmentShaderPath();
                    String vertPath = stickerModel.getVertexShaderPath();
                    if (TextUtils.isEmpty(fragPath) || TextUtils.isEmpty(vertPath)) {
                        continue;
                    }
                    List<String> contents = ContextHolder.loadShaders(fragPath, vertPath, e.getResourceDir());
                    if (contents.size() != 2) {
                        continue;
                    }
                    ProgressFilter filter = new ProgressFilter(contents.get(0), contents.get(1));
                    ArrayList<JsonObject> staticParam = new ArrayList<>();
                    ArrayList<JsonObject> frameParam = new ArrayList<>();
                    modelFilters.put(e, filter);
                    ContextHolder.parseParams(staticParam, frameParam, stickerModel.getUniforms(), stickerModel.getProgressUniforms());
                    staticParams.put(e.getId(), staticParam);
                    frameParams.put(e.getId(), frameParam);
                } else if (e instanceof PlaceholderMedia) {
                    // Only the last placeholder layer keeps an overlay. An earlier one is released
                    // when a later one appears.
                    if (overlayRenderer != null) {
                        overlayRenderer.release();
                    }
                    overlayRenderer = new BlurEffect((PlaceholderMedia) e, width, height);
                    overlayRenderer.init(config.flipHorizontal);
                } else if (e instanceof VideoClip) {
                    VideoClip videoModel = (VideoClip) e;
                    String fragPath = videoModel.getFragmentShaderPath();
                    String vertPath = videoModel.getVertexShaderPath();
                    if (TextUtils.isEmpty(fragPath) || TextUtils.isEmpty(vertPath)) {
                        continue;
                    }
                    List<String> contents = ContextHolder.loadShaders(fragPath, vertPath, e.getResourceDir());
                    if (contents.size() != 2) {
                        continue;
                    }
                    ProgressFilter filter = new ProgressFilter(contents.get(0), contents.get(1));
                    ArrayList<JsonObject> staticParam = new ArrayList<>();
                    ArrayList<JsonObject> frameParam = new ArrayList<>();
                    modelFilters.put(e, filter);
                    ContextHolder.parseParams(staticParam, frameParam, videoModel.getUniforms(), videoModel.getProgressUniforms());
                    staticParams.put(e.getId(), staticParam);
                    frameParams.put(e.getId(), frameParam);
                } else if (e instanceof WatermarkLayer) {
                    try {
                        Bitmap croppedBitmap;
                        // A bitmap already on the layer is used as is; otherwise one is loaded
                        // from the layer's path. A recycled bitmap skips the layer, and any
                        // exception is printed and leaves the layer without a filter.
                        if (((WatermarkLayer) e).getBitmap() == null) {
                            croppedBitmap = ContextHolder.loadBitmap(((WatermarkLayer) e).getBitmapPath());
                        } else {
                            croppedBitmap = ((WatermarkLayer) e).getBitmap();
                        }
                        BitmapFilter bitmapFilter = new BitmapFilter();
                        if (croppedBitmap != null && croppedBitmap.isRecycled()) {
                            continue;
                        }
                        bitmapFilter.setBitmap(croppedBitmap);
                        bitmapFilter.setLayout(((WatermarkLayer) e).getLayout());
                        modelFilters.put(e, bitmapFilter);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        if (config.effectFilters != null && config.effectFilters.size() > 0) {
            stickerRenderer = new StickerRenderer(config.effectFilters, width, height);
            // The loader is sized by the number of effect configs before initChain removes any of
            // them.
            bitmapLoader = new BitmapLoader(config.effectFilters.size());
            stickerRenderer.setBitmapLoader(bitmapLoader);
            stickerRenderer.initChain();
        }
    }

    /**
     * 按时间更新滤镜链，激活的图层变化时重建
     */
    public void renderFrame(long timeUs) {
        if (needsRebuild(timeUs)) {
            rebuildFilters(timeUs);
            drawChain();
        } else {
            updateProgress(timeUs);
        }
        if (stickerRenderer != null) {
            stickerRenderer.renderAt(timeUs);
        }
    }

    private boolean needsRebuild(long timeUs) {
        if (filterChain == null) {
            return true;
        }
        if (models.size() == 0) {
            return false;
        }
        // With no timed layer, every layer is either always active (negative duration) or never
        // active (zero), so the first build stays valid.
        if (!hasTimedModel) {
            return false;
        }
        // Works the same way as in SimpleTemplateRenderer, but every active layer counts here,
        // even one without a filter. This matches the ids rebuildFilters records.
        pendingKeys.clear();
        pendingKeys.addAll(appliedKeys);
        for (MediaEntity e : models) {
            if (!isActive(timeUs, e)) {
                continue;
            }
            String key = e.getId();
            if (pendingKeys.contains(key)) {
                pendingKeys.remove(key);
            } else {
                return true;
            }
        }
        return pendingKeys.size() == 0 ? false : true;
    }

    public void setTransform(float[] mMatrix) {
        // Does nothing until a rebuild with flipHorizontal has created imageFilter. The matrix
        // goes to both the overlay and imageFilter.
        if (imageFilter == null) {
            return;
        }
        if (overlayRenderer != null) {
            overlayRenderer.setTransformMatrix(mMatrix);
        }
        imageFilter.setMatrix(mMatrix);
        // On the first call after init or release, the rotation-based coordinates are replaced
        // with NORMAL ones with the last flag set. flipReady stops later calls from reallocating
        // them.
        if (!flipReady) {
            float flipTexCoord[] = TexCoordUtil.getTexCoords(FillMode.NORMAL, false, true);
            texCoordBuffer = ByteBuffer.allocateDirect(TexCoordUtil.baseTexCoords.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoordBuffer.put(flipTexCoord).position(0);
            flipReady = true;
        }
    }

    private void rebuildFilters(long timeUs) {
        // imageFilter and scaleFilter objects survive across rebuilds and are re-added. The
        // MaskFilter and plain Filter stages are created anew each time.
        if (filterChain != null) {
            filterChain.release();
        }
        filterChain = new FilterChain();
        filterChain.setUseFramebuffer(true);
        // Chain order is: the orientation stage (imageFilter plus an optional MaskFilter, or a
        // plain Filter when only rotation is set), then the scale stage, then active layers in
        // list order.
        if (config.flipHorizontal) {
            if (imageFilter == null) {
                imageFilter = new FloatParamFilter();
            }
            filterChain.addFilter(imageFilter);
            if (config.audio != null && config.audio.enabled) {
                filterChain.addFilter(new MaskFilter(config.audio));
            }
        } else if (config.rotation != 0) {
            filterChain.addFilter(new Filter());
        }
        updateScaleFilter();
        appliedKeys.clear();
        for (MediaEntity e : models) {
            if (!isActive(timeUs, e)) {
                continue;
            }
            Filter f = modelFilters.get(e);
            // Only ProgressFilter layers get uniforms: static ones first, then each per-frame
            // param at the layer's current progress.
            if (f instanceof ProgressFilter) {
                ArrayList<JsonObject> staticParams = this.staticParams.get(e.getId());
                if (staticParams != null) {
                    ContextHolder.applyStaticParams((ProgressFilter) f, staticParams);
                }
                ArrayList<JsonObject> frameParams = this.frameParams.get(e.getId());
                if (frameParams != null) {
                    for (int i = 0; i < frameParams.size(); i++) {
                        JsonObject frameParam = frameParams.get(i);
                        float progress = getProgress(timeUs, e);
                        ContextHolder.applyFrameParam((ProgressFilter) f, frameParam, progress);
                    }
                }
            }
            filterChain.addFilter(f);
            appliedKeys.add(e.getId());
        }
        // A plain Filter is added to an empty chain so that the draw in processTexture still
        // yields an output texture.
        if (filterChain.getFilters().size() == 0) {
            filterChain.addFilter(new Filter());
        }
    }

    private void updateProgress(long timeUs) {
        for (Filter f : filterChain.getFilters()) {
            // Watermark BitmapFilters are skipped. Each ProgressFilter's layer is found by a
            // linear search, and only its "progress" uniform is refreshed.
            if (!(f instanceof ProgressFilter)) {
                continue;
            }
            for (MediaEntity e : modelFilters.keySet()) {
                if (!f.equals(modelFilters.get(e))) {
                    continue;
                }
                float progress = getProgress(timeUs, e);
                ((ProgressFilter) f).setFloat("progress", progress);
                break;
            }
        }
    }

    private void updateScaleFilter() {
        // Once created, the scale filter is reused and only re-added to the new chain.
        if (scaleFilter != null) {
            filterChain.addFilter(scaleFilter);
            return;
        }
        // A zero content height means the content size is taken to be the output size, and that
        // size is written back into config.
        if (config.height == 0) {
            config.height = height;
            config.width = width;
        }

        int contentW = config.width;
        int contentH = config.height;
        int actualW = width;
        int actualH = height;
        // Content dimensions are swapped for quarter turns. After that, cropY overrides the target
        // width and cropX overrides the target height.
        if (config.rotation == 90 || config.rotation == 270) {
            int temp = contentW;
            contentW = contentH;
            contentH = temp;
        }
        if (config.cropY > 0) {
            actualW = config.cropY;
        }
        if (config.cropX > 0) {
            actualH = config.cropX;
        }
        // No scaling is needed when the target equals the output and the aspect ratios match,
        // checked by cross-multiplying. For example, content 1080x1920 into 720x1280 gives
        // 1080·1280 = 1920·720 = 1,382,400. Nothing is cached in that case, so the check repeats
        // on every rebuild.
        if (actualW == width && actualH == height && contentW * actualH == contentH * actualW) {
            return;
        }
        scaleFilter = new ScaleFilter();
        scaleFilter.setScaleMode(config.scaleMode);
        scaleFilter.setInputSize(contentW, contentH);
        scaleFilter.setOutputSize(actualW, actualH);
        // Scale factors are output size over target size. For example, width 720 with cropY 540
        // gives 720 / 540 ≈ 1.33 horizontally.
        scaleFilter.setScale((float) width / actualW, (float) height / actualH);
        filterChain.addFilter(scaleFilter);
    }

    private boolean isActive(long timeUs, MediaEntity e) {
        // A negative duration marks a layer as active at every time.
        if (e.getDuration() < 0) {
            return true;
        }
        // Layer start times are offset by config.duration before the millisecond-to-microsecond
        // conversion. For example, startTime 500, config.duration 1000 and duration 2000 give
        // 1,500,000 ≤ timeUs < 3,500,000.
        long startUs = e.getStartTime() + config.duration;
        startUs = startUs * 1000;
        long activeUs = startUs + e.getDuration() * 1000L;
        if (timeUs >= startUs && timeUs < activeUs) {
            return true;
        }
        return false;
    }

    private float getProgress(long timeUs, MediaEntity e) {
        long startUs = e.getStartTime() + config.duration;
        startUs = startUs * 1000;
        // Video layers repeat over their loop duration, as a fraction of the loop. A loop that
        // truncates to 0 µs gives NaN.
        if (e instanceof VideoClip) {
            // 视频片段按循环周期计算进度
            long eUs = (long) (((VideoClip) e).getLoopDuration() * 1000);
            return (timeUs - startUs) * 1f % eUs / eUs;
        }
        // Other layers progress linearly across their window. For example, 500 ms into a 2000 ms
        // layer gives 500,000 / 2,000,000 = 0.25.
        return (timeUs - startUs) * 1f / (e.getDuration() * 1000);
    }

    private void drawChain() {
        // The overlay is drawn before the chain is reinitialized at the output size.
        if (overlayRenderer != null) {
            overlayRenderer.draw();
        }

        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        filterChain.init();
        filterChain.setSize(width, height);
    }

    public int processTexture(int textureId) {
        if (textureId == -1) {
            return -1;
        }
        // The overlay renders from the input texture, and its output becomes the scale filter's
        // background. This happens only when both exist, and it must come before the chain draw
        // that uses it.
        if (overlayRenderer != null && scaleFilter != null) {
            int outTexId = overlayRenderer.process(textureId);
            scaleFilter.setBackgroundTexture(outTexId);
        }
        // Relies on renderFrame having built the chain. Stickers are then drawn last, over the
        // chain's output.
        filterChain.draw(textureId, vertexBuffer, texCoordBuffer);
        int outTexId = filterChain.getOutputTexture();
        if (stickerRenderer != null) {
            outTexId = stickerRenderer.process(outTexId);
        }
        return outTexId;
    }

    public void release() {
        if (filterChain != null) {
            filterChain.release();
            filterChain = null;
            // 统一置空
            scaleFilter = null;
            imageFilter = null;
        }
        if (overlayRenderer != null) {
            overlayRenderer.release();
            overlayRenderer = null;
        }
        if (stickerRenderer != null) {
            stickerRenderer.release();
            stickerRenderer = null;
            // bitmapLoader is created only together with stickerRenderer, so clearing it belongs
            // in this branch.
            bitmapLoader.clear();
        }
        // Clearing flipReady makes the next setTransform swap in its coordinates again. A
        // renderFrame after release builds a new chain but no longer draws stickers or the
        // overlay.
        flipReady = false;
    }
}
