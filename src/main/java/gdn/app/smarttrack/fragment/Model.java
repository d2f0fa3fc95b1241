/*
 * Shows a drawing's part books grouped by category, with a spinner that jumps the list to a chosen
 * category. onViewCreated reads the login prefs and starts two chained POST requests. The first
 * fills PbookModelLists with categories, and its success starts the second, whose reply supplies
 * the part books. The spinner and the RecyclerView are built, and the loading view is swapped for
 * content, only after both replies have been parsed. Picking a category later matches its Value
 * against each part book's PbookCateID and scrolls the list to the first match.
 */
package gdn.app.smarttrack.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.santalu.emptyview.EmptyView;

import cz.msebera.android.httpclient.Header;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.adapter.ModelAdapter;
import gdn.app.smarttrack.util.AsynchttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Model extends Fragment {
    /**
     * Whole reply of the part book request, kept alongside the array taken from it.
     */
    JSONObject PartBooks;

    /**
     * PbookModelLists_PartBooks holds part books from the url_partBook reply, and PbookModelLists
     * holds categories from the url_getModel reply. Both are read from a key named
     * PbookModelLists, but spinner positions index only the second.
     */
    JSONArray PbookModelLists_PartBooks, PbookModelLists;

    String  api_token ;

    private int company_id,UserID;

    private String url_partBook, url_getModel;

    private static final String ARG_DRAWING_ID = "drawing_ID";

    private Spinner spinner;

    private EmptyView layout_loading;

    RecyclerView recyclerView;

    SharedPreferences pref ;

    /**
     * Stays false until the first onItemSelected callback has run, then stays true for the life of
     * the fragment.
     */
    Boolean select = false ;


    public static Model newInstance() {
        return new Model();
    }

    /**
     * Stores the drawing ID in the arguments, where onViewCreated reads it; it is later sent as
     * DrawingID with the part book request.
     */
    public static Model newInstance(int drawing_id) {
        Model fragment = new Model();
        Bundle args = new Bundle();
        args.putInt(ARG_DRAWING_ID, drawing_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_model, container, false);

        return view ;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        url_getModel = getResources().getString(R.string.url_getDropDownPbookModel);
        url_partBook = getResources().getString(R.string.url_getpartbook);
        // Session values saved under "userlogin"; a missing key reads as 0 or as an empty token.
        pref = Objects.requireNonNull(getActivity()).getSharedPreferences("userlogin", Context.MODE_PRIVATE);

        int companyIdConfig = pref.getInt("company_idConfig",0);
        api_token = pref.getString("api_token","");
        UserID = pref.getInt("UserID",0);
        company_id = pref.getInt("company_id",0);

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        spinner = (Spinner) view.findViewById(R.id.spinner);

        layout_loading = view.findViewById(R.id.layout_loading);
        // The loading view stays up until getPartBook succeeds. A failed request or a
        // JSONException leaves it in place.
        layout_loading.showLoading();

        int drawing_id = getArguments().getInt(ARG_DRAWING_ID);

        // A nonzero company_idConfig overrides the user's own company. For example, a
        // company_idConfig of 7 sends CompanyID 7, while 0 sends the stored company_id.
        if(companyIdConfig == 0){
            getModelData(drawing_id,company_id);
        }else{
            getModelData(drawing_id,companyIdConfig);
        }

    }

    /**
     * The first of the two requests. It loads the category list first, and only its success starts
     * the part book request. The spinner and the adapter need both arrays, so this order must hold.
     */
    private void getModelData(final int DrawingID,final int companyIdConfig){

        RequestParams requestParams = new RequestParams();
        requestParams.put("api_token",api_token);
        requestParams.put("UserID",UserID);
        // A zero argument falls back to the company_id field, so CompanyID is filled in on either
        // branch.
        if(companyIdConfig == 0){
            requestParams.put("CompanyID",company_id);
        }else{
            requestParams.put("CompanyID",companyIdConfig);
        }

        AsynchttpClient.post(url_getModel, requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    // Stored on the fragment because getPartBook's handler reads it later when it
                    // builds the spinner and the adapter.
                    PbookModelLists = response.getJSONArray("PbookModelLists");

                        // Applies the same company rule again, so both requests carry one
                        // CompanyID.
                        if(companyIdConfig == 0){
                            getPartBook(DrawingID, company_id);
                        }else{
                            getPartBook(DrawingID, companyIdConfig);
                        }

                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The second request. Both arrays are in place once this succeeds, so the spinner and list are
     * built here.
     */
    private void getPartBook(int DrawingID, final int companyIdConfig) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("api_token",api_token);
        requestParams.put("DrawingID",DrawingID);
        requestParams.put("UserID",UserID);

        if(companyIdConfig == 0){
            requestParams.put("CompanyID",company_id);
        }else{
            requestParams.put("CompanyID",companyIdConfig);
        }

        AsynchttpClient.post(url_partBook, requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode,Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // the screen was left before the reply came
                if (getActivity() == null) return;
                try {
                    PartBooks = response;
                    PbookModelLists_PartBooks = PartBooks.getJSONArray("PbookModelLists");

                    // The spinner is built first, then the list; both read the category array
                    // stored by getModelData.
                    initSpinner();
                    initRecyclerView(PbookModelLists_PartBooks,PbookModelLists);

                    // Reached only when the part book array parsed; a JSONException above skips
                    // it.
                    layout_loading.showContent();

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Labels are taken from each category's Text in array order, so spinner position i maps to
     * PbookModelLists index i. setPbookModel relies on that mapping.
     */
    private void initSpinner() throws JSONException {
        List<String> labels = new ArrayList<>();
        for(int i = 0; i<PbookModelLists.length();i++){
            labels.add(PbookModelLists.getJSONObject(i).getString("Text"));
        }

        ArrayAdapter adapter = new ArrayAdapter(Objects.requireNonNull(getActivity()), android.R.layout.simple_dropdown_item_1line, labels);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // the first callback comes from the spinner's initial selection and is skipped
                if(select){

                    setPbookModel(position);

                }

                select = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Looks up the selected category's Value and scrolls to the first part book whose PbookCateID
     * equals it. For example, if part books 0 to 2 have "4" and part book 3 has "5", choosing
     * Value "5" scrolls to index 3, offset 20 pixels from the top. If nothing matches, the list
     * stays where it is.
     */
    private void setPbookModel(int position){

        try {
            String value = PbookModelLists.getJSONObject(position).getString("Value");
            for (int i = 0; i < PbookModelLists_PartBooks.length(); i++) {
                // This is a string comparison, so Value and PbookCateID must match in their text
                // form.
                if(value.equals(PbookModelLists_PartBooks.getJSONObject(i).getString("PbookCateID"))){
                    // A fresh layout manager is set with the pending scroll already applied,
                    // replacing the one from initRecyclerView.
                    LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
                    mLinearLayoutManager.scrollToPositionWithOffset(i, 20);
                    recyclerView.setLayoutManager(mLinearLayoutManager);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The parameters shadow the fields of the same names. The adapter receives part books and
     * categories together.
     */
    private void initRecyclerView(JSONArray PbookModelLists_PartBooks,JSONArray PbookModelLists){
        recyclerView.setHasFixedSize(true);
        ModelAdapter mAdapter = new ModelAdapter(getActivity(),PbookModelLists_PartBooks,PbookModelLists);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // Adds one divider per call; this runs once per successful part book reply.
        recyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);

    }
}
