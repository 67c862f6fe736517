package com.dianping.video.template.render;

import android.opengl.GLES20;

import com.dianping.video.videofilter.gles.Filter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A template effect pass built from the template's own shader sources. Float uniforms set by name
 * are kept and handed to the program on every draw, so they may be set before init().
 */
public class ProgressFilter extends Filter {

    private final Map<String, Float> floatUniforms = new LinkedHashMap<>();

    public ProgressFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void setFloatUniform(String name, float value) {
        floatUniforms.put(name, value);
    }

    @Override
    protected void onDrawArraysPre() {
        for (Map.Entry<String, Float> uniform : floatUniforms.entrySet()) {
            int location = GLES20.glGetUniformLocation(program, uniform.getKey());
            if (location >= 0) {
                GLES20.glUniform1f(location, uniform.getValue());
            }
        }
    }
}
