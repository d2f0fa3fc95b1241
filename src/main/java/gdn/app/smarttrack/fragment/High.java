/*
 * Fetches tasks from a server and lists only those whose Task.Priority is exactly "1 - High".
 * newInstance packs a type, a page label and a company id into the arguments. onViewCreated reads
 * them along with the preferences and both request URLs, then fetches the per-user list when type
 * is "User" and the company list otherwise. Each JSON array reply passes through getFilterTask,
 * which keeps the matching entries. setRecyclerView then shows them with a fresh
 * TaskPriorityAdapter carrying the page label.
 */
package gdn.app.smarttrack.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class High extends Fragment {
    RecyclerView recyclerView;
    String data;
    String url_taskinfocompanylist,url_gettaskinfolists;
    JSONArray jsondata;
    /**
     * Makes sure the divider is added only once. setRecyclerView runs for every reply, and each
     * addItemDecoration call would stack another divider.
     */
    Boolean decorationAdded = false;
    private static final String KEY_MESSAGE = "TYPE";
    int UserID, CompanyID;
    SharedPreferences pref;
    private static final String KEY_MESSAGE1 = "PAGE";
    String type = "",page;
    private static final String KEY_MESSAGE2 = "COMPANY_ID";

    public High(){
        // Requires empty public constructor
    }

    public static High newInstance(String type, String page, int companyid){
        High fragment = new High();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, type);
        args.putString(KEY_MESSAGE1, page);
        args.putInt(KEY_MESSAGE2, companyid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This runs on every resume, the first included, after onViewCreated has set pref and both
     * URLs. It requests the same list as onViewCreated, so each resume refreshes the shown list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (type.equals("User")) getTaskinfolist(); else getTaskInfoCompanyList(CompanyID);
    }

    @Override
    public View onCreateView(  LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_priority, container, false);
    }
    @Override
    public void onViewCreated(  View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_task);

        pref = getActivity().getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        url_gettaskinfolists = getResources().getString(R.string.GetTaskInfoLists);
        url_taskinfocompanylist = getResources().getString(R.string.GetTaskInfoCompanyLists);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString(KEY_MESSAGE);
            page = args.getString(KEY_MESSAGE1);
            CompanyID = args.getInt(KEY_MESSAGE2);

            // Only the exact text "User" selects the per-user list; any other value selects the
            // company list for CompanyID.
            if (type.equals("User")){
                getTaskinfolist();
            }
            else {
                getTaskInfoCompanyList(CompanyID);
            }
        }
    }

    private void getTaskInfoCompanyList(int CompanyID){
        // Read on each request, so a UserID stored after the view was created is still used; 0 is
        // sent when none is stored.
        UserID = pref.getInt("UserID",0);

        RequestParams params =  new RequestParams();
        params.put("userID",UserID);
        params.put("companyID",CompanyID);


        // The reply arrives later on the handler's callback. Only the JSON array reply is
        // overridden here, so other reply shapes and failures change nothing on screen.
        AsynchttpClient.get(url_taskinfocompanylist,params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                getFilterTask(response);
            }
        });
    }

    private void getTaskinfolist(){
        UserID = pref.getInt("UserID",0);

        RequestParams params =  new RequestParams();
        params.put("userID",UserID);


        AsynchttpClient.get(url_gettaskinfolists,params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                getFilterTask(response);
            }
        });
    }

    private void getFilterTask(JSONArray jsonArray){
        JSONArray filtered = new JSONArray();
        // An entry that is not an object, or that lacks Task or Priority, throws JSONException; it
        // is logged and skipped, and the loop moves on. Example: priorities "1 - High", "2 -
        // Medium", "1 - High" give a filtered array holding entries 0 and 2, in their original
        // order.
        for(int i = 0; i < jsonArray.length(); i++){
            try {
                // The match is exact and case-sensitive, so "1 - high" or "1 -High" is dropped.
                if(jsonArray.getJSONObject(i).getJSONObject("Task").getString("Priority").equals("1 - High")){
                    filtered.put(jsonArray.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty result still reaches setRecyclerView and replaces the old list with an empty
        // one.
        setRecyclerView(filtered);
    }

    private void setRecyclerView(JSONArray jsondata) {
        // the screen was left before the reply came
        if (getActivity() == null) return;
        recyclerView.setHasFixedSize(true);
        // A fresh adapter is built per reply, so the list shows only the latest fetch; page is
        // passed on unchanged.
        TaskPriorityAdapter adapter = new TaskPriorityAdapter(getActivity(), jsondata, page);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        if(decorationAdded == false){
            decorationAdded = true;
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }
        recyclerView.setAdapter(adapter);
    }
}
