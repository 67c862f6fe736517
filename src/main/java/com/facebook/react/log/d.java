package com.facebook.react.log;

/**
 * A React page whose created nodes ReactPageManager counts while it is on top.
 */
public interface d {
}
