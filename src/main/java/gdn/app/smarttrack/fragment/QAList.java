/*
 * Shows a vertical, divider-separated list built from a JSON object string that newInstance stores
 * in the fragment's arguments. onViewCreated reads that string back, parses it and hands the
 * object to setRecyclerView, which wraps it in a GeneralAdapter. A parse failure is printed and
 * leaves the list without an adapter.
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
import gdn.app.smarttrack.adapter.GeneralAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class QAList extends Fragment {
    private static final String KEY_MESSAGE = "qalist";

    RecyclerView recyclerView;

    JSONObject jsondata;
    String data;

    /**
     * Putting the string in the arguments Bundle rather than a field lets the framework restore it
     * when it recreates the fragment; the key is read back only by this class.
     */
    public static QAList newInstance(String data) {
        QAList QAList = new QAList();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, data);
        QAList.setArguments(bundle);
        return QAList;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qalist,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_qalist);

        // A fragment created without newInstance has no arguments, so no adapter is set and the
        // list stays empty.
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
     * Needs recyclerView already found, so it runs only from onViewCreated after findViewById; a
     * fixed size lets RecyclerView skip re-measuring itself when items change.
     */
    private void setRecyclerView(JSONObject jsonObject) {
        recyclerView.setHasFixedSize(true);
        GeneralAdapter customAdapter = new GeneralAdapter(getActivity(),jsonObject);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(customAdapter);
    }
}
