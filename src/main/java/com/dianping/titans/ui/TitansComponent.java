package com.dianping.titans.ui;

/**
 * A part the host app supplies to a Titans page (title-bar colours and the like).
 */
public interface TitansComponent {
}
