/*
 * Draws an animation layer onto a video frame with a progress-driven ProgressFilter that renders
 * into its own framebuffer. Call setTemplate and setStartTime, then init to compile the shader and
 * bind keyframes, then updateProgress and process for each frame, and release at the end. Without
 * a template, init loads a default shader pair, updateProgress does nothing, and process still
 * draws.
 */
package com.dianping.video.render;

import com.dianping.video.template.utils.AudioTimeUtils;
import com.dianping.video.template.util.ContextHolder;
import com.dianping.video.template.model.media.AnimationLayer;
import com.dianping.video.template.render.ProgressFilter;
import com.dianping.video.videofilter.gles.FillMode;
import com.dianping.video.videofilter.gles.TexCoordUtil;
import com.google.gson.JsonObject;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class AnimatedTemplateRenderer {
    private ArrayList<JsonObject> layerJson = new ArrayList<>();
    private ArrayList<JsonObject> keyframeJson = new ArrayList<>();
    private int width;
    private int height;
    /**
     * Uses the same units as the template offset and duration; updateProgress multiplies all three
     * by 1000 to compare them with frame timestamps.
     */
    private long startTime;
    private FloatBuffer textureBuffer;
    private FloatBuffer vertexBuffer;
    private ProgressFilter shader; // 动画shader渲染
    private AnimationLayer template; // 动画模板数据

    public AnimatedTemplateRenderer(int width, int height) {
        this.width = width;
        this.height = height;

        float[] texCoordsA = TexCoordUtil.getTexCoords(FillMode.NORMAL, false, true);
        // GL reads vertex data from direct native-order buffers. The cast to Buffer makes
        // position(0) bind to the base class, and rewinding makes drawing start at the first
        // coordinate.
        vertexBuffer = ByteBuffer.allocateDirect(texCoordsA.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(texCoordsA)).position(0);

        textureBuffer = ByteBuffer.allocateDirect(AudioTimeUtils.texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureBuffer.put(AudioTimeUtils.texCoords)).position(0);
    }

    public void setTemplate(AnimationLayer template) {
        this.template = template;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void init() {
        List<String> shaders;
        if (template != null) {
            shaders = ContextHolder.loadShaders(template.getName(), template.getPath(), template.isAlphaBlend());
            shader = new ProgressFilter(shaders.get(0), shaders.get(1));
        } else {
            // 默认的shader
            shaders = ContextHolder.loadShaders("default.vsh", "multi_fragment.fsh", true);
            shader = new ProgressFilter(shaders.get(0), shaders.get(1));
        }
        shader.prepareShader();

        // 动画layer需要
        if (template != null) {
            // Only a template supplies keyframes and effects, which fill the two JSON lists before
            // the keyframe list is bound to the shader.
            ContextHolder.buildJsonLists(keyframeJson, layerJson, template.getKeyframes(), template.getEffects());
            ContextHolder.bindKeyframes(shader, keyframeJson);
        }

        shader.setUseFramebuffer(true);
        shader.onSizeChanged(width, height);
    }

    public void updateProgress(long timeStamp) {
        if (template == null) {
            return;
        }

        // Example: startTime 2, startOffset 1, duration 4 and timeStamp 5000 give (5000 - 3000) /
        // 4000 = 0.5. The value is not clamped, so frames before the layer starts give a negative
        // progress and later frames give more than 1. init must have run first, because shader is
        // used here.
        float progress = (timeStamp - (template.getStartOffset() + startTime) * 1000L) * 1.0f / (template.getDuration() * 1000);
        shader.setFloatUniform("progress", progress);
    }

    public int process(int sourceTexture, int placeholderTexture) {
        // Returns the source untouched when there is no placeholder, or when init has not run or
        // release has cleared the shader.
        if (placeholderTexture == -1 || shader == null) {
            return sourceTexture;
        }

        shader.setInputTexture(placeholderTexture);
        shader.draw(sourceTexture, textureBuffer, vertexBuffer);
        return shader.getFboTexture();
    }

    public void release() {
        if (shader != null) {
            shader.release();
            shader = null;
        }
    }

}
