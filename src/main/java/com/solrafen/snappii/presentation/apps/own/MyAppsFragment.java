/*
 * Shows the signed-in user's own apps in a paged swipe-refresh list that loads pages through
 * getUserApps. When the isSuperUser resource flag is set, it also adds an options-menu action view
 * where an app id can be typed or picked from recent ids. Pressing Done or tapping the button
 * parses the id, saves it as the last opened id, records it among at most five recent ids and
 * starts a stub Application. All view references and listeners are dropped in onDestroyView.
 */
package com.solrafen.snappii.presentation.apps.own;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.solrafen.snappii.R;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewPreferences;
import com.solrafen.snappii.config.Application;
import com.solrafen.snappii.datalayer.PreviewDataRepository;
import com.solrafen.snappii.presentation.apps.SwipeRefreshRecyclerFragment;
import com.solrafen.snappii.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import timber.log.Timber;

/**
 * Fragment for displaying my apps list
 */
public class MyAppsFragment extends SwipeRefreshRecyclerFragment implements TextView.OnEditorActionListener, MenuItem.OnActionExpandListener {

    private View showAppButton;
    private AutoCompleteTextView appIdView;
    /**
     * Holds recent app ids in insertion order, oldest first. It exists only between onCreateView
     * and onDestroyView, so loadLastApps must run only while the view exists.
     */
    private LinkedHashSet lastApps;
    private MenuItem superUserItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setEmptyMessage(getResources().getString(R.string.preview_my_apps_empty_message));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated on each view creation, so the recent ids start empty again whenever the view
        // is rebuilt.
        lastApps = new LinkedHashSet();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Listeners are detached before the references are nulled, so the widgets stop calling
        // back into this fragment.
        if (appIdView != null) {
            appIdView.setOnEditorActionListener(null);
        }
        if (showAppButton != null) {
            showAppButton.setOnClickListener(null);
        }
        if (superUserItem != null) {
            MenuItemCompat.setOnActionExpandListener(superUserItem, null);
        }
        superUserItem = null;
        showAppButton = null;
        appIdView = null;
        lastApps = null;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_apps_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean isSuperUser = getResources().getBoolean(R.bool.isSuperUser);
        superUserItem = menu.findItem(R.id.menu_superuser);
        // The item is hidden unless the resource flag is true; only then are the children of its
        // action view looked up and wired.
        superUserItem.setVisible(isSuperUser);
        if (isSuperUser) {
            ViewGroup layout = (ViewGroup) superUserItem.getActionView();
            showAppButton = layout.findViewById(R.id.showAppByIdButton);
            appIdView = layout.findViewById(R.id.applicationId);
            long lastAppId = PreviewPreferences.getLastOpenedAppId(getActivity());
            // The stored id prefills the text box only when it is above zero.
            if (lastAppId > 0) {
                appIdView.setText(String.valueOf(lastAppId));
            }
            loadLastApps(lastAppId);
            // The adapter is built from a copy of the set each time the menu is prepared, so ids
            // added later appear only after the next prepare.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getActivity().getApplicationContext(),
                    R.layout.dropdown_item_1line,
                    new ArrayList<>(lastApps));
            appIdView.setAdapter(adapter);
            // Suggestions show after a single typed character.
            appIdView.setThreshold(1);
            appIdView.setOnEditorActionListener(this);
            superUserItem.setOnActionExpandListener(this);
            showAppButton.setOnClickListener(this);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action opens the app; returning false leaves the editor's default handling
        // in place for every action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Utils.hideKeyboard(v.getContext(), v);
            loadAppById(v.getText().toString());
        }
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if (appIdView != null) {
            Utils.showKeyboard(appIdView);
            int len = appIdView.getText().length();
            // Selects all the text so the first keystroke replaces the previous id.
            appIdView.setSelection(0, len);
        }
        // Returning true lets the expand go ahead.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (appIdView != null) {
            Utils.hideKeyboard(appIdView.getContext(), appIdView);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the show-by-id button go to the base class handler.
        if (v.getId() != R.id.showAppByIdButton) {
            super.onClick(v);
        } else {
            Utils.hideKeyboard(appIdView.getContext(), appIdView);
            loadAppById(appIdView.getText().toString());
        }
    }

    @Override
    protected void refresh(int pageNumber, boolean isReloadContent) {
        Integer userId = PreviewAppUserCredentialsProvider.get().getUserInfo().getID();
        // No request is made when the provider reports user id -1.
        if (userId == -1) {
            return;
        }
        downloadApplications(pageNumber, userId, isReloadContent);
    }

    private void downloadApplications(int pageNumber, Integer userId, boolean showProgress) {
        // Page 0 counts as the first page for both onDownloadPrepare and the subscriber.
        boolean first = pageNumber == 0;
        onDownloadPrepare(first, showProgress);
        PreviewDataRepository.INSTANCE.getUserApps(pageNumber, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApplicationListSubscriber(this, first));
    }

    private void loadAppById(String appIdString) {
        Utils.hideKeyboard(getContext(), getView());
        try {
            // A non-numeric or empty string throws NumberFormatException here, and the catch logs
            // it, so nothing is saved or started.
            Integer appId = Integer.valueOf(appIdString);
            // Saved before starting so that onPrepareOptionsMenu can prefill this id next time.
            PreviewPreferences.setLastOpenedAppId(getContext(), appId);
            // Only the id is known, so the app is given an empty name and version "0".
            Application app = new Application();
            app.setId(appId);
            app.setName("");
            app.setVersion("0");
            // The Integer is widened to long and boxed as Long, which matches the type stored by
            // the prepare path, so a repeated id finds the existing entry.
            loadLastApps(appId);
            startApp(app);
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
    }

    // keeps at most five recently opened app ids, dropping the oldest
    private void loadLastApps(long id) {
        // Eviction happens only when a new id arrives and five are already held. With 1,2,3,4,5,
        // adding 6 removes 1 and leaves 2,3,4,5,6. Adding 3 instead changes nothing and does not
        // move 3 to the end.
        if (!lastApps.contains(id) && lastApps.size() >= 5) {
            Iterator i = lastApps.iterator();
            i.next();
            i.remove();
        }
        lastApps.add(id);
    }

}
