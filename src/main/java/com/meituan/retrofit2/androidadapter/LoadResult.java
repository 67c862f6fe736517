/*
 * Holds the outcome of a load as either a value or an error, built through the success and failure
 * factories. Callers tell the two apart only through isSuccessful, which is true for values and
 * false for errors.
 */
package com.meituan.retrofit2.androidadapter;

abstract class LoadResult<T> {

    public abstract boolean isSuccessful();

    public static <T> LoadResult<T> success(T value) {
        return new ValueResult<>(value);
    }

    public static <T> LoadResult<T> failure(Throwable error) {
        return new ErrorResult<>(error);
    }

    private static class ValueResult<T> extends LoadResult<T> {
        private final T value;

        public ValueResult(T value) {
            this.value = value;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }
    }

    private static class ErrorResult<T> extends LoadResult<T> {
        private final Throwable error;

        public ErrorResult(Throwable error) {
            this.error = error;
        }

        @Override
        public boolean isSuccessful() {
            return false;
        }
    }
}
