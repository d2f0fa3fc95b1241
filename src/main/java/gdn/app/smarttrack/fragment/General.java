/*
 * Shows the General tab of a part's information as a vertical list with dividers. newInstance
 * stores the General JSON text in the arguments under "general". onViewCreated parses that text
 * and hands the object to GeneralAdapter. If the arguments are missing or the text does not parse,
 * the list gets no adapter and stays empty.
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
import gdn.app.smarttrack.adapter.GeneralAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "General" tab of the part information: the fields of the General object, passed in as a
 * string, as label/value rows.
 */
public class General extends Fragment {

    /**
     * The same key is written by newInstance and read back in onViewCreated.
     */
    private static final String KEY_MESSAGE = "general";

    RecyclerView recyclerView;

    JSONObject jsondata;

    String data;

    /**
     * Arguments set here are restored when the system recreates the fragment, which values passed
     * to a constructor would not be.
     */
    public static General newInstance(String general) {
        General fragment = new General();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, general);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            data = bundle.getString(KEY_MESSAGE);
            try {
                jsondata = new JSONObject(data);
                setRecyclerView(jsondata);
            } catch (JSONException e) {
                // A parse failure is only logged, and the tab shows an empty list.
                e.printStackTrace();
            }
        }
    }

    private void setRecyclerView(JSONObject jsonObject) {
        recyclerView.setHasFixedSize(true);
        GeneralAdapter mAdapter = new GeneralAdapter(getActivity(), jsonObject);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // onCreateView inflates a new RecyclerView each time, so this decoration is added once per
        // list rather than piling up.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
    }
}
