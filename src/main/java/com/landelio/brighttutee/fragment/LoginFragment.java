/*
 * Reads the typed credentials, posts them through ApiService.login and, on a success status, saves
 * the returned user before starting the main activity. The user row goes into the users table
 * through KeyRequest. Ids, names and tokens go into PreferenceStore, where the video player later
 * reads user_id and admin_id. Every failure path shows an alert and leaves the screen open.
 */
package com.landelio.brighttutee.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.landelio.brighttutee.ActivityMain;
import com.landelio.brighttutee.R;
import com.landelio.brighttutee.api.ApiClient;
import com.landelio.brighttutee.api.ApiService;
import com.landelio.brighttutee.dao.KeyRequest;
import com.landelio.brighttutee.helper.AppSettings;
import com.landelio.brighttutee.model.LoginResponse;
import com.landelio.brighttutee.model.User;
import com.landelio.brighttutee.util.AppConstants;
import com.landelio.brighttutee.util.ConnectionUtils;
import com.landelio.brighttutee.util.PreferenceStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the student in, keeps the login for later starts and opens the main screen.
 */
public class LoginFragment extends Fragment {
    private EditText userNameView, passwordView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userNameView = view.findViewById(R.id.etUserName);
        passwordView = view.findViewById(R.id.etPassword);
        view.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String userName = userNameView.getText().toString().trim();
        // The user name is trimmed but the password is kept exactly as typed, so spaces count as
        // part of it.
        String password = passwordView.getText().toString();
        if (userName.isEmpty() || password.isEmpty()) {
            Toast.makeText(getActivity(), "Please enter user name and password", Toast.LENGTH_SHORT).show();
            return;
        }
        // enqueue runs the request off the main thread. On Android, Retrofit delivers both
        // callbacks back on the main thread, so they can touch views.
        ApiClient.getClient()
                .create(ApiService.class)
                .login(userName, password)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // Retrofit gives a null body for a non-2xx reply, which takes the else
                        // branch with the fixed message.
                        LoginResponse data = response.body();
                        if (data != null && data.getStatus().equals("success")) {
                            saveLogin(data.getData());
                        } else {
                            ConnectionUtils.showAlert(getActivity(), AppConstants.ERROR,
                                    data == null ? "Login failed." : data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // Reached when no reply arrives or when the reply cannot be read.
                        ConnectionUtils.showAlert(getActivity(), AppConstants.ERROR, "Please connect to the internet");
                    }
                });
    }

    private void saveLogin(User user) {
        KeyRequest keyRequest = new KeyRequest();
        // Clearing first keeps a single stored user, so a different student logging in replaces
        // the previous one.
        keyRequest.clear();
        keyRequest.save(user);
        keyRequest.close();
        PreferenceStore preferences = PreferenceStore.getInstance(getActivity());
        preferences.putBoolean("is_loggedId", true);
        preferences.putString("token", user.getToken());
        // The token and the user id are each written under two keys with the same value, so
        // readers may use either key.
        preferences.putString("TOKEN_LOGIN", user.getToken());
        preferences.putString("userIDD", user.getId());
        preferences.putString("user_id", user.getId());
        preferences.putString("admin_id", user.getAdminId());
        preferences.putString("name", user.getName());
        // "0" makes the main screen sync at once on this first start.
        AppSettings.putString(getActivity(), "SPLASH_SCREEN", "0");
        startActivity(new Intent(getActivity(), ActivityMain.class));
        // Finishing the host activity keeps the back button from returning to the login screen.
        getActivity().finish();
    }
}
