package com.meituan.msc.common.task;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msc.common.task.base.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用{@link TaskGraph}构建Graphviz格式的字符串，可以通过其他可视化工具转成图片。
 */
public class DotGraphBuilder {

    private final TaskGraph graph;
    /**
     * Label of the synthetic root node; a task whose own name equals it is renamed so it does not
     * merge into the root.
     */
    private final String startLabel = "Start";
    /**
     * Caches each task's identifier so that every edge touching a task names the same node;
     * usedNames holds the identifiers already handed out.
     */
    private final Map<Task<?>, String> nodeNames = new HashMap<>();
    private final Set<String> usedNames = new HashSet<>();

    public DotGraphBuilder(TaskGraph graph) {
        this.graph = graph;
    }

    private String nodeName(@NonNull Task<?> task) {
        String nodeName = nodeNames.get(task);
        if (nodeName != null) {
            return nodeName;
        }
        nodeName = task.getName();
        // Names containing a space must be quoted to be a single DOT identifier.
        boolean quoted = nodeName.indexOf(' ') >= 0;
        if (quoted) {
            nodeName = "\"" + nodeName + "\"";
        }
        // On a clash the task's hashCode is appended inside the quotes, e.g. a second task named
        // load becomes load_123 and "a b" becomes "a b_123".
        if (usedNames.contains(nodeName) || TextUtils.equals(nodeName, startLabel)) {
            nodeName = quoted
                    ? nodeName.substring(0, nodeName.length() - 1) + "_" + task.hashCode() + "\""
                    : nodeName + "_" + task.hashCode();
        }
        usedNames.add(nodeName);
        nodeNames.put(task, nodeName);
        return nodeName;
    }

    public String toDot() {
        Set<Task<?>> processedTasks = new HashSet<>();
        StringBuilder dot = new StringBuilder("digraph MSC {\n");
        for (Map.Entry<Task<?>, List<Task<?>>> entry : graph.getDependencyMap().entrySet()) {
            final Task<?> target = entry.getKey();
            final List<Task<?>> dependencies = entry.getValue();
            for (final Task<?> dependency : dependencies) {
                dot.append(nodeName(dependency))
                        .append(" -> ")
                        .append(nodeName(target))
                        .append(";\n");
                processedTasks.add(dependency);
            }
            // Roots get an edge from Start so they still appear and the entry points are visible.
            if (dependencies.isEmpty()) {
                dot
                        .append(startLabel)
                        .append(" -> ")
                        .append(nodeName(target))
                        .append(";\n");
            }
            processedTasks.add(target);
        }
        for (final Task<?> task : graph.getDependencyMap().keySet()) {
            if (!processedTasks.contains(task)) {
                // 这里的结点既不依赖别人，也不被别人依赖。这种情况不应该出现，
                // 出现的话很可能是因为 task 的 hashCode/equals 函数有问题。
                dot.append(nodeName(task))
                        .append(";\n");
            }
        }
        dot.append("}");
        return dot.toString();
    }

    /**
     * 生成可在 Gravizo 上查看依赖图的链接。
     */
    public String toGravizoUrl() {
        String dot = toDot();
        // Uri.encode percent-encodes the whole DOT text, including newlines and arrows, so it can
        // be used as the query string.
        return "http://g.gravizo.com/g?" + Uri.encode(dot);
    }
}
