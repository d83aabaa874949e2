// Stand-in for ProfileInstaller's DiagnosticsCallback as the library copy in MultiAdapter implements it
// (the served ProfileInstaller 1.0.0 names these onResultReceived and onDiagnosticReceived, each taking
// a code and a value).
package app.profile;

import java.io.Serializable;

public interface Observer {
    void reportInstallResult(int resultCode, Serializable error);

    void onCompressedProfileDiagnostic();
}
