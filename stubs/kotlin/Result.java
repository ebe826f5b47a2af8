// Stand-in for kotlin.Result, whose inline-class members cannot be called from Java: a boxed value
// that is either the result or a Failure holding the error.
package kotlin;

public final class Result {
    private final Object value;

    private Result(Object value) {
        this.value = value;
    }

    public static Result success(Object value) {
        return new Result(value);
    }

    public static Result failure(Throwable exception) {
        return new Result(new Failure(exception));
    }

    public Object unbox_impl() {
        return value;
    }

    public static Throwable exceptionOrNull_impl(Object value) {
        return value instanceof Failure ? ((Failure) value).exception : null;
    }

    public static boolean isFailure_impl(Object value) {
        return value instanceof Failure;
    }

    public static final class Failure {
        public final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
