/*
 * Shows tasks in one of two layouts, chosen by the "Type" integer in the "userlogin" shared
 * preferences. When Type is 1, the tab area and button bar are hidden, and one RecyclerView is
 * filled by TaskAdapter from a JSON array fetched over the network; onResume repeats that fetch so
 * the list refreshes. Any other Type shows four priority tabs in a ViewPager, plus buttons that
 * open the time sheet and task summary screens. onViewCreated must run before onResume can work,
 * because it sets the views, pref and Type that onResume relies on.
 */
package gdn.app.smarttrack.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.TaskSummaryActivity;
import gdn.app.smarttrack.activity.TimeSheetActivity;
import gdn.app.smarttrack.adapter.SectionsPagerAdapter;
import gdn.app.smarttrack.adapter.TaskAdapter;
import gdn.app.smarttrack.util.AsynchttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Task extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Takes no arguments; every input comes from preferences and string resources once the view is
     * created.
     */
    public static Task newInstance() {
        Task task = new Task();
        return task;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Type keeps its default 0 until onViewCreated reads preferences, so only the Type 1
        // layout reloads here. Because onResume follows onViewCreated on first display, a Type 1
        // screen sends the request twice: once with action "" and once with "resume".
        if(Type == 1){
            item_tasklist.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            lin_button.setVisibility(View.GONE);
            // get Task List
            getTaskCompanyList("resume");
        }
    }

    SharedPreferences pref;
    LinearLayout item_tasklist,lin_button;
    RecyclerView recyclerView;
    ViewPager mViewPager;
    TabLayout tabLayout;
    Button btn_timesheet,btn_tasksum;

    int UserID,company_id,lang_id,ProductNameID;
    String api_token;
    /**
     * Mirrors the "Type" preference: 1 selects the single company list, and any other value,
     * including 0 for a missing key, selects the tabbed view.
     */
    int Type = 0;

    JSONArray CompanyList;
    JSONArray TaskList;

    JSONArray high;
    JSONArray medium;
    JSONArray normal;
    JSONArray low;

    TaskAdapter adapter;

    List<String> arrayList = new ArrayList<>();

    String url_gettaskinfolists,url_taskcompanylist;

    public Task() {
        ProductNameID = 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        high = new JSONArray();
        medium = new JSONArray();
        normal = new JSONArray();
        low = new JSONArray();

        // Endpoint addresses come from string resources, which need an attached fragment, so they
        // are read here and not in the constructor.
        url_gettaskinfolists = getResources().getString(R.string.GetTaskInfoLists);
        url_taskcompanylist = getResources().getString(R.string.GetTaskCompanyLists);

        recyclerView = view.findViewById(R.id.recycler_view);
        btn_timesheet = view.findViewById(R.id.btn_timesheet);
        btn_tasksum = view.findViewById(R.id.btn_tasksum);

        lin_button = view.findViewById(R.id.lin_button);

        tabLayout = view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.container);
        item_tasklist = view.findViewById(R.id.item_tasklist);
        // TabLayout is linked before the pager has an adapter; it picks up the tab titles when
        // setupViewPager sets one.
        tabLayout.setupWithViewPager(mViewPager);


        pref = getActivity().getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        Type = pref.getInt("Type",0);

        if(Type == 1){
            item_tasklist.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            lin_button.setVisibility(View.GONE);
            // get Task List
            getTaskCompanyList("");
        }else{
            item_tasklist.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            lin_button.setVisibility(View.VISIBLE);
            setTabLayout();
        }

        btn_timesheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TimeSheetActivity.class);
                intent.putExtra("action", "TimeSheet");
                intent.putExtra("type","User");
                getActivity().startActivity(intent);
            }
        });

        btn_tasksum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TaskSummaryActivity.class);
                getActivity().startActivity(intent);
            }
        });


    }

    /**
     * UserID is re-read from preferences on each call and defaults to 0. The action string goes to
     * setRecyclerView unchanged. Only a successful JSON-array reply is handled, so a failure or a
     * non-array reply leaves the list as it was.
     */
    private void getTaskCompanyList(String action) {

        UserID = pref.getInt("UserID",0);

        RequestParams params = new RequestParams();
        params.put("userID", UserID);

        params.setUseJsonStreamer(true);

        AsynchttpClient.get(url_taskcompanylist, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                CompanyList = response;
                setRecyclerView(CompanyList,Type, action);
            }
        });
    }

    private void setTabLayout() {
        setupViewPager(mViewPager);
    }

    /**
     * Child fragments go through getChildFragmentManager because they are nested in this fragment.
     * The order of the addFragment calls sets tab order and titles, so index 0 is "1 - High".
     */
    private void setupViewPager(ViewPager viewPager) {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        High highuser = High.newInstance("User", "", 0);
        mSectionsPagerAdapter.addFragment(highuser, "1 - High");

        Medium mediumuser = Medium.newInstance("User", "", 0);
        mSectionsPagerAdapter.addFragment(mediumuser, "2 - Medium");

        Normal normaluser = Normal.newInstance("User", "", 0);
        mSectionsPagerAdapter.addFragment(normaluser, "3 - Normal");

        Low lowuser = Low.newInstance("User", "", 0);
        mSectionsPagerAdapter.addFragment(lowuser, "4 - Low");

        viewPager.setAdapter(mSectionsPagerAdapter);
    }

    /**
     * type always equals the Type field here. The adapter is rebuilt on every call, so a resume
     * replaces the previous list. Each addItemDecoration call adds one more decoration, so the
     * divider is added only when type isn't 1 and action isn't "resume".
     */
    private void setRecyclerView(JSONArray object, int type, String action) {
        // the screen was left before the reply came
        if (getActivity() == null) return;
        recyclerView.setHasFixedSize(true);
        if(type != 1 && !action.equals("resume")) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        }
        adapter = new TaskAdapter(getActivity(), object,Type,"");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
    }

}
