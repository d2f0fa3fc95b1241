/*
 * Shows a vertical, divider-separated list whose items come entirely from UpdateAdapter, which
 * receives only the activity. newInstance sets no arguments and onViewCreated reads none, so every
 * instance is built the same way.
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
import gdn.app.smarttrack.adapter.UpdateAdapter;

public class Update extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";


    /**
     * No arguments are stored, so recreation by the framework has nothing to restore.
     */
    public static Update newInstance() {
        Update update = new Update();

        return update;
    }


    RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);// ทำให้ความสูงของรายการไม่เปลี่ยนถ้ามีหลายรายการสร้้น
        // A new adapter is built each time the view is created, so returning to this fragment
        // rebuilds the list from scratch.
        UpdateAdapter customAdapter = new UpdateAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(customAdapter);
    }

}
