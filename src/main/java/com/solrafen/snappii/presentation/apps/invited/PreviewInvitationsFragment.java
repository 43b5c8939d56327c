/*
 * Lists the current user's invitations in a paged swipe-refresh list. refresh fetches one page for
 * the signed-in user id off the main thread and passes the results to an
 * ApplicationListSubscriber. Any app opened from the list starts on branch 2, whatever branch is
 * requested.
 */
package com.solrafen.snappii.presentation.apps.invited;

import android.os.Bundle;

import com.solrafen.snappii.R;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.config.Application;
import com.solrafen.snappii.datalayer.PreviewDataRepository;
import com.solrafen.snappii.presentation.apps.SwipeRefreshRecyclerFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Fragment for displaying my invitations list
 */
public class PreviewInvitationsFragment extends SwipeRefreshRecyclerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEmptyMessage(getResources().getString(R.string.preview_invitations_empty_message));
    }

    @Override
    protected void refresh(int pageNumber, boolean isReloadContent) {
        Integer userId = PreviewAppUserCredentialsProvider.get().getUserInfo().getID();
        // Returns without making a request when the provider reports -1, so the list keeps what it
        // already shows.
        if (userId == -1) {
            return;
        }
        downloadApplications(pageNumber, userId, isReloadContent);
    }

    @Override
    protected void startApp(Application app, int branch) {
        // invited apps always start on branch 2
        super.startApp(app, 2);
    }

    private void downloadApplications(int pageNumber, Integer userId, boolean showProgress) {
        // Page 0 is treated as the first page, and that flag goes to both onDownloadPrepare and
        // the subscriber; the reload flag from refresh becomes the progress flag.
        boolean first = pageNumber == 0;
        onDownloadPrepare(first, showProgress);
        // subscribeOn runs the request on the io scheduler and observeOn delivers results on the
        // main thread, regardless of the order the two calls appear in.
        PreviewDataRepository.INSTANCE.getInvitations(pageNumber, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApplicationListSubscriber(this, first));
    }

}
