/*
 * Shows one JSON object, handed over as text in the fragment arguments, as a vertical list.
 * newInstance stores the text under the "general" key. onViewCreated then reads the company id
 * from the "userlogin" preferences, parses the text, and passes the object and that id to
 * GeneralFileAdapter through setRecyclerView. Text that is not a valid JSON object is logged and
 * no adapter is set, so the list stays empty.
 */
package gdn.app.smarttrack.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.adapter.GeneralFileAdapter;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralFile extends Fragment {
    RecyclerView recyclerView;
    String data;
    JSONObject jsondata;
    private static final String KEY_MESSAGE = "general";
    private int companyIdConfig = 0;
    private int company_id = 0;

    public GeneralFile(){
        // Requires empty public constructor
    }

    /**
     * Use this instead of the bare constructor. The data rides in the arguments Bundle, which the
     * system keeps when it recreates the fragment with the empty constructor.
     */
    public static GeneralFile newInstance(String data){
        GeneralFile fragment = new GeneralFile();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, data);

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(  LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generalfile, container, false);
    }
    @Override
    public void onViewCreated(  View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Both ids read 0 when never stored, and only company_id is passed on to the adapter.
        SharedPreferences pref = Objects.requireNonNull(getActivity()).getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        companyIdConfig = pref.getInt("company_idConfig", 0);
        company_id = pref.getInt("company_id", 0);
        Bundle args = getArguments();
        // With no arguments, nothing is parsed and the list gets no adapter.
        if (args != null) {
            data = args.getString(KEY_MESSAGE);
            try {
                jsondata = new JSONObject(data);
                setRecyclerView(jsondata);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void setRecyclerView(JSONObject jsondata) {
        recyclerView.setHasFixedSize(true);
        // The adapter receives the whole object rather than an array, so GeneralFileAdapter
        // decides how rows are built from it.
        GeneralFileAdapter adapter = new GeneralFileAdapter(getActivity(), jsondata, company_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
    }
}
