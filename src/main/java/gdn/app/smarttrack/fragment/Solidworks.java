/*
 * Shows a vertical list built from a JSON object string passed through the fragment's arguments,
 * together with a company id read from the "userlogin" shared preferences. onViewCreated reads the
 * preferences first and then parses the stored string, so company_id is already set when
 * setRecyclerView builds the SolidworksAdapter from the object and that id. A parse failure is
 * printed and no adapter is set.
 */
package gdn.app.smarttrack.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.adapter.SolidworksAdapter;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Solidworks extends Fragment {
    private static final String KEY_MESSAGE = "general";

    RecyclerView recyclerView;

    JSONObject jsondata;
    String data;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; data arrives
     * only through newInstance's arguments.
     */
    public  Solidworks(){}

    public static Solidworks newInstance(String data) {
        Solidworks Solidworks = new Solidworks();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, data);
        Solidworks.setArguments(bundle);
        return Solidworks;
    }

    /**
     * Both ids are filled from preferences in onViewCreated and stay 0 when a key is absent.
     */
    private int companyIdConfig = 0;
    private int company_id = 0;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generalfile,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);

        // requireNonNull throws NullPointerException if the fragment is not attached to an
        // activity at this point.
        SharedPreferences sharedPreferences = Objects.requireNonNull(getActivity()).getSharedPreferences("userlogin",Context.MODE_PRIVATE);
        companyIdConfig = sharedPreferences.getInt("company_idConfig",0);
        company_id = sharedPreferences.getInt("company_id",0);

        Bundle bundle = this.getArguments();

        if (bundle != null) {
            data = bundle.getString(KEY_MESSAGE);
            try {
                jsondata = new JSONObject(data);
                setRecyclerView(jsondata);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the sibling list fragments, no divider decoration is added; company_id is handed to
     * the adapter alongside the JSON.
     */
    private void setRecyclerView(JSONObject jsonObject) {
        recyclerView.setHasFixedSize(true);
        SolidworksAdapter customAdapter = new SolidworksAdapter(getActivity(),jsonObject,company_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(customAdapter);
    }
}
