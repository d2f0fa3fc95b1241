/*
 * Loads the parts book of one drawing in a single request and splits the reply into two views.
 * onViewCreated caches the token, user id and company id from the "userlogin" preferences, shows
 * the loading view and calls getPartBook. The reply's PbookDrawingLists array goes unparsed to the
 * image pager, while Gson turns PbookPartListLists into PbookPartList objects for the parts list.
 * A reply missing either array is only logged, and the loading view then stays up.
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
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.santalu.emptyview.EmptyView;

import cz.msebera.android.httpclient.Header;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.adapter.DrawingAdapter;
import gdn.app.smarttrack.adapter.ViewPagerAdapter;
import gdn.app.smarttrack.dialog.ImagePreviewDialog;
import gdn.app.smarttrack.models.PbookPartList;
import gdn.app.smarttrack.util.AsynchttpClient;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parts-book drawings of one drawing: the drawing images in a pager (a tap opens the image
 * full screen) above the list of parts.
 */
public class Drawing extends Fragment {

    private static final String ARG_DRAWING_ID = "drawing_ID";

    /**
     * api_token, company_id and UserID are filled in onViewCreated and read by getPartBook, so
     * they hold their defaults ("" and 0) until then.
     */
    String api_token;

    private int company_id, UserID;

    /**
     * Covers the content until both lists are built; the single showContent call in onSuccess is
     * what switches it away from loading.
     */
    private EmptyView layout_loading;

    ViewPager viewPager;

    RecyclerView recyclerView;

    SharedPreferences pref;

    public static Drawing newInstance(int drawing_id) {
        Drawing fragment = new Drawing();
        Bundle args = new Bundle();
        args.putInt(ARG_DRAWING_ID, drawing_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drawing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pref = Objects.requireNonNull(getActivity()).getSharedPreferences("userlogin", Context.MODE_PRIVATE);

        int companyIdConfig = pref.getInt("company_idConfig", 0);
        api_token = pref.getString("api_token", "");
        UserID = pref.getInt("UserID", 0);
        company_id = pref.getInt("company_id", 0);

        viewPager = view.findViewById(R.id.pager_drawing);
        recyclerView = view.findViewById(R.id.recycler_view);

        layout_loading = view.findViewById(R.id.layout_loading);
        // Loading is shown before the request starts, so the wait is visible.
        layout_loading.showLoading();

        // getArguments() is null unless the fragment came from newInstance, and this line then
        // throws.
        int drawing_id = getArguments().getInt(ARG_DRAWING_ID);

        // A company_idConfig of 0 means no override is stored, so the logged-in company_id is used.
        if (companyIdConfig == 0) {
            getPartBook(drawing_id, company_id);
        } else {
            getPartBook(drawing_id, companyIdConfig);
        }
    }

    private void getPartBook(int DrawingID, int CompanyID) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("api_token", api_token);
        requestParams.put("DrawingID", DrawingID);
        requestParams.put("UserID", UserID);
        requestParams.put("CompanyID", CompanyID);

        // The endpoint path comes from the url_getpartbook string resource.
        AsynchttpClient.post(getResources().getString(R.string.url_getpartbook), requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // the screen was left before the reply came
                if (getActivity() == null) return;
                try {
                    // getJSONArray throws JSONException when the key is missing or is not an
                    // array, which skips both views and showContent.
                    JSONArray PbookDrawingLists = response.getJSONArray("PbookDrawingLists");
                    // The anonymous TypeToken subclass keeps the element type PbookPartList, which
                    // a plain ArrayList.class would lose to erasure.
                    ArrayList<PbookPartList> PbookPartListLists = new Gson().fromJson(
                            response.getJSONArray("PbookPartListLists").toString(),
                            new TypeToken<ArrayList<PbookPartList>>() {}.getType());

                    initViewPager(PbookDrawingLists);
                    initRecyclerView(PbookPartListLists);

                    // Content replaces the loading view only after both lists parsed.
                    layout_loading.showContent();

                } catch (JSONException e) {
                    // After a parse failure the loading view is left showing.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViewPager(JSONArray PbookDrawingLists) {
        // The drawing entries are handed to ViewPagerAdapter unchanged, as raw JSON.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity(), PbookDrawingLists);
        // Set before the adapter goes to the pager, since a page tap calls it without a check.
        adapter.setOnImageClickListener(new ViewPagerAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(String imageUrl) {
                // newInstance is an instance method, so a throwaway dialog is created only to
                // build the one that carries the url; the parent fragment manager shows it under
                // the tag ImagePreview.
                new ImagePreviewDialog().newInstance(imageUrl).show(getParentFragmentManager(), "ImagePreview");
            }
        });
        viewPager.setAdapter(adapter);
    }

    private void initRecyclerView(ArrayList<PbookPartList> PbookPartListLists) {
        recyclerView.setHasFixedSize(true);
        DrawingAdapter mAdapter = new DrawingAdapter(getActivity(), PbookPartListLists);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // requireNonNull cannot fail here, since onSuccess returned early when getActivity() was
        // null.
        recyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
    }
}
