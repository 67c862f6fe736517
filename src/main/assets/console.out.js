/*
 * vConsole log hook: the console methods of the JS context this is run in also hand their
 * arguments to the native log hook (nativeLoggingHook(args, level): 0 debug, 1 log/info, 2 warn,
 * 3 error), which the vConsole shows. The hook is looked up on each call, so it may be registered
 * after this script runs.
 */
(function (global) {
    var console = global.console;
    if (!console || console.__mscOut) {
        return;
    }
    var levels = {debug: 0, log: 1, info: 1, warn: 2, error: 3};
    Object.keys(levels).forEach(function (name) {
        var original = console[name];
        console[name] = function () {
            var args = Array.prototype.slice.call(arguments).map(function (arg) {
                if (typeof arg === 'string') {
                    return arg;
                }
                try {
                    return JSON.stringify(arg);
                } catch (e) {
                    return String(arg);
                }
            });
            if (typeof global.nativeLoggingHook === 'function') {
                global.nativeLoggingHook(args, levels[name]);
            }
            if (typeof original === 'function') {
                return original.apply(console, arguments);
            }
        };
    });
    console.__mscOut = true;
})(typeof globalThis !== 'undefined' ? globalThis : this);
