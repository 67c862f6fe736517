/*
 * Turns one annotated interface method into a reusable event template and fills it from call
 * arguments. MethodBuilder reads the method's single @NAME annotation for the event name. It maps
 * each parameter's single annotation to a converter: Body to a map, Time to a long, Detail to a
 * string. buildEvent then starts a StatisticsEntity builder with that name and feeds each
 * argument, by position, to its converter.
 */
package com.sankuai.titans.statistics.proxy;

import com.sankuai.titans.protocol.common.statistics.StatisticsEntity;
import com.sankuai.titans.statistics.annotation.Body;
import com.sankuai.titans.statistics.annotation.Detail;
import com.sankuai.titans.statistics.annotation.NAME;
import com.sankuai.titans.statistics.annotation.Time;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

final class EventMethod {

    final String name;
    final ValueConverter<?>[] converters;

    static EventMethod parse(Method method) {
        MethodBuilder parser = new MethodBuilder(method);
        return parser.build();
    }

    EventMethod(MethodBuilder methodBuilder) {
        name = methodBuilder.name;
        converters = methodBuilder.converters;
    }

    StatisticsEntity buildEvent(Object... args) {
        StatisticsEntity.Builder builder = new StatisticsEntity.Builder().setName(name);
        // The unchecked cast lets any argument reach its converter. An argument of the wrong type,
        // such as a String for a @Time parameter, fails with ClassCastException inside convert.
        ValueConverter<Object>[] valueConverters = (ValueConverter<Object>[]) converters;

        // A dynamic proxy passes null args for a method with no parameters, which counts as zero
        // arguments.
        int argumentCount = args != null ? args.length : 0;
        if (argumentCount != valueConverters.length) {
            throw new IllegalArgumentException("Argument count (" + argumentCount
                    + ") doesn't match expected count (" + valueConverters.length + ")");
        }
        // Example: for f(@Time long t, @Detail String d) called as f(5, "x"), the builder gets
        // time 5, then detail "x".
        for (int i = 0; i < argumentCount; i++) {
            valueConverters[i].convert(builder, args[i]);
        }
        return builder.build();
    }

    static final class MethodBuilder {

        final Method method;
        final Annotation[] methodAnnotations;
        final Annotation[][] parameterAnnotations;
        String name;
        ValueConverter<?>[] converters;

        MethodBuilder(Method method) {
            this.method = method;

            this.methodAnnotations = method.getAnnotations();
            this.parameterAnnotations = method.getParameterAnnotations();
        }

        EventMethod build() {
            parseName();
            parseParameters();
            return new EventMethod(this);
        }

        private void parseName() {
            // getAnnotations returns every runtime-retained annotation, so @NAME combined with
            // another runtime annotation, such as @Deprecated, is rejected.
            if (methodAnnotations == null || methodAnnotations.length == 0) {
                throw new RuntimeException("method annotation is empty");
            }
            if (methodAnnotations.length > 1) {
                throw new RuntimeException("only one method annotation is allowed");
            }

            Annotation methodAnnotation = methodAnnotations[0];
            if (methodAnnotation instanceof NAME) {
                name = ((NAME) methodAnnotation).value();
            } else {
                throw new RuntimeException("only @NAME annotation is allowed");
            }
        }

        private void parseParameters() {
            // getParameterAnnotations has one entry per parameter, so an empty array means the
            // method takes none.
            if (parameterAnnotations == null || parameterAnnotations.length == 0) {
                // a method without parameters expects no arguments
                converters = new ValueConverter<?>[0];
                return;
            }

            int length = parameterAnnotations.length;
            converters = new ValueConverter<?>[length];

            for (int i = 0; i < length; i++) {
                Annotation[] annotations = parameterAnnotations[i];
                // As with the method check, a second runtime annotation on any parameter makes the
                // method unusable.
                if (annotations.length > 1) {
                    throw new RuntimeException("only one parameter annotation is allowed");
                }

                Annotation parameterAnnotation = annotations[0];
                converters[i] = parseAnnotation(parameterAnnotation);
            }
        }

        /**
         * A parameter annotation other than Body, Time or Detail fails the whole parse.
         */
        private ValueConverter<?> parseAnnotation(Annotation annotation) {
            if (annotation instanceof Body) {
                return new ValueConverter.MapConverter<>();
            } else if (annotation instanceof Time) {
                return new ValueConverter.LongConverter();
            } else if (annotation instanceof Detail) {
                return new ValueConverter.StringConverter();
            } else {
                throw new RuntimeException("unknown annotation");
            }
        }
    }
}
