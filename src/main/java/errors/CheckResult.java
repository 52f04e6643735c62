package errors;

/**
 * An error of the document reader: a numeric code (0 when none is given) and a message. A cause
 * passed in keeps its message.
 */
public class CheckResult extends Exception {

    private final int code;

    public CheckResult(int code, String message) {
        super(message);
        this.code = code;
    }

    public CheckResult(String message) {
        this(0, message);
    }

    public CheckResult(Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = 0;
    }

    @Override
    public String toString() {
        return "CheckResult(" + code + "): " + getMessage();
    }

    public CheckResult(int code) {
        this(code, null);
    }

    public int getCode() {
        return code;
    }
}
