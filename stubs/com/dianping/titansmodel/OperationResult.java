package com.dianping.titansmodel;

/**
 * Stand-in for the Titans model library's bean (outside code): the result of a generic operation.
 */
public class OperationResult {
}
