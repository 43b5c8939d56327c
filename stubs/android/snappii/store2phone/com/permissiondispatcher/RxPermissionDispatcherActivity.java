// Stand-in for the platform maker's permission dispatcher library (not published): an activity
// that hands permission and settings-resolution results to the dispatcher.
package snappii.store2phone.com.permissiondispatcher;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.subjects.PublishSubject;

public class RxPermissionDispatcherActivity extends AppCompatActivity {
    final PublishSubject<int[]> permissionResults = PublishSubject.create();
    final PublishSubject<Boolean> resolutionResults = PublishSubject.create();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RxPermissionDispatcher.PERMISSIONS_REQUEST) {
            permissionResults.onNext(grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RxPermissionDispatcher.SETTINGS_REQUEST) {
            resolutionResults.onNext(resultCode == RESULT_OK);
        }
    }
}
