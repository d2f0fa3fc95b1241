/*
 * Shows a vertical, divider-separated list built from a JSON array string and a revision string,
 * both stored in the fragment's arguments by newInstance. onViewCreated reads and parses the
 * array, then passes it with the revision to setRecyclerView, which builds a BomlistAdapter from
 * both. A parse failure is printed and no adapter is set.
 */
package gdn.app.smarttrack.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.adapter.BomlistAdapter;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class Upper extends Fragment {
    /**
     * Other fragment classes use the same key "general"; each instance's Bundle is separate, so
     * this does not conflict.
     */
    private static final String KEY_MESSAGE = "general";

    RecyclerView recyclerView;

    JSONArray jsondata;
    String data;
    String revision;

    /**
     * rev is stored under "revision" and may be null; it reaches the adapter exactly as given.
     */
    public static Upper newInstance(String data,String rev) {
        Upper Upper = new Upper();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, data);
        bundle.putString("revision",rev);
        Upper.setArguments(bundle);
        return Upper;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upper,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_upper);

        Bundle bundle = this.getArguments();

        // Unlike the object-based siblings, the data here must be a JSON array. A JSON object
        // string throws JSONException, which is only printed, and nothing is bound; null data binds
        // nothing either.
        if (bundle != null && bundle.getString(KEY_MESSAGE) != null) {
            try {
                data = bundle.getString(KEY_MESSAGE);
                // The revision is read only when the data key is present; a missing revision
                // becomes null.
                revision = bundle.getString("revision");
                jsondata = new JSONArray(data);
                setRecyclerView(jsondata,revision);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parsed array and the revision go straight to the adapter; nothing is filtered here.
     */
    private void setRecyclerView(JSONArray jsonArray, String rev) {
        // Object is null
        if(jsonArray == null){
            // The toast does not return early, so adapter setup still runs with the null array.
            Toast.makeText(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
        }

        recyclerView.setHasFixedSize(true);
        BomlistAdapter customAdapter = new BomlistAdapter(getActivity(),jsonArray,rev);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // requireNonNull throws NullPointerException if the fragment is detached from its activity
        // when this runs.
        recyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(customAdapter);
    }
}
