package app.devicebinding.errors;

/**
 * A user-facing error: a title and a description (or message), and an optional code to report.
 */
public final class ErrorBundle2 {
    private final String title;
    private final String description;
    private final String message;
    private final String code;

    private ErrorBundle2(Builder builder) {
        this.title = builder.title;
        this.description = builder.description;
        this.message = builder.message != null ? builder.message : builder.description;
        this.code = builder.code;
    }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getMessage() { return message; }

    public String getCode() { return code; }

    public String title() { return title; }

    public String message() { return message; }

    public static final class Builder {
        private String title;
        private String description;
        private String message;
        private String code;

        public Builder title(String title) { this.title = title; return this; }

        public Builder setTitle(String title) { return title(title); }

        public Builder description(String description) { this.description = description; return this; }

        public Builder message(String message) { this.message = message; return this; }

        public Builder setMessage(String message) { return message(message); }

        public Builder code(String code) { this.code = code; return this; }

        public ErrorBundle2 build() { return new ErrorBundle2(this); }
    }
}
