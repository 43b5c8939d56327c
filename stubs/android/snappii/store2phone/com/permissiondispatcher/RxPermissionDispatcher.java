// Stand-in for the platform maker's permission dispatcher library (not published): reports the
// asked permissions, asking the user for those not yet granted, and lets the user resolve
// location settings.
package snappii.store2phone.com.permissiondispatcher;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.location.LocationSettingsResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissionDispatcher {
    static final int PERMISSIONS_REQUEST = 4101;
    static final int SETTINGS_REQUEST = 4102;
    private final RxPermissionDispatcherActivity activity;

    public RxPermissionDispatcher(RxPermissionDispatcherActivity activity) {
        this.activity = activity;
    }

    public Observable<PermissionsReport> requestReport(String... permissions) {
        List<String> declared;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            declared = info.requestedPermissions == null ? new ArrayList<>() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            declared = new ArrayList<>();
        }
        if (!declared.containsAll(Arrays.asList(permissions))) {
            return Observable.just(new PermissionsReport(false, false));
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(new PermissionsReport(true, true));
        }
        Observable<PermissionsReport> answer = activity.permissionResults.take(1).map(results -> {
            for (int result : results) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return new PermissionsReport(true, false);
                }
            }
            return new PermissionsReport(true, results.length > 0);
        });
        return answer.doOnSubscribe(d -> activity.requestPermissions(missing.toArray(new String[0]), PERMISSIONS_REQUEST));
    }

    /**
     * Emits whether the user turned the settings on.
     */
    public Observable<Boolean> requestLocationSettings(LocationSettingsResult result) {
        return activity.resolutionResults.take(1).doOnSubscribe(d ->
                result.getStatus().startResolutionForResult(activity, SETTINGS_REQUEST));
    }
}
