package com.meituan.msc.dev.devtools.inspector.rpc.result;

import com.meituan.msc.dev.devtools.inspector.rpc.DevToolsResult;

/**
 * The result of a DevTools method that answers with no fields, or answers later on its own.
 */
public class CommandResult implements DevToolsResult {
    public static final CommandResult EMPTY = new CommandResult();
}
