/*
 * Checked exception that carries a string code and a details object of any type besides its
 * message; all three are fixed when it is constructed.
 */
package unnamed;

// An error that reaches the caller as its code and details.
public final class ApiException extends Exception {
    public final String code;
    public final Object details;

    public ApiException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
