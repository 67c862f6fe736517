/*
 * Static entry points that map a template path and id to a Decoder, and a TimelineModel to a
 * TextureDecoder; both bodies return null.
 */
package com.dianping.video.util;

import com.dianping.video.template.decode.Decoder;
import com.dianping.video.template.decode.TextureDecoder;
import com.dianping.video.template.model.wrapper.TimelineModel;

public class TemplateLoader {
    public static Decoder loadTemplate(String templatePath, String templateId) {
        return null;
    }

    public static TextureDecoder buildTemplate(TimelineModel model) {
        return null;
    }
}
