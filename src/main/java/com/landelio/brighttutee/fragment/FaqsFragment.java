/*
 * Shows a list of FAQs, taken from a JSON string cached in PreferenceStore under faqs_string when
 * one exists, or else fetched by a POST to the backend. Both paths parse the JSON into FaqResponse
 * with Gson and hand its FAQ list to FaqAdapter on the ListView found in onViewCreated. The
 * network path shows an error message when the returned status is not success and logs request
 * failures.
 */
package com.landelio.brighttutee.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import com.landelio.brighttutee.R;
import com.landelio.brighttutee.adapter.FaqAdapter;
import com.landelio.brighttutee.model.FaqResponse;
import com.landelio.brighttutee.util.AppConstants;
import com.landelio.brighttutee.util.ConnectionUtils;
import com.landelio.brighttutee.util.PreferenceStore;

public class FaqsFragment extends Fragment {

    private ListView faqList;

    public static FaqsFragment newInstance(Bundle args) {
        FaqsFragment fragment = new FaqsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_faqs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        faqList = view.findViewById(R.id.lvFaqs);
        // A cached string skips the network entirely, so the list shows whatever was stored last;
        // only a null value triggers loadFaqs.
        String faq = PreferenceStore.getInstance(getActivity()).getString("faqs_string");
        if (faq != null) {
            FaqResponse faqResponse = new Gson().fromJson(PreferenceStore.getInstance(getActivity()).getString("faqs_string"), FaqResponse.class);
            faqList.setAdapter(new FaqAdapter(getActivity(), faqResponse.getFaqs()));
        } else {
            loadFaqs();
        }
    }

    public void loadFaqs() {
        Request<String> request = new StringRequest(Request.Method.POST, "https://backend.example/api/fetch_faq_tb", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Any parse or adapter failure, such as a body that is not valid JSON, is only
                // printed and the list stays empty.
                try {
                    FaqResponse faqResponse = new Gson().fromJson(response, FaqResponse.class);

                    // The status inside the parsed body decides success, so an HTTP success
                    // carrying another status still shows the not-found message.
                    if (faqResponse.getStatus() == AppConstants.SUCCESS) {
                        faqList.setAdapter(new FaqAdapter(getActivity(), faqResponse.getFaqs()));
                    } else {
                        ConnectionUtils.showMessage(getActivity(), AppConstants.ERROR, "FAQs not found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts included, are only logged; no message reaches the user.
                Log.e("Response : ", error.toString());
            }
        });
        // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getActivity()).add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
