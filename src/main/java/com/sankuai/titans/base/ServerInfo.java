/*
 * Plain holder of three package-private strings, with no behavior.
 */
package com.sankuai.titans.base;

class ServerInfo {

    String first;

    String second;

    String third;
}
