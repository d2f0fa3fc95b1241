/*
 * Shows a vertical, divider-separated list built from a JSON object string that newInstance stores
 * in the fragment's arguments. onViewCreated reads the string back, parses it and passes the
 * object to setRecyclerView, which wraps it in a ShippingAdapter. A parse failure is printed and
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
import gdn.app.smarttrack.adapter.ShippingAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class Shipping extends Fragment {
    /**
     * Other fragment classes use the same key "general"; that is harmless because each instance
     * has its own arguments Bundle.
     */
    private static final String KEY_MESSAGE = "general";

    RecyclerView recyclerView;

    JSONObject jsondata;
    String data;

    /**
     * Arguments set here are restored by the framework on recreation, so the list can be rebuilt
     * without the caller.
     */
    public static Shipping newInstance(String data) {
        Shipping Shipping = new Shipping();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, data);
        Shipping.setArguments(bundle);
        return Shipping;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shipping,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);

        Bundle bundle = this.getArguments();

        // Missing arguments skip parsing, and no adapter is attached.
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
     * Must run after recyclerView is found in onViewCreated; a fixed size lets RecyclerView skip
     * re-measuring itself when items change.
     */
    private void setRecyclerView(JSONObject jsonObject) {
        recyclerView.setHasFixedSize(true);
        ShippingAdapter customAdapter = new ShippingAdapter(getActivity(),jsonObject);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(customAdapter);
    }
}
