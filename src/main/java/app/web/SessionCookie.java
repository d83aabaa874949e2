package app.web;

/**
 * The session a pairing gave the device: id and secret make the cookie's token; path is the
 * cookie path ("" for the whole site) and serverName the name of the server it was made for.
 */
public final class SessionCookie {
    public final String id;
    public final String secret;
    public final String path;
    public final String serverName;

    public SessionCookie(String id, String secret, String path, String serverName) {
        this.id = id;
        this.secret = secret;
        this.path = path;
        this.serverName = serverName;
    }

    public String token() {
        return id + "." + secret;
    }
}
