package errors;

/**
 * An error of the document reader: a numeric code and a message. It is a Throwable so that a cause
 * can be attached (initCause) when it wraps an exception.
 */
public class CheckResult extends Exception {
    public final int code;

    public CheckResult(int code, String message) {
        super(message);
        this.code = code;
    }

    public CheckResult(int code) {
        this(code, null);
    }

    public CheckResult(String message) {
        this(0, message);
    }

    public CheckResult(Throwable cause) {
        this(0, cause.getMessage());
        initCause(cause);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "CheckResult(" + code + ", " + getMessage() + ")";
    }
}
