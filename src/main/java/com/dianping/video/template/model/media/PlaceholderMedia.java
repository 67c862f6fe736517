/*
 * Media entity that adds no fields or behaviour to MediaEntity.
 */
package com.dianping.video.template.model.media;

import com.dianping.video.template.model.MediaEntity;

public class PlaceholderMedia extends MediaEntity {
}
