/*
 * Describes a method hook: a source method given by internal class name, method name and JVM
 * descriptor, plus a target class and method to call when the source is detected. The nested
 * builder collects the source as dotted class names and Class objects, and a mapping pass can
 * rename its classes and methods through onMapping and onMappingMethod. build then converts
 * everything into slash-separated names and a descriptor such as (Ljava/lang/String;)V. fromMethod
 * must run before onMappingMethod or build, since both read the fields it sets.
 */
package com.meituan.android.common.weaver.dev.mapping;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

@Keep
public class HookBean {
    public String fromClazzName; //e.g. com/meituan/Foo
    public String fromMethodName; //e.g. doFoo
    public String fromSignature; //e.g. (Ljava/lang/String;)V
    public String toClazzName; //检测到该方法被调用, 需要额外生成的逻辑
    public String toMethodName; //检测到该方法被调用, 需要额外生成的逻辑

    /**
     * Keeps names in dotted form until build, so mapping entries, which are also dotted, match by
     * plain string equality.
     */
    public static class HookBeanBuilder {
        private String fromClazz;
        private String fromMethodName;
        /**
         * Holds either a primitive Class such as void.class or a class name String, as decided in
         * fromMethod.
         */
        private Object returnType;
        /**
         * Argument types as passed to fromMethod: Strings for class names and Class objects
         * otherwise. onMapping renames the String entries in place.
         */
        private Object[] args;
        /**
         * Comma-joined argument type names, for example java.lang.String,int for (String.class,
         * int.class). It is compared with the argument string given to onMappingMethod.
         */
        private String fromArgsStr;
        private String toClazz;
        private String toMethodName;

        public HookBeanBuilder(String fromClazz) {
            this.fromClazz = fromClazz;
        }

        /**
         * Replaces from with to wherever it appears as the return type, as a String argument or as
         * the source class. Returns true only when the source class itself was renamed, which
         * tells the caller that this builder's class appeared in the mapping.
         */
        public boolean onMapping(String from, String to) {
            if (from.equals(this.returnType)) {
                this.returnType = to;
            }
            if (args != null) { //TODO: map其他类型参数
                for (int i = 0; i < args.length; i++) {
                    Object arg = args[i];
                    if (arg instanceof String) {
                        if (from.equals(arg)) {
                            args[i] = to;
                        }
                    }
                }
            }
            if (fromClazz.equals(from)) {
                fromClazz = to;
                return true;
            }
            return false;
        }

        /**
         * Renames the source method only when the class, old name and argument string all match,
         * so overloads with other arguments keep their names. className is compared with fromClazz
         * as it currently stands, so after a class rename the caller must pass the new name.
         */
        public void onMappingMethod(String className, String methodName, String newMethodName, String argsStr) {
            if (this.fromClazz.equals(className)
                    && this.fromMethodName.equals(methodName)
                    && this.fromArgsStr.equals(argsStr)) {
                this.fromMethodName = newMethodName;
            }
        }

        public HookBeanBuilder fromMethod(String fromMethodName, @NonNull Object returnType, Object... args) {
            this.fromMethodName = fromMethodName;
            // Primitive classes, void.class included, stay Class so clazz2Signature can emit their
            // letter. Other classes become names so onMapping can rename them.
            if (returnType instanceof Class && !((Class) returnType).isPrimitive()) {
                this.returnType = ((Class) returnType).getName();
            } else {
                this.returnType = returnType;
            }
            this.args = args;
            StringBuilder argsStr = new StringBuilder();
            // Each argument must be a String or a Class, and anything else throws. The trailing
            // comma is trimmed; with no arguments the string stays empty.
            if (args != null) {
                for (Object arg : args) {
                    if (arg instanceof String) {
                        argsStr.append(arg);
                        argsStr.append(",");
                    } else if (arg instanceof Class) {
                        argsStr.append(((Class) arg).getName());
                        argsStr.append(",");
                    } else {
                        throw new IllegalArgumentException("args only support string or class");
                    }
                }
                if (argsStr.length() > 0) {
                    argsStr.setLength(argsStr.length() - 1);
                }
            }
            this.fromArgsStr = argsStr.toString();
            return this;
        }

        public HookBeanBuilder toMethod(String clazzName, String methodName) {
            this.toClazz = clazzName;
            this.toMethodName = methodName;
            return this;
        }

        /**
         * Maps a primitive class, void included, to its one-letter JVM descriptor, for example
         * long to J and boolean to Z. A non-primitive class throws.
         */
        char primitive2Signature(Class<?> clazz) {
            if (clazz == byte.class) {
                return 'B';
            } else if (clazz == char.class) {
                return 'C';
            } else if (clazz == double.class) {
                return 'D';
            } else if (clazz == float.class) {
                return 'F';
            } else if (clazz == int.class) {
                return 'I';
            } else if (clazz == long.class) {
                return 'J';
            } else if (clazz == short.class) {
                return 'S';
            } else if (clazz == boolean.class) {
                return 'Z';
            } else if (clazz == void.class) {
                return 'V';
            }
            throw new IllegalArgumentException("type is " + clazz);
        }

        /**
         * Class objects and name Strings both become L...; with dots turned into slashes, for
         * example java.util.Map gives Ljava/util/Map;. Array classes throw here, because
         * toSignatureName handles a single array level itself.
         */
        String clazz2Signature(Object type) {
            if (type instanceof Class) {
                Class clazz = (Class) type;
                if (clazz.isArray()) {
                    throw new RuntimeException("Not supported array nested");
                }
                if (clazz.isPrimitive()) {
                    return String.valueOf(primitive2Signature(clazz));
                } else {
                    return "L" + clazz.getName().replace(".", "/") + ";";
                }
            } else if (type instanceof String) {
                return "L" + ((String) type).replace(".", "/") + ";";
            } else {
                throw new IllegalArgumentException("only support String or class");
            }
        }

        @VisibleForTesting
        String toSignatureName() {
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            if (this.args != null) {
                for (Object arg : args) {
                    if (arg instanceof Class) {
                        Class clazz = (Class) arg;
                        if (clazz.isArray()) {
                            sb.append('[');
                            sb.append(clazz2Signature(clazz.getComponentType()));
                            continue;
                        }
                    }
                    sb.append(clazz2Signature(arg));
                }
            }
            sb.append(")");
            sb.append(clazz2Signature(returnType));
            return sb.toString();
        }

        /**
         * The source class becomes a bare path such as com/x/Foo, while the target class is
         * wrapped as Lcom/x/Bar;. toMethod must have been called first, because toClazz is
         * dereferenced here.
         */
        public HookBean build() {
            HookBean hookBean = new HookBean();
            hookBean.fromClazzName = this.fromClazz.replace(".", "/");
            hookBean.fromMethodName = this.fromMethodName;
            hookBean.fromSignature = toSignatureName();
            hookBean.toClazzName = "L" + this.toClazz.replace(".", "/") + ";";
            hookBean.toMethodName = this.toMethodName;
            return hookBean;
        }
    }
}
