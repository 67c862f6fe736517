package com.thirdparty.debug;

/**
 * Stand-in for the marker class of a third-party debug library; holds no members.
 */
@SuppressWarnings("unused")
public final class ExternalMarker {
}
