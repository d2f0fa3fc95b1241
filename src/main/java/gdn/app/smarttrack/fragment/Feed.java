/*
 * Requests the user's feed each time the view is created and lists the reply. onViewCreated opens
 * the "userlogin" preferences and calls getFeedList, which sends the token, user id, language and
 * company id to url_getfeed. Only a JSON array reply reaches setRecyclerView and builds the
 * FeedAdapter, so an object reply or a failure leaves the list without an adapter.
 */
package gdn.app.smarttrack.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.hawk.Hawk;

import cz.msebera.android.httpclient.Header;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.adapter.FeedAdapter;
import gdn.app.smarttrack.util.AsynchttpClient;

import java.util.Objects;

import org.json.JSONArray;

/**
 * The user's message feed (url_getfeed) as a list; a tap on a row opens the message.
 */
public class Feed extends Fragment {

    RecyclerView recyclerView;

    /**
     * Opened in onViewCreated before getFeedList reads it.
     */
    SharedPreferences pref;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        pref = Objects.requireNonNull(getActivity()).getSharedPreferences("userlogin", Context.MODE_PRIVATE);

        getFeedList();
    }

    private void getFeedList() {
        int companyIdConfig = pref.getInt("company_idConfig", 0);
        // The language comes from Hawk storage, not from the preferences, and is "en" when no
        // language has been stored.
        String language = Hawk.get("language", "en");

        // Unset preferences go out as an empty token and zero ids. Example: company_id 7 with
        // company_idConfig 0 sends CompanyID 7, while company_idConfig 3 sends 3.
        RequestParams params = new RequestParams();
        params.put("api_token", pref.getString("api_token", ""));
        params.put("UserID", pref.getInt("UserID", 0));
        params.put("Language", language);
        // A non-zero company_idConfig replaces the logged-in company_id.
        if (companyIdConfig == 0) {
            params.put("CompanyID", pref.getInt("company_id", 0));
        } else {
            params.put("CompanyID", companyIdConfig);
        }

        // The endpoint path comes from the url_getfeed string resource; getResources() needs the
        // fragment attached, which it is during onViewCreated.
        AsynchttpClient.post(getResources().getString(R.string.url_getfeed), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                setRecyclerView(response);
            }
        });
    }

    private void setRecyclerView(JSONArray jsonArray) {
        // the screen was left before the reply came
        if (getActivity() == null) return;
        // Each reply gets a fresh adapter and divider on the current view's RecyclerView, and the
        // layout size does not follow the item count.
        recyclerView.setHasFixedSize(true);
        FeedAdapter mAdapter = new FeedAdapter(getActivity(), jsonArray);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
    }
}
