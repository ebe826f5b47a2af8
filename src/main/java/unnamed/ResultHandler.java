/*
 * Turns a Kotlin Result delivered to resumeWith into one List handed to a ListCallback, holding
 * either the success value or a three-element error description. An ApiException becomes [code,
 * details, null]. Any other failure becomes its simple class name, its toString, and a text with
 * its cause and stack trace. Each of the three switch branches runs the same steps, so kind does
 * not change what the callback receives.
 */
package unnamed;

import android.util.Log;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;

public final class ResultHandler implements ResultCallback {
    /**
     * Picks the switch branch in resumeWith, and any value other than 0 or 1 takes the default
     * branch.
     */
    public final int kind;
    /**
     * Receives exactly one list per resumeWith call, on success and on failure alike.
     */
    public final ListCallback callback;

    public ResultHandler(ListCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    /**
     * result must be a kotlin.Result or the cast throws ClassCastException. unbox_impl yields the
     * raw value, which exceptionOrNull_impl then inspects.
     */
    @Override
    public final Object resumeWith(Object result) {
        Object wrapped;
        Object value;
        switch (kind) {
            case 0:
                value = ((Result) result).unbox_impl();
                // Non-null only when the Result failed.
                Throwable failure = Result.exceptionOrNull_impl(value);
                ListCallback callback;
                List listOf;
                if (failure != null) {
                    callback = this.callback;
                    // An ApiException keeps its own code and details, with null in the third slot.
                    if (failure instanceof ApiException) {
                        ApiException apiException = (ApiException) failure;
                        listOf = CollectionUtils.listOf(apiException.code, apiException.details, null);
                    } else {
                        // For an exception with no cause, the third element reads "Cause: null,
                        // Stacktrace: " followed by the trace text.
                        String simpleName = failure.getClass().getSimpleName();
                        String message = failure.toString();
                        Throwable cause = failure.getCause();
                        StringBuilder sb = new StringBuilder("Cause: ");
                        sb.append(cause);
                        sb.append(", Stacktrace: ");
                        sb.append(Log.getStackTraceString(failure));
                        listOf = CollectionUtils.listOf(simpleName, message, sb.toString());
                    }
                    callback.accept(listOf);
                } else {
                    ListCallback callback2 = this.callback;
                    wrapped = value;
                    // On success the value is cast to List before ensureList, so a success holding
                    // a non-List value throws ClassCastException.
                    if (Result.isFailure_impl(value)) {
                        wrapped = null;
                    }
                    callback2.accept(ListUtils.ensureList((List) wrapped));
                }
                // Unit.INSTANCE is returned whatever the outcome, so a failure reaches the caller
                // only through the callback's list.
                return Unit.INSTANCE;
            case 1:
                value = ((Result) result).unbox_impl();
                Throwable failure2 = Result.exceptionOrNull_impl(value);
                ListCallback callback3;
                List listOf2;
                if (failure2 != null) {
                    callback3 = this.callback;
                    if (failure2 instanceof ApiException) {
                        ApiException apiException2 = (ApiException) failure2;
                        listOf2 = CollectionUtils.listOf(apiException2.code, apiException2.details, null);
                    } else {
                        String simpleName2 = failure2.getClass().getSimpleName();
                        String message2 = failure2.toString();
                        Throwable cause2 = failure2.getCause();
                        StringBuilder sb2 = new StringBuilder("Cause: ");
                        sb2.append(cause2);
                        sb2.append(", Stacktrace: ");
                        sb2.append(Log.getStackTraceString(failure2));
                        listOf2 = CollectionUtils.listOf(simpleName2, message2, sb2.toString());
                    }
                    callback3.accept(listOf2);
                } else {
                    ListCallback callback4 = this.callback;
                    wrapped = value;
                    if (Result.isFailure_impl(value)) {
                        wrapped = null;
                    }
                    callback4.accept(ListUtils.ensureList((List) wrapped));
                }
                return Unit.INSTANCE;
            default:
                value = ((Result) result).unbox_impl();
                Throwable failure3 = Result.exceptionOrNull_impl(value);
                ListCallback callback5;
                List listOf3;
                if (failure3 != null) {
                    callback5 = this.callback;
                    if (failure3 instanceof ApiException) {
                        ApiException apiException3 = (ApiException) failure3;
                        listOf3 = CollectionUtils.listOf(apiException3.code, apiException3.details, null);
                    } else {
                        String simpleName3 = failure3.getClass().getSimpleName();
                        String message3 = failure3.toString();
                        Throwable cause3 = failure3.getCause();
                        StringBuilder sb3 = new StringBuilder("Cause: ");
                        sb3.append(cause3);
                        sb3.append(", Stacktrace: ");
                        sb3.append(Log.getStackTraceString(failure3));
                        listOf3 = CollectionUtils.listOf(simpleName3, message3, sb3.toString());
                    }
                    callback5.accept(listOf3);
                } else {
                    ListCallback callback6 = this.callback;
                    wrapped = value;
                    if (Result.isFailure_impl(value)) {
                        wrapped = null;
                    }
                    callback6.accept(ListUtils.ensureList((List) wrapped));
                }
                return Unit.INSTANCE;
        }
    }
}
