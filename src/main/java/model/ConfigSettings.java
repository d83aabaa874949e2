package model;

/** A key and its secret that ConfigSyncCall sends to the server; the secret is a credential and is never logged. */
public final class ConfigSettings {

    public final String key;
    public final String secret;

    public ConfigSettings(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    @Override
    public String toString() {
        return "ConfigSettings(key=" + key + ")";
    }
}
