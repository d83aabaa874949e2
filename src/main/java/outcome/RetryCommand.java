package outcome;

/** The command text a failed session can be retried with. */
public final class RetryCommand {
    public final String text;

    public RetryCommand(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RetryCommand && java.util.Objects.equals(text, ((RetryCommand) other).text);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(text);
    }
}
