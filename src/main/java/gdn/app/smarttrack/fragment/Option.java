/*
 * Shows the options of one drawing. onViewCreated takes the drawing ID from the arguments and the
 * token and user ID from the "userlogin" prefs, then posts all three to the option URL. On
 * success, the OptionsLists array from the reply goes to OptionAdapter in a vertical list with
 * dividers.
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
import gdn.app.smarttrack.adapter.OptionAdapter;
import gdn.app.smarttrack.util.AsynchttpClient;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Option extends Fragment{


    JSONObject jsondata;

    /**
     * Argument key for the drawing ID, set by newInstance and read in onViewCreated.
     */
    private static final String KEY_MESSAGE = "DrawingID";

    RecyclerView recyclerView;

    String  api_token, url_getoption;

    SharedPreferences pref ;

    String data;

    int user_id,DrawingID;


    public static Option newInstance(int DrawingID) {
        Option fragment = new Option();
        Bundle args = new Bundle();
        args.putInt(KEY_MESSAGE, DrawingID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general, container, false);

        return view ;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        Bundle bundle = getArguments();
        // Defaults to 0 when the key is absent.
        DrawingID = bundle.getInt(KEY_MESSAGE);

        pref =Objects.requireNonNull(getActivity()).getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        // Missing prefs give an empty token and a user ID of 0, and these values are still sent.
        api_token = pref.getString("api_token","");
        user_id = pref.getInt("UserID",0);

        recyclerView = view.findViewById(R.id.recycler_genaral);

        url_getoption = getResources().getString(R.string.url_getoption);

        getOptionData();

    }

    private void getOptionData(){

        final RequestParams requestParams = new RequestParams();
        requestParams.put("api_token",api_token);
        requestParams.put("DrawingID",DrawingID);
        requestParams.put("UserID",user_id);

        // Only the JSONObject success overload is handled. A failed request, or a reply of another
        // shape, leaves the list empty.
        AsynchttpClient.post(url_getoption, requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    // getJSONArray throws when the key is missing or does not hold an array; the
                    // catch below logs it and nothing is shown.
                    JSONArray jsonArray = response.getJSONArray("OptionsLists");

                    setRecyclerView(jsonArray);

                }catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        });
    }

    private void setRecyclerView(JSONArray jsonArray) {
        // the screen was left before the reply came
        if (getActivity() == null) return;

        recyclerView.setHasFixedSize(true);
        OptionAdapter mAdapter = new OptionAdapter(getActivity(),jsonArray);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // One divider per successful reply; the request is made only from onViewCreated.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);

    }
}
