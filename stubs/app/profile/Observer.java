// Stand-in for ProfileInstaller's DiagnosticsCallback (ProfileInstaller is not served here).
package app.profile;

import java.io.Serializable;

public interface Observer {
    void reportInstallResult(int resultCode, Serializable error);

    void onCompressedProfileDiagnostic();
}
