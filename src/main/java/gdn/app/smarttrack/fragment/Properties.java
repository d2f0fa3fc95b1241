/*
 * Displays a JSON object passed in as a string argument, with no network request. onViewCreated
 * parses the "general" argument and hands the object to PropertiesAdapter, shown in a vertical
 * list with dividers.
 */
package gdn.app.smarttrack.fragment;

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

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.adapter.PropertiesAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class Properties extends Fragment{

    JSONObject jsondata;

    /**
     * Key under which newInstance stores the JSON text.
     */
    private static final String KEY_MESSAGE = "general";

    RecyclerView recyclerView;

    String data;

    public static Properties newInstance(String general) {
        Properties fragment = new Properties();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, general);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_properties, container, false);

        return view ;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);


        Bundle bundle = getArguments();
        if(bundle != null){
            // Without arguments, nothing is parsed and the list stays empty.
            data = bundle.getString(KEY_MESSAGE);
            try {
                // Text that is not a valid JSON object throws JSONException, which is logged, and
                // the list stays empty.
                jsondata = new JSONObject(data);
                setRecyclerView(jsondata);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void setRecyclerView(JSONObject jsonObject){

        recyclerView.setHasFixedSize(true);
        // The adapter gets the parsed object as a whole; splitting it into rows is left to
        // PropertiesAdapter.
        PropertiesAdapter mAdapter = new PropertiesAdapter(getActivity(),jsonObject);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // Added once, since setRecyclerView is called only from onViewCreated.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);

    }
}
