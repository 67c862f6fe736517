/*
 * Bindings live in a table keyed by a token from a counter. bind parses the arguments into a
 * Binding with its targets and an optional exit expression, stores it, and starts it on the UI
 * thread. unbind removes the binding and stops it there. Once started, a binding turns its source
 * into a scope of named numbers: x, y, dx and dy for scroll, x and y for a drag, and t in
 * milliseconds for timing. apply evaluates each target's expression in that scope through
 * Expressions and writes the result with setProperty. A binding also ends itself when its exit
 * expression holds or an expression throws.
 */
package com.meituan.msc.uimanager.binding;

import android.support.annotation.Nullable;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.msc.jse.bridge.MSCWritableMap;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.UIManagerModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The BindingX bindings of a page: each ties a source of values (the scroll offset of an anchor
 * view, a drag on it, or the time since binding) to view properties through expressions, and sets
 * those properties on the page's views whenever the source changes. Expressions come as the
 * parsed tree the JS side sends ({"type":"+","children":[...]}).
 */
public class BindingManager {

    private static final String TAG = "BindingManager";

    private final ReactContext context;
    /**
     * Tokens start at 1 and rise by one per bind that passes the event-type check, so they are
     * unique within this manager.
     */
    private final AtomicInteger nextToken = new AtomicInteger(1);
    /**
     * bind and unbind write this map from their caller's thread, and apply removes entries from
     * the UI thread, so it is a concurrent map.
     */
    private final Map<String, Binding> bindings = new ConcurrentHashMap<>();

    public BindingManager(ReactContext context) {
        this.context = context;
    }

