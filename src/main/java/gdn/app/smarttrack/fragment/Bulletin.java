/*
 * Sends one GetBulletinLists request each time the view is created and fills the list from the
 * reply. onViewCreated reads the drawing id from the arguments and opens the "userlogin"
 * preferences, which getBulletinData then uses for the token, user id and company id.
 * setRecyclerView runs only from the JSON array success callback, so any other reply leaves the
 * list without an adapter.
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

import cz.msebera.android.httpclient.Header;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.adapter.BulletinAdapter;
import gdn.app.smarttrack.util.AsynchttpClient;

import java.util.Objects;

import org.json.JSONArray;

/**
 * Bulletins of one drawing, fetched from the server by DrawingID; a tap on a row downloads the
 * bulletin.
 */
public class Bulletin extends Fragment {

    /**
     * Bundle key shared by newInstance, which writes the drawing id, and onViewCreated, which
     * reads it back.
     */
    private static final String KEY_MESSAGE = "DrawingID";

    RecyclerView recyclerView;

    SharedPreferences pref;

    /**
     * Must be set before getBulletinData runs, since it is sent as the DrawingID parameter.
     */
    int DrawingID;

    public static Bulletin newInstance(int DrawingID) {
        Bulletin fragment = new Bulletin();
        Bundle args = new Bundle();
        args.putInt(KEY_MESSAGE, DrawingID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generalfile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() is not null-checked, so the fragment must be created through newInstance.
        DrawingID = getArguments().getInt(KEY_MESSAGE);

        recyclerView = view.findViewById(R.id.recycler_view);
        pref = Objects.requireNonNull(getActivity()).getSharedPreferences("userlogin", Context.MODE_PRIVATE);

        getBulletinData();
    }

    /**
     * Missing preferences are sent with their defaults: an empty token and zero ids. Example:
     * company_id 12 with company_idConfig 0 sends CompanyID 12, while company_idConfig 5 sends 5
     * whatever company_id is.
     */
    private void getBulletinData() {
        int companyIdConfig = pref.getInt("company_idConfig", 0);

        RequestParams params = new RequestParams();
        params.put("api_token", pref.getString("api_token", ""));
        params.put("DrawingID", DrawingID);
        params.put("UserID", pref.getInt("UserID", 0));
        // A non-zero company_idConfig replaces the logged-in company_id.
        if (companyIdConfig == 0) {
            params.put("CompanyID", pref.getInt("company_id", 0));
        } else {
            params.put("CompanyID", companyIdConfig);
        }

        // Only the JSONArray overload of onSuccess is overridden. An object reply or a failed
        // request reaches the handler's default callbacks, and nothing is shown.
        AsynchttpClient.post("GetBulletinLists", params, new JsonHttpResponseHandler() {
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
        // A fresh adapter and divider are attached for each reply, on the RecyclerView of the
        // current view.
        recyclerView.setHasFixedSize(true);
        BulletinAdapter mAdapter = new BulletinAdapter(getActivity(), jsonArray);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
    }
}
