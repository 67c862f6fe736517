/*
 * vConsole evaluation: __vConsoleEvaluate(expression) evaluates the expression in the global
 * scope of the JS context this is run in and answers JSON {"result": text} (a string as it is,
 * another value as JSON), or {"error": message} when it throws.
 */
(function (global) {
    global.__vConsoleEvaluate = function (expression) {
        try {
            var value = (0, eval)(expression);
            var text;
            if (typeof value === 'string') {
                text = value;
            } else {
                try {
                    text = JSON.stringify(value);
                } catch (e) {
                    text = String(value);
                }
                if (text === undefined) {
                    text = String(value);
                }
            }
            return JSON.stringify({result: text});
        } catch (e) {
            return JSON.stringify({error: String(e && e.message || e)});
        }
    };
})(typeof globalThis !== 'undefined' ? globalThis : this);
