// Stand-in for the platform maker's permission dispatcher library (not published): which asked
// permissions the manifest declares and which are granted.
package snappii.store2phone.com.permissiondispatcher;

public class PermissionsReport {
    private final boolean allDeclared;
    private final boolean allGranted;

    PermissionsReport(boolean allDeclared, boolean allGranted) {
        this.allDeclared = allDeclared;
        this.allGranted = allGranted;
    }

    public boolean isAllPermissionsContainsInManifest() {
        return allDeclared;
    }

    public boolean isAllPermissionsGranted() {
        return allGranted;
    }
}
