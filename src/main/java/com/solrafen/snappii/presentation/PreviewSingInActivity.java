/*
 * Hosts the preview sign-in flow in one container frame that starts with LoginFragment. The
 * register and forgot-password callbacks replace it with SignUpFragment or ForgotPasswordFragment,
 * using slide animations and a back stack entry, so Back returns to login. Each fragment gets a
 * new presenter with a new interactor and CompositeDisposable. Login and sign-up also get
 * PreviewAppUserCredentialsProvider. Fragments toggle the shared progress bar through
 * OnActivityListener, and a successful login or sign-up opens PreviewMainActivity.
 */
package com.solrafen.snappii.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.solrafen.snappii.R;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.presentation.base.BaseFragment;
import com.solrafen.snappii.presentation.forgot.ForgotPasswordFragment;
import com.solrafen.snappii.presentation.forgot.ForgotPasswordInteractorImpl;
import com.solrafen.snappii.presentation.forgot.ForgotPasswordPresenter;
import com.solrafen.snappii.presentation.login.LoginFragment;
import com.solrafen.snappii.presentation.login.LoginInteractorImpl;
import com.solrafen.snappii.presentation.login.LoginPresenter;
import com.solrafen.snappii.presentation.signup.SignUpFragment;
import com.solrafen.snappii.presentation.signup.SignUpInteractorImpl;
import com.solrafen.snappii.presentation.signup.SignUpPresenter;
import com.solrafen.snappii.ui.fragments.WellcomeScreenDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

public class PreviewSingInActivity extends AppCompatActivity implements
        LoginFragment.OnFragmentInteractionListener,
        SignUpFragment.OnFragmentInteractionListener,
        BaseFragment.OnActivityListener {

    private ProgressBar progressBar;
    /**
     * Mirrors the progress bar's visibility. It is set to true before the bar is shown and to
     * false after the bar is hidden.
     */
    private boolean isShowingProgress;

    private boolean isShowingProgress() {
        return isShowingProgress;
    }

    private void openMainActivity() {
        // finish() removes sign-in from the task, so Back from the main screen does not return
        // here.
        Intent intent = new Intent(this, PreviewMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        isShowingProgress = false;
    }

    @Override
    public void onBackPressed() {
        // While progress is shown, Back is ignored, so it can neither pop a fragment nor close the
        // activity during a request.
        if (!isShowingProgress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onButtonRegisterClicked() {
        // The four animations are enter, exit, pop enter and pop exit, so returning to login
        // slides the opposite way.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.right_enter, R.anim.left_out, R.anim.left_enter, R.anim.right_out)
                .replace(R.id.frameContainerPreview,
                        new SignUpFragment()
                                .attachPresenter(new SignUpPresenter(new SignUpInteractorImpl(),
                                                new CompositeDisposable(),
                                                PreviewAppUserCredentialsProvider.get())),
                        SignUpFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_main_layout);

        // Added only on a fresh start. After recreation the fragment manager restores whichever
        // fragment was showing, and adding login again would put a second one into the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameContainerPreview,
                            new LoginFragment()
                                    .attachPresenter(new LoginPresenter(new LoginInteractorImpl(),
                                                    new CompositeDisposable(),
                                                    PreviewAppUserCredentialsProvider.get())),
                            LoginFragment.TAG)
                    .commit();
        }

        // commit() is scheduled rather than run at once, so the login fragment attaches after
        // onCreate returns, and by then progressBar is set.
        progressBar = findViewById(R.id.progressBarPreview);

        WellcomeScreenDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    public void onForgotPasswordButtonClicked() {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.right_enter, R.anim.left_out, R.anim.left_enter, R.anim.right_out)
                .replace(R.id.frameContainerPreview,
                        new ForgotPasswordFragment().attachPresenter(new ForgotPasswordPresenter(new ForgotPasswordInteractorImpl(),
                                new CompositeDisposable())), ForgotPasswordFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onLogin() {
        // Login and sign-up both lead to the same main screen.
        openMainActivity();
    }

    @Override
    public void onSignUp() {
        openMainActivity();
    }

    @Override
    public void showProgress() {
        isShowingProgress = true;
        progressBar.setVisibility(View.VISIBLE);
    }
}
