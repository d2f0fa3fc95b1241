/*
 * Shows the company's part list, optionally narrowed to one section, with a search box that
 * replaces the list with server-side search results. onViewCreated loads the full list from
 * url_partlist. getPartinfo also stores the token, company ID and user ID that later searches
 * reuse, so the first load must run before any search. When a SectionID argument is set, only
 * entries with that SectionID are shown. Every path ends in setRecyclerView, which builds a new
 * ProductionListAdapter over the given array.
 */
package gdn.app.smarttrack.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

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
import gdn.app.smarttrack.adapter.ProductionListAdapter;
import gdn.app.smarttrack.util.AsynchttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Productlist extends Fragment {

    JSONArray ListPartInfoView_Result,ListPartInfoView_next,JsonProductList;

    List<String> arrayList = new ArrayList<>();
    List<String> arrayNextList = new ArrayList<>();

    String api_token ,url_partlist,text = "",productlist ="",ListPart,SectionID, url_searchpartlist;

    RecyclerView recyclerView ;

    private static final String ARG_TEXT = "text";

    private static final String ARG_PRODUCTLIST = "productList";

    private static final String ARG_SECTIONID = "SectionID";



    SharedPreferences pref;

    SearchView searchView;

    int from = 0 , to = 0 , company_id,user_id,lang_id;

    /**
     * onViewCreated reads only SectionID, which is absent here, so an instance made this way shows
     * the full list.
     */
    public static Productlist newInstance(String text,String productlist) {
        Productlist fragment = new Productlist();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putString(ARG_PRODUCTLIST, productlist);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A SectionID argument narrows the loaded list to the entries carrying that SectionID.
     */
    public static Productlist newInstance(String SectionID) {
        Productlist fragment = new Productlist();
        Bundle args = new Bundle();
        args.putString(ARG_SECTIONID, SectionID);
        fragment.setArguments(args);
        return fragment;
    }

    public static Productlist newInstance() {
        return new Productlist();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_productionlist, container, false);

        return view ;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        url_partlist = getResources().getString(R.string.url_partlist);
        url_searchpartlist = getResources().getString(R.string.url_searchpartlist);
        pref =getActivity().getSharedPreferences("userlogin", Context.MODE_PRIVATE);

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        searchView = (SearchView)view.findViewById(R.id.searchview);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives "", which getPartinfo treats as no filter.
            SectionID = bundle.getString(ARG_SECTIONID, "");
            getPartinfo();
        } else {
            getPartinfo();
        }


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Runs only on submit; each submit sends a new request and replaces the list.
                getSearchPartList(query);

                // Returning false lets the SearchView also carry out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never triggers a search.
                return false;
            }
        });

    }

    /**
     * Uses the api_token, company_id and user_id fields set by getPartinfo; the query is sent as
     * Text.
     */
    private void getSearchPartList(String query){

        final RequestParams requestParams = new RequestParams();
        requestParams.put("api_token",api_token);
        requestParams.put("CompanyID",company_id);
        requestParams.put("Text",query);
        requestParams.put("UserID",user_id);

        AsynchttpClient.post(url_searchpartlist, requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                setRecyclerView(response,"search");
            }
        });


    }


    private void getPartinfo(){

        // These are read here rather than in onViewCreated, and getSearchPartList reuses the
        // stored fields.
        api_token = pref.getString("api_token","");
        company_id = pref.getInt("company_id",0);
        user_id = pref.getInt("UserID",0);

        final RequestParams requestParams = new RequestParams();
        requestParams.put("api_token",api_token);
        requestParams.put("UserID",user_id);
        requestParams.put("CompanyID",company_id);

        AsynchttpClient.post(url_partlist, requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                // SectionID stays null when the fragment was created without arguments
                if(SectionID != null && !SectionID.equals("")){
                    filterBySectionID(SectionID,response);
                }else{
                    setRecyclerView(response,"");
                }


            }
        });


    }

    /**
     * Keeps the entries whose SectionID string equals the argument exactly, in reply order. For
     * example, SectionID "12" keeps entries with "12" and drops "120". An entry without a
     * SectionID is logged and dropped.
     */
    private void filterBySectionID(String SectionID, JSONArray jsonArray){

        JSONArray jsonArray1 = new JSONArray();
        for (int i = 0 ; i< jsonArray.length();i++){

            try {
                if(SectionID.equals(jsonArray.getJSONObject(i).getString("SectionID"))){
                    jsonArray1.put(jsonArray.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        setRecyclerView(jsonArray1,"");

    }

    /**
     * Joins seven fields of each entry with "=" into one string and appends it to arrayNextList:
     * part number, status, description, version, image, PartID and VersionID. An entry missing any
     * of these is logged and adds nothing. The list is not cleared, so repeated calls keep
     * accumulating.
     */
    private void setData(JSONArray jsonArray){

        for (int i = 0; i< jsonArray.length();i++){

            try {
                arrayNextList.add(jsonArray.getJSONObject(i).getString("CompanyPartNumber")
                        +"="+jsonArray.getJSONObject(i).getString("StatusName")
                        +"="+jsonArray.getJSONObject(i).getString("Description")
                        +"="+jsonArray.getJSONObject(i).getString("VersionName")
                        +"="+jsonArray.getJSONObject(i).getString("ImageProfile")
                        +"="+jsonArray.getJSONObject(i).getInt("PartID")
                        +"="+jsonArray.getJSONObject(i).getInt("VersionID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private void setRecyclerView(JSONArray jsonArray, String type){

        // the screen was left before the reply came
        if (getActivity() == null) return;

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // A new adapter is created on every call rather than updating the previous one.
        ProductionListAdapter productionListAdapter = new ProductionListAdapter(getActivity(),jsonArray);
        recyclerView.setAdapter(productionListAdapter);

        // The first load adds the divider, so search results skip it; otherwise repeated searches
        // would stack more dividers.
        if(type.equals("search")){

            productionListAdapter.notifyDataSetChanged();

        }else {
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }

    }

}
