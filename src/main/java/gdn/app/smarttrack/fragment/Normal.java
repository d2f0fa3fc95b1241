/*
 * Lists only the tasks whose priority is "3 - Normal", for either the current user or one company.
 * The arguments give a type, a page value passed through to the adapter, and a company ID. Type
 * "User" selects the per-user list; any other type selects the company list. Both GET requests
 * hand their array to getFilterTask, which keeps the matching entries and rebuilds the
 * RecyclerView. The fetch starts from both onViewCreated and onResume, so the first display sends
 * two requests.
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
import gdn.app.smarttrack.adapter.TaskPriorityAdapter;
import gdn.app.smarttrack.util.AsynchttpClient;

import org.json.JSONArray;
import org.json.JSONException;

public class Normal extends Fragment{

    JSONArray jsondata;

    /**
     * Argument keys for type, page and company ID, as written by newInstance.
     */
    private static final String KEY_MESSAGE = "TYPE";
    private static final String KEY_MESSAGE1 = "PAGE";

    private static final String KEY_MESSAGE2 = "COMPANY_ID";

    RecyclerView recyclerView;

    /**
     * type starts as "", so onResume has a value to compare even without arguments. Any type other
     * than "User", including "", takes the company path.
     */
    String type= "",page ;

    String data;

    SharedPreferences pref ;

    int UserID,CompanyID;

    /**
     * Keeps the divider from stacking when setRecyclerView runs again on each reload.
     */
    Boolean decorationAdded = false;

    String url_gettaskinfolists,url_taskinfocompanylist ;

    public static Normal newInstance(String type,String page,int CompanyID) {
        Normal fragment = new Normal();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, type);
        args.putString(KEY_MESSAGE1, page);
        args.putInt(KEY_MESSAGE2, CompanyID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after onViewCreated, so pref and the URL are already set. The same list as in
     * onViewCreated is requested again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // With no arguments, type is "" and CompanyID is 0, so this requests the company list with
        // companyID 0.
        if (type.equals("User")) getTaskinfolist(); else getTaskInfoCompanyList(CompanyID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_priority, container, false);

        return view ;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_task) ;
        pref =getActivity().getSharedPreferences("userlogin", Context.MODE_PRIVATE);

        url_gettaskinfolists = getResources().getString(R.string.GetTaskInfoLists);
        url_taskinfocompanylist = getResources().getString(R.string.GetTaskInfoCompanyLists);

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString(KEY_MESSAGE);
            page = bundle.getString(KEY_MESSAGE1);
            CompanyID = bundle.getInt(KEY_MESSAGE2, 0);
            if(type.equals("User")){
                getTaskinfolist();
            }else{
                getTaskInfoCompanyList(CompanyID);
            }

        }

    }

    private void getTaskInfoCompanyList(int CompanyID){

        // UserID is read again from prefs on each request rather than cached in onViewCreated.
        UserID = pref.getInt("UserID",0);

        RequestParams requestParams = new RequestParams();
        requestParams.put("userID",UserID);
        requestParams.put("companyID",CompanyID);

        // Only the JSONArray success overload is handled, so a reply of any other shape never
        // reaches getFilterTask.
        AsynchttpClient.get(url_taskinfocompanylist, requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                getFilterTask(response);
            }

        });

    }

    private void getTaskinfolist() {
        UserID = pref.getInt("UserID",0);

        RequestParams requestParams = new RequestParams();
        requestParams.put("userID",UserID);

        AsynchttpClient.get(url_gettaskinfolists, requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                getFilterTask(response);
            }

        });

    }

    /**
     * Keeps each entry whose Task.Priority is exactly "3 - Normal", in reply order. For example,
     * priorities "1 - High", "3 - Normal" and "3 - Normal" give a two-row list. An entry without
     * Task or Priority is logged and skipped, and an empty result still replaces the adapter with
     * an empty list.
     */
    private void getFilterTask(JSONArray response){

        JSONArray jsonArray = new JSONArray();
        for(int i = 0;  i < response.length(); i++){
            try {
                if(response.getJSONObject(i).getJSONObject("Task").getString("Priority").equals("3 - Normal")){
                    jsonArray.put(response.getJSONObject(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        setRecyclerView(jsonArray);

    }

    private void setRecyclerView(JSONArray jsonArray) {
        // the screen was left before the reply came
        if (getActivity() == null) return;
        recyclerView.setHasFixedSize(true);
        // page is handed to the adapter unchanged.
        TaskPriorityAdapter mAdapter = new TaskPriorityAdapter(getActivity(),jsonArray,page);
        // The layout manager and the adapter are both replaced on every call, so each reload
        // starts a new list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));

        if(!decorationAdded) {
            decorationAdded = true;
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }
        recyclerView.setAdapter(mAdapter);

    }
}
