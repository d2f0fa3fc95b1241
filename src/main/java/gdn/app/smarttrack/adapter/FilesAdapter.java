/*
 * Lists three rows from the fileslist layout, and each row shows the same fixed file name.
 * getItemCount returns 3, and onBindViewHolder sets only the first text view for positions 0 to 2.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;

public class FilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;

    public FilesAdapter(Context ctx) {
        this.ctx = ctx;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fileslist, null);
        return new ViewHolderItem(rootView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem item = (ViewHolderItem) holder;

        // All three cases set the same text, so the position changes nothing on screen.
        switch (position) {

            case 0:
                item.textView.setText("Blueprint.xlsx");


                break;

            case 1:
                item.textView.setText("Blueprint.xlsx");

                break;

            case 2:
                item.textView.setText("Blueprint.xlsx");

                break;
        }

    }

    @Override
    public int getItemCount() {
        // The count must equal the number of cases in onBindViewHolder.
        return 3;
    }

    /**
     * Looks up txt1 and txt4. Only textView is written during binding, so textView2 shows whatever
     * the fileslist layout gives it.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {

        TextView textView, textView2;


        public ViewHolderItem(View view) {
            super(view);

            textView = view.findViewById(R.id.txt1);
            textView2 = view.findViewById(R.id.txt4);

        }

    }


}
