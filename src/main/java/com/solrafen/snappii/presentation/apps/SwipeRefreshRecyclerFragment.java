/*
 * Base fragment for a paged, pull-to-refresh list of applications. Subclasses implement refresh to
 * fetch a page and report back through onDownloadPrepare and then onDownloadComplete or
 * onDownloadError, which ApplicationListSubscriber can deliver. The inflated layout is wrapped in
 * a SwipeRefreshLayout built in code. The view switches between a content progress, the list, and
 * an empty view with a retry button. A full reload clears the adapter. An endless scroll listener,
 * attached only while the fragment is resumed, asks for further pages while the adapter holds
 * fewer items than the reported total. Tapping an app or picking a version stores credentials for
 * the production branch and opens the splash screen.
 */
package com.solrafen.snappii.presentation.apps;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.solrafen.snappii.R;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.config.Application;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponse;
import com.solrafen.snappii.presentation.EndlessRecyclerOnScrollListener;
import com.solrafen.snappii.presentation.OnAppBarFullyExpanded;
import com.solrafen.snappii.presentation.SplashScreen;

import io.reactivex.observers.DisposableSingleObserver;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public abstract class SwipeRefreshRecyclerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnChildScrollUpCallback, View.OnClickListener, AppListAdapter.ItemListener {

    private AppListAdapter adapter;
    private ContentLoadingProgressBar contentProgress;
    private TextView emptyText;
    /**
     * Text shown when a full reload returns no apps; it stays empty until a subclass sets it.
     */
    private String emptyMessage = "";

    private LinearLayout emptyView;
    /**
     * Created in onViewCreated and attached to the list only between onResume and onPause.
     */
    private EndlessRecyclerOnScrollListener endlessScrollListener;

    private LinearLayoutManager layoutManager;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Button retryButton;

    private boolean canLoadMore() {
        // Uses the adapter's count, which includes the progress row while loading. For example, 20
        // apps of a total of 45 allows more pages, and 45 of 45 stops paging.
        return adapter.getItemCount() < adapter.getTotalItemCount();
    }

    /**
     * Shown both for an empty full reload and for a download error. Swipe refresh is disabled
     * here, so from this state only the retry button reloads.
     */
    private void showEmptyText(CharSequence content) {
        emptyText.setText(content);
        contentProgress.hide();

        emptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
        // While the host's app bar is not fully expanded, the child is reported as able to scroll
        // up, which keeps the pull-to-refresh gesture from starting.
        if (getActivity() instanceof OnAppBarFullyExpanded) {
            if (!((OnAppBarFullyExpanded) getActivity()).isExpandedShowing()) {
                return true;
            }
        }
        // Direction -1 checks upward scrolling, so a refresh starts only once the list is at its
        // top.
        return ViewCompat.canScrollVertically(mRecyclerView, -1);
    }

    public void hideContentProgress() {
        emptyView.setVisibility(View.GONE);
        contentProgress.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has built the adapter, so the first load is a full reload of
        // page 0.
        refresh(0, true);
    }

    @Override
    public void onClick(View v) {
        // The retry button is the only view registered with this handler, so a retry is a full
        // reload from page 0.
        refresh(0, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.app_list, container, false);

        emptyView = view.findViewById(R.id.empty_view);
        emptyText = view.findViewById(R.id.empty_text);
        retryButton = view.findViewById(R.id.retry_btn);
        contentProgress = view.findViewById(R.id.content_progress);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // The SwipeRefreshLayout built here wraps the inflated layout and becomes the fragment's
        // root view.
        mSwipeRefreshLayout = new SwipeRefreshLayout(container.getContext());
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        mSwipeRefreshLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSwipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return mSwipeRefreshLayout;
    }

    @Override
    public void onDestroyView() {
        // Listeners are detached and view references cleared because the fragment instance can
        // outlive its view hierarchy.
        mSwipeRefreshLayout.setOnRefreshListener(null);
        mSwipeRefreshLayout.setOnChildScrollUpCallback(null);
        retryButton.setOnClickListener(null);
        adapter.setOnItemClickListener(null);
        mRecyclerView.setAdapter(null);

        mSwipeRefreshLayout = null;
        emptyView = null;
        emptyText = null;
        retryButton = null;
        contentProgress = null;

        mRecyclerView = null;
        layoutManager = null;
        adapter = null;
        endlessScrollListener = null;

        super.onDestroyView();
    }

    public void onDownloadComplete(ApplicationsResponse response, boolean isReloadContent) {
        if (isReloadContent) {
            // A full reload starts from an empty adapter, which also drops any progress row.
            adapter.clear();
        }
        if ((response == null) || (response.getApplications() == null) || (response.getApplications().isEmpty())) {
            // An empty full reload shows the empty message. An empty further page only removes the
            // progress row and stops the spinner, keeping the rows already shown.
            if (isReloadContent) {
                showEmptyText(emptyMessage);
            } else if (adapter.isLoading()) {
                adapter.removeProgressView();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            // addItems removes the progress row before appending the page.
            adapter.addItems(response);
            hideContentProgress();
        }

        // Every path of a completed download tells the endless listener the load finished and
        // whether it was a full reload.
        endlessScrollListener.onLoadCompleted(isReloadContent);
    }

    public void onDownloadError() {
        showEmptyText(getResources().getString(R.string.preview_error_message));
    }

    /**
     * A full reload hides the list and the empty view behind the content progress. A paging load,
     * with neither flag set, adds the progress row. A data reload without a content reload changes
     * nothing here.
     */
    public void onDownloadPrepare(boolean isReloadData, boolean isReloadContent) {
        if (isReloadContent) {
            mSwipeRefreshLayout.setEnabled(false);
            emptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            contentProgress.show();
        } else if (!isReloadData) {
            adapter.showProgressView();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Application application = adapter.getItem(position);
        if (application != null) {
            // A plain tap opens the production branch (2) when the app has one, and the
            // development branch (0) otherwise.
            startApp(application, application.hasProductionVersion() ? 2 : 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here, and adding it back in onResume, means no page is requested
        // while the fragment is paused.
        mRecyclerView.removeOnScrollListener(endlessScrollListener);
    }

    @Override
    public void onRefresh() {
        // A swipe asks for page 0 with isReloadContent false, so the adapter is not cleared before
        // the result arrives.
        refresh(0, false);
    }

    /**
     * Implementations load page nextPageToLoad. With isReloadContent true, the adapter is cleared
     * when the result is delivered to onDownloadComplete.
     */
    protected abstract void refresh(int nextPageToLoad, boolean isReloadContent);

    @Override
    public void onResume() {
        super.onResume();
        mRecyclerView.addOnScrollListener(endlessScrollListener);
    }

    @Override
    public void onVersionSelected(View view, int position, int branch) {
        Application application = adapter.getItem(position);
        if (application != null) {
            startApp(application, branch);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        endlessScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            protected boolean canLoadMore() {
                // Delegates to the fragment, so paging stops once the adapter holds the reported
                // total.
                return SwipeRefreshRecyclerFragment.this.canLoadMore();
            }

            @Override
            public void onLoadMore(int nextPageToLoad) {
                // Further pages are always appended, never loaded as a full reload.
                refresh(nextPageToLoad, false);
            }
        };
        retryButton.setText(getResources().getString(R.string.preview_retry_text));

        // The app list icon is shown while each icon loads and whenever loading fails.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.app_list_icon)
                .error(R.drawable.app_list_icon);
        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext())
                .asDrawable()
                .apply(requestOptions);

        adapter = new AppListAdapter(requestBuilder);
        // Version and status lines are always shown in this list.
        adapter.setShowDetails(true);
        mRecyclerView.setAdapter(adapter);

        // These registrations are undone in onDestroyView.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnChildScrollUpCallback(this);
        retryButton.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    protected void startApp(Application application) {
        startApp(application, 0);
    }

    /**
     * For the production branch, the preview user's login is stored under the app's id before
     * launch, with the user type taken from the application.
     */
    protected void startApp(Application application, int branch) {
        // Production branch runs with the preview user's credentials
        if (branch == 2) {
            UserLoginInfo currentUserInfo = PreviewAppUserCredentialsProvider.get().getUserInfo();
            UserLoginInfo userLoginInfo = new UserLoginInfo(currentUserInfo);
            userLoginInfo.setUserType(application.getUserType());
            new AppUserCredentialsProvider(application.getId()).storeUserInfo(userLoginInfo);
        }

        Intent i = new Intent(getActivity().getApplicationContext(), SplashScreen.class);
        // CLEAR_TOP removes any activities above an existing SplashScreen in the task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The launch request carries only the app id and the branch.
        AppLoadRequest request = new AppLoadRequest(application.getId(), branch);
        AppLoadRequest.putExtra(i, request);
        startActivity(i);

        // The host activity closes once the splash screen has been started.
        getActivity().finish();
    }

    /**
     * Holds the fragment weakly so a pending request does not keep it alive. Results are dropped
     * once the fragment is gone or has no activity or view.
     */
    public static class ApplicationListSubscriber extends DisposableSingleObserver<ApplicationsResponse> {

        private final WeakReference<SwipeRefreshRecyclerFragment> swipeFragmentRef;
        /**
         * Fixed when the request is made, so each result is applied as a full reload or as a page
         * append, whichever was asked for.
         */
        private final boolean isReloadContent;

        public ApplicationListSubscriber(SwipeRefreshRecyclerFragment view, boolean isReloadContent) {
            swipeFragmentRef = new WeakReference<>(view);
            this.isReloadContent = isReloadContent;
        }

        @Override
        public void onError(Throwable e) {
            // The error is logged even when the fragment is gone.
            Timber.e(e);
            SwipeRefreshRecyclerFragment swipeFragment = swipeFragmentRef.get();
            // All three checks are needed because the fragment can be collected, detached or
            // without a view by the time the request ends.
            if ((swipeFragment != null) && (swipeFragment.getActivity() != null) && (swipeFragment.getView() != null)) {
                swipeFragment.onDownloadError();
            }
        }

        @Override
        public void onSuccess(ApplicationsResponse result) {
            SwipeRefreshRecyclerFragment swipeFragment = swipeFragmentRef.get();
            // Same checks as onError, since a late success must not touch views that no longer
            // exist.
            if ((swipeFragment != null) && (swipeFragment.getActivity() != null) && (swipeFragment.getView() != null)) {
                swipeFragment.onDownloadComplete(result, isReloadContent);
            }
        }
    }
}
