/*
 * Shows a vertical, divider-separated list built from a JSON object string that newInstance stores
 * in the fragment's arguments. onViewCreated reads the string back, parses it and passes the
 * object to setRecyclerView, which wraps it in a StockAdapter. A parse failure is printed and
 * leaves the list empty.
 */
package gdn.app.smarttrack.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.adapter.StockAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class Stock extends Fragment {
    /**
     * Other fragment classes use the same key "general"; each instance's Bundle is separate, so
     * the values do not clash.
     */
    private static final String KEY_MESSAGE = "general";

    RecyclerView recyclerView;

    JSONObject jsondata;
    String data;

    /**
     * Arguments survive fragment recreation, so the list is rebuilt from the same string after a
     * configuration change.
     */
    public static Stock newInstance(String data) {
        Stock Stock = new Stock();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, data);
        Stock.setArguments(bundle);
        return Stock;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);

        Bundle bundle = this.getArguments();

        // Without arguments, parsing and adapter setup are skipped.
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
     * Depends on recyclerView having been found in onViewCreated; a fixed size lets RecyclerView
     * skip re-measuring itself when items change.
     */
    private void setRecyclerView(JSONObject jsonObject) {
        recyclerView.setHasFixedSize(true);
        StockAdapter customAdapter = new StockAdapter(getActivity(),jsonObject);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(customAdapter);
    }
}
