/*
 * Supplies device location. It checks location permissions and system location settings, keeps a
 * prepared stream of location updates, and stores each accepted fix and its address before
 * broadcasting it on the event bus. The constructor builds the provider, request and stream once.
 * subscribeToUpdates starts the stream and unsubscribeToUpdates stops it, and the disposable is
 * the only record of whether a subscription is live. singleUpdate returns the stored location, or
 * fetches one when none has been set.
 */
package com.solrafen.snappii.application.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.solrafen.snappii.R;
import com.solrafen.snappii.application.BusMessages;
import com.solrafen.snappii.preferences.AppPrefs;
import com.solrafen.snappii.preferences.AsyncGeocoder;
import com.solrafen.snappii.utils.LocationUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;
import pl.charmas.android.reactivelocation2.ReactiveLocationProviderConfiguration;

import snappii.store2phone.com.permissiondispatcher.RxPermissionDispatcher;
import snappii.store2phone.com.permissiondispatcher.RxPermissionDispatcherActivity;

import timber.log.Timber;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class SavedCurrentLocationStrategy extends AbstractLocationStrategy implements OnLocationUpdatedListener {
    private final LocationProviderSettings settings;

    private ReactiveLocationProvider locationProvider;
    private Observable locationUpdatesObservable;
    private Disposable disposable;
    private LocationSettingsRequest locationSettingsRequest;
    private AsyncGeocoder geocoder;
    private CompositeDisposable geoDisposal;

    public SavedCurrentLocationStrategy(Context context, AppPrefs appPrefs) {
        this(context, LocationProviderSettings.DEFAULT, appPrefs);
    }

    public SavedCurrentLocationStrategy(Context context,
                                        LocationProviderSettings settings, AppPrefs appPrefs) {
        super(appPrefs);
        this.settings = settings;
        geoDisposal = new CompositeDisposable();
        geocoder = new AsyncGeocoder(context);
        // The application context is passed so the long-lived provider is not tied to the calling
        // activity.
        init(context.getApplicationContext());
    }

    private void init(Context context) {
        locationProvider = new ReactiveLocationProvider(context,
                ReactiveLocationProviderConfiguration.builder()
                        .setRetryOnConnectionSuspended(true)
                        .build());
        // The same request drives both the settings check and the update stream, so both ask for
        // the same accuracy and intervals.
        final LocationRequest locationRequest = LocationRequest.create()
                .setPriority(settings.getRequestAccuracy())
                .setInterval(settings.getRequestUpdateInterval())
                .setFastestInterval(settings.getRequestFastestUpdateInterval());
        locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)
                .build();
        // The stream is built but not started here; nothing runs until subscribeToUpdates. Each
        // fix must arrive within the maximum update interval or the timeout raises an error, and
        // retry then resubscribes up to the configured count. Fixes that fail the BetterLocation
        // filter are dropped. Work starts on the io scheduler and results are delivered on the
        // main thread.
        this.locationUpdatesObservable = locationProvider.getUpdatedLocation(locationRequest)
                .timeout(settings.getRequestMaxUpdateInterval(), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .retry(settings.getRequestRetryCount())
                .filter(new BetterLocation(appPrefs))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean isConnected() {
        // A null disposable means never subscribed and a disposed one means stopped; either case
        // allows a fresh subscription.
        return disposable != null && !disposable.isDisposed();
    }

    @Override
    public Single checkLocation(final RxPermissionDispatcherActivity activity) {
        return new RxPermissionDispatcher(activity)
                .requestReport(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
                .flatMapSingle(report -> {
                    if (!report.isAllPermissionsContainsInManifest()) {
                        Toast.makeText(activity, R.string.permissionsErrorMessage, Toast.LENGTH_LONG).show();
                        return Single.just(false);
                    } else if (!report.isAllPermissionsGranted()) {
                        return Single.just(false);
                    } else {
                        return checkLocationSettings(activity);
                    }
                }).singleOrError();
    }

    public Single checkLocationSettings(final RxPermissionDispatcherActivity activity) {
        return Single.fromObservable(locationProvider.checkLocationSettings(
                locationSettingsRequest)
                .take(1))
                .flatMap(locationSettingsResult -> {
                    Status status = locationSettingsResult.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            return Single.just(true);
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Asks the user to change the settings, and the dispatcher's answer
                            // becomes the result.
                            return new RxPermissionDispatcher(activity)
                                    .requestLocationSettings(locationSettingsResult)
                                    .singleOrError();
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        default:
                            return Single.just(false);
                    }
                });
    }

    @Override
    public void onError(final Throwable error) {
        Timber.d(error, "Error occurred");
    }

    @Override
    public void onLocationUpdated(final Location location) {
        final Address address = LocationUtils.getAddressByLocation(location);
        // Location and address are stored before the event is posted, so subscribers reading the
        // saved values see the new fix.
        setLocation(location);
        setAddress(address);
        EventBus.getDefault().post(new BusMessages.UpdateLocation(location, address));
    }

    @Override
    public Single singleUpdate(){
        Location location = getLocation();
        // A latitude of exactly zero is taken to mean there is no fix yet. In that case one fresh
        // update is requested and saved, and if the stream completes without one, first falls back
        // to the old location.
        if( location.getLatitude() == 0 ) {
            final LocationRequest request = LocationRequest.create();
            return locationProvider.getUpdatedLocation(request)
                    .subscribeOn(Schedulers.io())
                    .flatMap(newLocation -> {
                        setLocation(newLocation);
                        return Single.just(newLocation).toObservable();
                    })
                    .first(location);
        }
        return Single.just(location);
    }

    @Override
    public void subscribeToUpdates() {
        // A second call keeps a single subscription, and the listener list holds only this
        // strategy.
        if (isConnected()) return;
        disposable = (Disposable)locationUpdatesObservable.subscribeWith(new LocationSubscriber(Collections.singletonList(this)));
    }

    @Override
    public void unsubscribeToUpdates() {
        // After disposal isConnected turns false, so a later subscribeToUpdates builds a new
        // subscription on the same stream.
        if (isConnected()) disposable.dispose();
    }
}
