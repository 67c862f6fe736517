package com.dianping.titansmodel.apimodel;

/**
 * Stand-in for the Titans model library's bean (outside code): the arguments of a generic operation call.
 */
public class OperationArgs {
}
