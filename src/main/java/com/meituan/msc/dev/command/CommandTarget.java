/*
 * Pairs a command receiver, either an instance or a Class, with the commands scanned from it, and
 * reads the group name from the @CommandGroup annotation on its class.
 */
package com.meituan.msc.dev.command;

class CommandTarget {
    private final Object target;
    private final CommandInfoManager manager;
    private final Class<?> targetClass;

    public CommandTarget(Object target) {
        this.target = target;
        this.manager = CommandInfoManager.create(target);
        // For a Class target the annotation is read from that class itself, not from Class.
        this.targetClass = target instanceof Class ? (Class<?>) target : target.getClass();
    }

    public String getGroupName() {
        // Checked on every call; a missing annotation throws IllegalArgumentException.
        if (!this.targetClass.isAnnotationPresent(CommandGroup.class)) {
            throw new IllegalArgumentException("commandGroup must be annotated with @CommandGroup");
        }
        CommandGroup commandGroup = this.targetClass.getAnnotation(CommandGroup.class);
        return commandGroup.name();
    }

    CommandInfoManager getManager() {
        return this.manager;
    }

    public Object getTarget() {
        return this.target;
    }
}
