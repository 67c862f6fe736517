package com.dianping.titansmodel;

/**
 * Stand-in for the Titans model library's bean (outside code): the result of a data request or launch.
 */
public class TaskScheduler {
}
