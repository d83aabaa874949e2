package api;

/** What one call to the server came to. */
public abstract class ApiResult {
}
