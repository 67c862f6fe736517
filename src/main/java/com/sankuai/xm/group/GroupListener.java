package com.sankuai.xm.group;

import java.util.List;

/**
 * Told of changes of the groups of a channel.
 */
public interface GroupListener {
    void onGroupAnnouncementChanged(long chatId);

    void onGroupChanged(long chatId, List<Long> members);
}
