package com.dianping.video.template.model;

/**
 * Base of the template's entity records (clip info and meta, filters, text overlays, subtitles),
 * each read from the template JSON with its own fields.
 */
public abstract class ModelEntity {
}
