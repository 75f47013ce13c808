/*
 * Shows a welcome fragment, then two seconds later picks the next step: a storage permission
 * request, a silent login for a user flagged as logged in, or the login or register fragment. The
 * delay is posted in onResume and cancelled in onPause, so it fires only while this screen stays
 * in front. Silent login sends stored credentials to the API. A success, a missing body or a
 * network failure ends in verifyLogin, which opens ActivityMain or shows an error, while any other
 * status returns to the login fragment.
 */
package com.landelio.brighttutee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.landelio.brighttutee.dao.KeyRequest;
import com.landelio.brighttutee.model.LoginRequest;
import com.landelio.brighttutee.model.LoginResponse;
import com.landelio.brighttutee.fragment.LoginFragment;
import com.landelio.brighttutee.fragment.RegisterFragment;
import com.landelio.brighttutee.fragment.WelcomeFragment;
import com.landelio.brighttutee.api.ApiClient;
import com.landelio.brighttutee.api.ApiService;
import com.landelio.brighttutee.util.AppConstants;
import com.landelio.brighttutee.util.ConnectionUtils;
import com.landelio.brighttutee.util.PreferenceStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings({"ConstantConditions", "Convert2Diamond"})
public class ActivitySplash extends AppCompatActivity {

    private Fragment currentFragment;
    private LoginRequest loginRequest;
    String token,tokenLogin,userId;
    // Created during construction on the main thread, so posted runnables run there.
    Handler handler = new Handler();

    // Both values null, either value empty, or both equal ignoring case open ActivityMain and
    // close this screen; differing values alert. When exactly one is null, equals throws and the
    // catch alerts, unless TOKEN_LOGIN is empty, which matches first. Example: "AbC" and "abc"
    // open ActivityMain.
    private void verifyLogin() {
        token = PreferenceStore.getInstance(this).getString("token");
        tokenLogin = PreferenceStore.getInstance(this).getString("TOKEN_LOGIN");
        try {
            if(token==null && tokenLogin==null){
                Intent intent=new Intent(ActivitySplash.this,ActivityMain.class);
                startActivity(intent);
                finish();
            }
            else if(tokenLogin.equals("") || token.equals("")){
                Intent intent=new Intent(ActivitySplash.this,ActivityMain.class);
                startActivity(intent);
                finish();
            }
            else if(token.equalsIgnoreCase(tokenLogin)){
                Intent intent=new Intent(ActivitySplash.this,ActivityMain.class);
                startActivity(intent);
                finish();
            }
            else {
                ConnectionUtils.showAlert(ActivitySplash.this, AppConstants.ERROR,
                        "User or password may be wrong.\nPlease try again! \n Or Contact to administrator.");
            }
        }catch (Exception e){
            ConnectionUtils.showAlert(ActivitySplash.this, AppConstants.ERROR,
                    "User or password may be wrong.\nPlease try again! \n Or Contact to administrator.");
        }

    }

    // Returns before the reply arrives; Retrofit's enqueue calls back later on the Android main
    // thread by default, so the callbacks can touch dialogs and fragments.
    private void performLogin() {
        final ProgressDialog progressDialog=new ProgressDialog(ActivitySplash.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        KeyRequest keyRequest=new KeyRequest();
        userId = PreferenceStore.getInstance(ActivitySplash.this).getString("userIDD");
        loginRequest = keyRequest.getLoginRequest(userId);
        ApiClient.getClient()
                .create(ApiService.class)
                .login(loginRequest.getUserName(),
                        loginRequest.getPassword())
                .enqueue(new Callback<LoginResponse>() {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        LoginResponse data = response.body();
                        progressDialog.dismiss();
                        // Retrofit leaves the body null for a non-2xx reply, so such a reply falls
                        // back to the tokens already stored.
                        if (data == null) {
                            verifyLogin();
                            return;
                        }
                        String result=data.getStatus();
                        String error=data.getMessage();
                        if(result.equals("success")){
                            try {
                                KeyRequest keyRequest = new KeyRequest();
                                // The new token goes into TOKEN_LOGIN before KeyRequest replaces
                                // its saved data; verifyLogin after the catch then compares
                                // against it.
                                PreferenceStore.getInstance(ActivitySplash.this).putBoolean("is_loggedId", true);
                                PreferenceStore.getInstance(ActivitySplash.this).putString("TOKEN_LOGIN",data.getData().getToken());
                                keyRequest.clear();
                                keyRequest.save(data.getData());
                            }catch (Exception e){
                                // A storage failure only toasts the server message; verifyLogin
                                // still runs after the catch.
                                Toast.makeText(ActivitySplash.this,error,Toast.LENGTH_SHORT).show();
                            }verifyLogin();
                            progressDialog.dismiss();
                        } else {
                            showFragment(1, null);
                            ConnectionUtils.showAlert(ActivitySplash.this, AppConstants.ERROR, error);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // On a network failure the stored tokens alone decide whether the user
                        // gets in.
                        verifyLogin();
                        progressDialog.dismiss();
                    }});
    }

    // Request code 1. The system dialog pauses this activity, and when it closes onResume posts
    // the check again, which re-reads the permission.
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    // Index 0 is welcome, 1 login and 3 register. Any other index keeps the previous
    // currentFragment, so it gets the bundle and an empty transaction commits. Every exception is
    // swallowed, leaving the screen as it was.
    public void showFragment(int index, Bundle bundle) {
        try {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();

            switch (index) {
                case 0:
                    currentFragment = new WelcomeFragment();
                    t.replace(R.id.container, currentFragment);
                    break;

                case 1:
                    currentFragment = new LoginFragment();
                    t.replace(R.id.container, currentFragment);
                    break;

                case 3:
                    currentFragment = new RegisterFragment();
                    t.replace(R.id.container, currentFragment);
                    break;
            }
            currentFragment.setArguments(bundle);
            t.commit();
        }catch (Exception e){

        }
    }

    // Below API 23 storage permission is granted at install, so true is returned; an exception
    // also yields true so the flow goes on.
    public boolean hasStoragePermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            } else {
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_splash);

        getSupportActionBar().hide();
        showFragment(0, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The final else pairs with this permission check, so without permission only the
                // request runs.
                if (hasStoragePermission())
                    if (PreferenceStore.getInstance(ActivitySplash.this).getBoolean("is_loggedId"))
                        performLogin();
                    else if (PreferenceStore.getInstance(ActivitySplash.this).getBoolean("is_registered"))
                        showFragment(1, null);
                    else
                        showFragment(3, null);
                else requestStoragePermission();
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null removes every pending runnable, so leaving within two seconds cancels the step; the
        // next onResume posts it again.
        handler.removeCallbacksAndMessages(null);
    }
}
