/*
 * Checks that all four fields are filled, then posts them through ApiService.register. On a
 * success status it marks the student registered in PreferenceStore, shows the server's message
 * and asks the splash activity to switch fragments. Any other reply or a network failure shows an
 * alert and keeps the form. No user record or token is stored here; LoginFragment does that after
 * login.
 */
package com.landelio.brighttutee.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.landelio.brighttutee.ActivitySplash;
import com.landelio.brighttutee.R;
import com.landelio.brighttutee.api.ApiClient;
import com.landelio.brighttutee.api.ApiService;
import com.landelio.brighttutee.model.LoginResponse;
import com.landelio.brighttutee.util.AppConstants;
import com.landelio.brighttutee.util.ConnectionUtils;
import com.landelio.brighttutee.util.PreferenceStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers a new student with the institute's server, then shows the login screen.
 */
public class RegisterFragment extends Fragment {
    /**
     * Bound in onViewCreated; register reads them only on a button tap, after they are set.
     */
    private EditText nameView, mobileView, userNameView, passwordView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameView = view.findViewById(R.id.etName);
        mobileView = view.findViewById(R.id.etMobile);
        userNameView = view.findViewById(R.id.etUserName);
        passwordView = view.findViewById(R.id.etPassword);
        view.findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        String name = nameView.getText().toString().trim();
        String mobile = mobileView.getText().toString().trim();
        String userName = userNameView.getText().toString().trim();
        // Only the password is left untrimmed, so leading or trailing spaces are sent as typed.
        String password = passwordView.getText().toString();
        if (name.isEmpty() || mobile.isEmpty() || userName.isEmpty() || password.isEmpty()) {
            Toast.makeText(getActivity(), "Please fill in all the fields", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiClient.getClient()
                .create(ApiService.class)
                .register(name, mobile, userName, password)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // A non-2xx reply gives a null body and the fixed "Registration failed."
                        // text.
                        LoginResponse data = response.body();
                        if (data != null && data.getStatus().equals("success")) {
                            // This flag lives in PreferenceStore, separate from AppSettings'
                            // splash flag.
                            PreferenceStore.getInstance(getActivity()).putBoolean("is_registered", true);
                            Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_SHORT).show();
                            ((ActivitySplash) getActivity()).showFragment(1, null);
                        } else {
                            ConnectionUtils.showAlert(getActivity(), AppConstants.ERROR,
                                    data == null ? "Registration failed." : data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // Called when no reply arrives or the reply cannot be read, so the message
                        // does not always mean the device is offline.
                        ConnectionUtils.showAlert(getActivity(), AppConstants.ERROR, "Please connect to the internet");
                    }
                });
    }
}
