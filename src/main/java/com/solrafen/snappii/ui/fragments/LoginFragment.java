/*
 * Builds an email and password form in code. Each tap sends a userLogin request for the current
 * app module off the main thread. Two transformers turn the answer into a UserLoginInfo, and any
 * error's message shows in the text view. On success it stores the info, closes the dialog, then
 * tells the listener; the pending request is disposed with the view.
 */
package com.solrafen.snappii.ui.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.interfaces.LoginListener;
import com.solrafen.snappii.network.SnappiiApiClient;
import com.solrafen.snappii.network.commands.UserLoginCommand;
import com.solrafen.snappii.presentation.util.transformer.SnappiiUserTransformer;
import com.solrafen.snappii.presentation.util.transformer.UserLoginInfoTransformer;
import com.solrafen.snappii.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The loaded app's login dialog: signs the user in to that app and keeps them in its credentials.
 */
@SuppressWarnings("deprecation")
public class LoginFragment extends DialogFragment {
    private LoginListener loginListener;
    /**
     * Each tap replaces it with the newest request; onDestroyView disposes that one.
     */
    private Disposable disposable;

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(Utils.getLocalString("loginButton", "Login"));
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        EditText email = new EditText(getActivity());
        email.setHint("E-mail");
        email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditText password = new EditText(getActivity());
        password.setHint("Password");
        // The password variation needs the text class bit to mask the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        TextView error = new TextView(getActivity());
        Button login = new Button(getActivity());
        login.setText(Utils.getLocalString("loginButton", "Login"));
        login.setOnClickListener(v -> login(email.getText().toString().trim(), password.getText().toString(), error));
        root.addView(email);
        root.addView(password);
        root.addView(error);
        root.addView(login);
        return root;
    }

    private void login(String email, String password, TextView error) {
        // Read on each tap, so the request targets whichever app module is current then.
        SnappiiAppModule module = SnappiiApplication.getInstance().getAppModule();
        UserLoginCommand command = new UserLoginCommand.Builder(SnappiiApplication.getInstance().getProcessorUrl())
                .setAppId(String.valueOf(module.getAppId()))
                .setAppState(module.getConfig().getAppState())
                .setDeviceId(Utils.getDeviceId())
                .setEmail(email)
                .setPassword(password)
                .build();
        // Network work runs on the io scheduler and results return on the main thread, where views
        // can be touched; a null error message shows as empty text.
        disposable = SnappiiApiClient.getInstance().execute(command)
                .compose(new SnappiiUserTransformer())
                .compose(new UserLoginInfoTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> onLoggedIn(module, info), e -> error.setText(e.getMessage()));
    }

    private void onLoggedIn(SnappiiAppModule module, UserLoginInfo info) {
        // Stored before dismiss and the listener call, so the listener runs after the credentials
        // provider has the info.
        module.getUserCredentialsProvider().storeUserInfo(info);
        dismiss();
        if (loginListener != null) {
            loginListener.onLogin(info);
        }
    }

    @Override
    public void onDestroyView() {
        // Null if login was never pressed; disposing stops a late answer from touching gone views
        // or calling dismiss.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }
}
