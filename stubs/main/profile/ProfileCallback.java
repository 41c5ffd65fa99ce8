// Stand-in for androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback: onDiagnostic() is onDiagnosticReceived, onInstallResult is onResultReceived.
package profile;

import androidx.profileinstaller.ProfileInstaller;

public interface ProfileCallback extends ProfileInstaller.DiagnosticsCallback {
    void onDiagnostic();

    void onInstallResult(int code, Object data);

    @Override
    default void onDiagnosticReceived(int code, Object data) {
        // The code and data are dropped; onDiagnostic receives neither.
        onDiagnostic();
    }

    @Override
    default void onResultReceived(int code, Object data) {
        onInstallResult(code, data);
    }
}
