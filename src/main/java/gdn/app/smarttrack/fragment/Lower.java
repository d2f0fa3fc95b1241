/*
 * Shows a JSON array, passed as text, as a vertical list with a divider through BomlistAdapter,
 * together with a revision string. newInstance stores the text under "general" and the revision
 * under "revision". onViewCreated parses the text only when it is present and hands the array and
 * revision to setRecyclerView.
 */
package gdn.app.smarttrack.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.adapter.BomlistAdapter;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class Lower extends Fragment {
    RecyclerView recyclerView;
    String data, revision;
    JSONArray jsondata;
    private static final String KEY_MESSAGE = "general";

    public Lower(){
        // Requires empty public constructor
    }

    public static Lower newInstance(String data, String revision){
        Lower fragment = new Lower();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, data);
        // The revision is stored under its own key beside the data and may be null; it reaches the
        // adapter without a check.
        args.putString("revision", revision);

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(  LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Reuses the fragment_upper layout, whose list has the id recycler_upper.
        return inflater.inflate(R.layout.fragment_upper, container, false);
    }
    @Override
    public void onViewCreated(  View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_upper);

        Bundle args = getArguments();
        if (args != null && args.getString(KEY_MESSAGE) != null) {
            // Text that is not a JSON array is logged and no adapter is set, so the list stays
            // empty; null data sets no adapter either.
            try {
                data = args.getString(KEY_MESSAGE);
                revision = args.getString("revision");
                jsondata = new JSONArray(data);

                setRecyclerView(jsondata, revision);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void setRecyclerView(JSONArray jsondata, String revision) {
        if(jsondata == null){
            Toast.makeText(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
        }
        recyclerView.setHasFixedSize(true);
        // The revision from the arguments is passed through as it is.
        BomlistAdapter adapter = new BomlistAdapter(getActivity(), jsondata, revision);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // Added on each call. onViewCreated calls this once per inflated view, and each inflation
        // yields a new RecyclerView, so each list gets one divider.
        recyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }
}