    /**
     * Starts a binding; answers its token and event type, or null when the arguments name no
     * known event type or no properties.
     */
    @Nullable
    public WritableMap bind(ReadableMap args) {
        String eventType = args.hasKey("eventType") ? args.getString("eventType") : null;
        // && binds tighter than ||, so the call is refused when the type is none of the three, or
        // separately when props is absent. A null eventType fails all three equals checks.
        if (!"scroll".equals(eventType) && !"pan".equals(eventType) && !"timing".equals(eventType)
                || !args.hasKey("props")) {
            MSCLogger.w(TAG, "bind refused", eventType);
            return null;
        }
        // The anchor is -1 when absent. Timing bindings never read it.
        final Binding binding = new Binding(String.valueOf(nextToken.getAndIncrement()), eventType,
                args.hasKey("anchor") ? args.getInt("anchor") : -1);
        // A bad expression in any prop aborts the whole bind. The binding is not stored yet, so
        // nothing is left behind, though its token number is already spent.
        try {
            ReadableArray props = args.getArray("props");
            for (int i = 0; i < props.size(); i++) {
                ReadableMap prop = props.getMap(i);
                // Each prop must have element and property. Its expression may be missing or null;
                // the target is still kept, and apply skips it.
                binding.targets.add(new Target(prop.getInt("element"), prop.getString("property"),
                        expression(prop, "expression")));
            }
            binding.exit = args.hasKey("exitExpression") ? expression(args, "exitExpression") : null;
        } catch (JSONException e) {
            MSCLogger.e(TAG, e, "bind");
            return null;
        }
        // The binding is stored before start is queued, so an unbind that follows at once can
        // already find and stop it.
        bindings.put(binding.token, binding);
        // Listeners and Choreographer callbacks are attached on the UI thread, where the anchor
        // view is touched.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.start();
            }
        });
        WritableMap result = new MSCWritableMap();
        result.putString("token", binding.token);
        result.putString("eventType", eventType);
        return result;
    }

    public void unbind(ReadableMap args) {
        // Removing before stopping means a repeated unbind, or one after the binding ended itself,
        // finds nothing and does nothing.
        final Binding binding = args.hasKey("token") ? bindings.remove(args.getString("token")) : null;
        if (binding != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.stop();
                }
            });
        }
    }

    /**
     * An expression given either as the tree itself, as its JSON text, or as {"transformed": text}.
     */
    @Nullable
    private static JSONObject expression(ReadableMap holder, String key) throws JSONException {
        // A missing key and an explicit null both give null, which means no expression.
        if (!holder.hasKey(key) || holder.getType(key) == ReadableType.Null) {
            return null;
        }
        if (holder.getType(key) == ReadableType.Map) {
            ReadableMap map = holder.getMap(key);
            // A map without transformed is taken as the tree itself and reparsed from its string
            // form. With transformed, that key's text is parsed instead.
            if (!map.hasKey("transformed")) {
                return new JSONObject(map.toString());
            }
            return new JSONObject(map.getString("transformed"));
        }
        // Any other value type is read as a string of JSON text.
        return new JSONObject(holder.getString(key));
    }

    @Nullable
    private View resolveView(int tag) {
        // This gives null when there is no UI manager. Every caller treats a null view as
        // something to skip.
        UIManagerModule uiManager = context.getUIManagerModule();
        return uiManager != null ? uiManager.resolveView(tag) : null;
    }

    private static final class Target {
        final int element;
        final String property;
        final JSONObject expression;

        Target(int element, String property, JSONObject expression) {
            this.element = element;
            this.property = property;
            this.expression = expression;
        }
    }

    /**
     * One object serves as scroll listener, touch listener and frame callback. Which role it takes
     * is fixed by eventType in start.
     */
    private final class Binding implements View.OnScrollChangeListener, View.OnTouchListener, Choreographer.FrameCallback {
        final String token;
        final String eventType;
        final int anchor;
        final List<Target> targets = new ArrayList<>();
        JSONObject exit;
        /**
         * stop clears this, so that a frame callback already queued does nothing.
         */
        boolean running;
        long startNanos;
        /**
         * These are the raw screen coordinates of the last ACTION_DOWN. Drag offsets are measured
         * from them.
         */
        float downX;
        float downY;

        Binding(String token, String eventType, int anchor) {
            this.token = token;
            this.eventType = eventType;
            this.anchor = anchor;
        }

        void start() {
            running = true;
            // Timing needs no anchor: t is measured from this moment, and each frame drives apply.
            if ("timing".equals(eventType)) {
                startNanos = System.nanoTime();
                Choreographer.getInstance().postFrameCallback(this);
                return;
            }
            View anchorView = resolveView(anchor);
            // With no anchor view the binding stays stored and marked running, but it never fires
            // until it is unbound.
            if (anchorView == null) {
                MSCLogger.w(TAG, "no anchor view", anchor);
            } else if ("scroll".equals(eventType)) {
                // This replaces whatever scroll listener the view already had.
                anchorView.setOnScrollChangeListener(this);
            } else {
                anchorView.setOnTouchListener(this);
            }
        }

        void stop() {
            running = false;
            if ("timing".equals(eventType)) {
                Choreographer.getInstance().removeFrameCallback(this);
                return;
            }
            // The anchor is resolved again by its tag. If its view is gone by now, no listener is
            // cleared.
            View anchorView = resolveView(anchor);
            if (anchorView != null && "scroll".equals(eventType)) {
                anchorView.setOnScrollChangeListener(null);
            } else if (anchorView != null) {
                anchorView.setOnTouchListener(null);
            }
        }

        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Offsets arrive in pixels and are turned into DIPs, the units expressions work in.
            // For example, at density 2 a scrollY of 300 px gives y = 150, and a step from 280 px
            // gives dy = 10.
            Map<String, Double> scope = new HashMap<>();
            scope.put("x", (double) PixelUtil.toDIPFromPixel(scrollX));
            scope.put("y", (double) PixelUtil.toDIPFromPixel(scrollY));
            scope.put("dx", (double) PixelUtil.toDIPFromPixel(scrollX - oldScrollX));
            scope.put("dy", (double) PixelUtil.toDIPFromPixel(scrollY - oldScrollY));
            apply(scope);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                Map<String, Double> scope = new HashMap<>();
                // x and y are the drag's offset from the touch-down point, in DIPs. Other actions
                // set nothing.
                scope.put("x", (double) PixelUtil.toDIPFromPixel(event.getRawX() - downX));
                scope.put("y", (double) PixelUtil.toDIPFromPixel(event.getRawY() - downY));
                apply(scope);
            }
            // The touch is not consumed, so the view's own touch handling still runs.
            return false;
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            // A callback queued before stop ran still fires once; this check makes it a no-op.
            if (!running) {
                return;
            }
            Map<String, Double> scope = new HashMap<>();
            // t is the elapsed time in milliseconds as a double. For example, 16,666,667 ns after
            // start gives t ≈ 16.67.
            scope.put("t", (System.nanoTime() - startNanos) / 1e6);
            // The next frame is requested only while apply says the binding goes on, so an exit or
            // an error ends the loop.
            if (apply(scope)) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }

        /**
         * Sets every bound property from the current values; when the exit expression holds, the
         * binding ends instead. Answers whether the binding goes on.
         */
        boolean apply(Map<String, Double> scope) {
            try {
                // The exit test comes before the targets, so no property is set from the scope in
                // which the exit first holds.
                if (exit != null && Expressions.truthy(Expressions.evaluate(exit, scope))) {
                    // The binding ends itself here, so it is dropped from the table just as unbind
                    // would drop it.
                    bindings.remove(token);
                    stop();
                    return false;
                }
                for (Target target : targets) {
                    View view = resolveView(target.element);
                    // Targets whose view is gone, or that have no expression, are skipped rather
                    // than treated as errors.
                    if (view != null && target.expression != null) {
                        setProperty(view, target.property, Expressions.evaluate(target.expression, scope));
                    }
                }
            } catch (JSONException e) {
                // An error in any target ends the whole binding. Targets earlier in the list keep
                // the values they were already given this round.
                MSCLogger.e(TAG, e, "expression", token);
                bindings.remove(token);
                stop();
                return false;
            }
            return true;
        }
    }

    private static void setProperty(View view, String property, Object value) {
        // Only numbers set a property; strings and booleans from an expression are ignored.
        if (!(value instanceof Number)) {
            return;
        }
        float number = ((Number) value).floatValue();
        switch (property) {
            case "opacity":
                view.setAlpha(number);
                break;
            case "transform.translateX":
                // Translations are given in DIPs and set in pixels. Scale and opacity are set as
                // they come.
                view.setTranslationX(PixelUtil.toPixelFromDIP(number));
                break;
            case "transform.translateY":
                view.setTranslationY(PixelUtil.toPixelFromDIP(number));
                break;
            case "transform.scale":
                view.setScaleX(number);
                view.setScaleY(number);
                break;
            case "transform.scaleX":
                view.setScaleX(number);
                break;
            case "transform.scaleY":
                view.setScaleY(number);
                break;
            case "transform.rotate":
                // Rotations are in degrees, the unit View takes.
                view.setRotation(number);
                break;
            case "transform.rotateX":
                view.setRotationX(number);
                break;
            case "transform.rotateY":
                view.setRotationY(number);
                break;
            case "background-color":
                // The value goes through long before int, so a number above Integer.MAX_VALUE
                // keeps its low 32 bits instead of being clamped. For example, 4294901760 becomes
                // -65536, which is 0xFFFF0000.
                view.setBackgroundColor((int) ((Number) value).longValue());
                break;
            default:
                // Any other property name is logged and skipped.
                MSCLogger.w(TAG, "property not bound", property);
        }
    }

    /**
     * Evaluates the expression trees: literals, the binding's variables, arithmetic, comparison,
     * logic, the conditional and the Math functions.
     */
    static final class Expressions {

        private Expressions() {
        }

        /**
         * Only true and nonzero numbers are truthy, so strings and null are false. NaN counts as
         * truthy because NaN != 0 holds.
         */
        static boolean truthy(Object value) {
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            return value instanceof Number && ((Number) value).doubleValue() != 0;
        }

        static Object evaluate(JSONObject node, Map<String, Double> scope) throws JSONException {
            String type = node.getString("type");
            // Literals and identifiers carry no children.
            JSONArray children = node.optJSONArray("children");
            switch (type) {
                case "NumberLiteral":
                    return node.getDouble("value");
                case "StringLiteral":
                    return node.getString("value");
                case "BooleanLiteral":
                    return node.getBoolean("value");
                case "Identifier":
                    return identifier(node.getString("value"), scope);
                case "CallExpression":
                    // A call node's first child holds the function name. The children of its
                    // second child are the argument trees.
                    return call(children.getJSONObject(0).getString("value"),
                            children.getJSONObject(1).getJSONArray("children"), scope);
                case "?":
                    // Only the chosen branch is evaluated.
                    return truthy(evaluate(children.getJSONObject(0), scope))
                            ? evaluate(children.getJSONObject(1), scope) : evaluate(children.getJSONObject(2), scope);
                case "!":
                    return !truthy(evaluate(children.getJSONObject(0), scope));
                case "&&":
                    // && and || short-circuit as in Java and yield a boolean, never an operand's
                    // own value.
                    return truthy(evaluate(children.getJSONObject(0), scope)) && truthy(evaluate(children.getJSONObject(1), scope));
                case "||":
                    return truthy(evaluate(children.getJSONObject(0), scope)) || truthy(evaluate(children.getJSONObject(1), scope));
                default:
                    break;
            }
            // Every other type is taken as a numeric operator, and its operands are forced to
            // numbers: true is 1, false is 0, and a string is NaN.
            double left = number(evaluate(children.getJSONObject(0), scope));
            if (children.length() == 1) {
                // With one child, - negates and any other operator returns the operand unchanged.
                // So unary + gives the number itself.
                return "-".equals(type) ? -left : left;
            }
            double right = number(evaluate(children.getJSONObject(1), scope));
            switch (type) {
                case "+":
                    return left + right;
                case "-":
                    return left - right;
                case "*":
                    return left * right;
                case "/":
                    // Division follows double rules: dividing by zero gives Infinity or NaN, never
                    // an exception.
                    return left / right;
                case "%":
                    return left % right;
                case "**":
                    return Math.pow(left, right);
                case ">":
                    return left > right;
                case "<":
                    return left < right;
                case ">=":
                    return left >= right;
                case "<=":
                    return left <= right;
                case "==":
                case "===":
                    // Equality is numeric after that conversion. So true == 1 holds, and a string
                    // becomes NaN, which is unequal to everything.
                    return left == right;
                case "!=":
                case "!==":
                    return left != right;
                default:
                    // An unknown operator throws JSONException, which apply turns into the end of
                    // the binding.
                    throw new JSONException("unknown operator " + type);
            }
        }

        private static double number(Object value) {
            if (value instanceof Boolean) {
                return (Boolean) value ? 1 : 0;
            }
            return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
        }

        private static Object identifier(String name, Map<String, Double> scope) throws JSONException {
            // Scope variables shadow PI and E. A name the source does not supply throws, such as t
            // in a scroll binding.
            if (scope.containsKey(name)) {
                return scope.get(name);
            }
            if ("PI".equals(name)) {
                return Math.PI;
            }
            if ("E".equals(name)) {
                return Math.E;
            }
            throw new JSONException("unknown identifier " + name);
        }

        private static Object call(String function, JSONArray arguments, Map<String, Double> scope) throws JSONException {
            // All arguments are evaluated to numbers before the function is chosen.
            double[] values = new double[arguments.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = number(evaluate(arguments.getJSONObject(i), scope));
            }
            switch (function) {
                case "sin":
                    return Math.sin(values[0]);
                case "cos":
                    return Math.cos(values[0]);
                case "tan":
                    return Math.tan(values[0]);
                case "sqrt":
                    return Math.sqrt(values[0]);
                case "abs":
                    return Math.abs(values[0]);
                case "sign":
                    return Math.signum(values[0]);
                case "ceil":
                    return Math.ceil(values[0]);
                case "floor":
                    return Math.floor(values[0]);
                case "round":
                    // Math.round rounds halves upward, so round(-2.5) gives -2.
                    return (double) Math.round(values[0]);
                case "pow":
                    return Math.pow(values[0], values[1]);
                case "min":
                    return Math.min(values[0], values[1]);
                case "max":
                    return Math.max(values[0], values[1]);
                // For example, linear(150, 0, 100, 300) = 100 * 150 / 300 + 0 = 50, halfway from
                // begin to begin + change.
                case "linear":
                    // linear(t, begin, change, duration)
                    return values[2] * values[0] / values[3] + values[1];
                default:
                    // An unknown function name throws JSONException, just as an unknown operator
                    // does.
                    throw new JSONException("unknown function " + function);
            }
        }
    }
}
