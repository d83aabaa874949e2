package app.api;

import api.ApiClient;
import api.DeviceCredentials;

/** A client for the device's server together with the credential its calls carry. */
public final class ApiSession {
    public final ApiClient client;
    public final DeviceCredentials credentials;

    public ApiSession(ApiClient client, DeviceCredentials credentials) {
        this.client = client;
        this.credentials = credentials;
    }
}
