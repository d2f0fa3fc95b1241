/*
 * Builds the BOM list as soon as the view exists. The RecyclerView from fragment_general gets a
 * vertical layout, row dividers and a BomInfoAdapter made with no data argument, and nothing is
 * requested from the server here.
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
import gdn.app.smarttrack.adapter.BomInfoAdapter;

/**
 * "BOM" tab: BomInfoAdapter's rows as a vertical list with dividers.
 */
public class BomInfo extends Fragment {

    RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);

        // The list's size does not depend on its contents, so adapter changes do not make the
        // RecyclerView lay itself out again.
        recyclerView.setHasFixedSize(true);
        // getActivity() is the Activity context BomInfoAdapter needs to start its screens.
        BomInfoAdapter customAdapter = new BomInfoAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // LinearLayoutManager.VERTICAL has the same value as DividerItemDecoration.VERTICAL, so a
        // line is drawn between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(customAdapter);
    }
}
