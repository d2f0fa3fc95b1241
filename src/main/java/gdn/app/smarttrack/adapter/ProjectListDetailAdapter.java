/*
 * Shows four fixed activity rows for a project, alternating between ECN entries and Transmittal
 * Document entries, with texts and title colours written per position in onBindViewHolder.
 * Transmittal rows also reveal a file section with an attachment count. Tapping a row opens
 * ProjectDetailActivity with a "project" extra equal to that row's title, while tapping the round
 * profile image opens a small dialog from the profiledialog layout.
 */
package gdn.app.smarttrack.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.ProjectDetailActivity;

public class ProjectListDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;

    public ProjectListDetailAdapter(Context context) {
        ctx = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.projectlistdetail, null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem vh = (ViewHolderItem) holder;
        // Positions 0 and 2 share the ECN texts and colour, and 1 and 3 the transmittal ones; row
        // 3 differs from row 1 only in its subject line.
        switch (position) {
            case 0:
                vh.txt1.setText("ECN");
                vh.txt1.setTextColor(Color.parseColor("#7ab648"));
                vh.txt2.setText("Need Change Size");
                vh.txt3.setText("Please Change width and length");

                ((ViewHolderItem) holder).re_item.setOnClickListener(new View.OnClickListener() {
                    // The extra value is the same string shown in txt1, so the opened screen
                    // receives the row's type name.
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, ProjectDetailActivity.class);
                        intent.putExtra("project", "ECN");
                        ctx.startActivity(intent);
                    }
                });
                break;
            case 1:
                vh.txt1.setText("Transmittal Document");
                vh.txt1.setTextColor(Color.parseColor("#ef8d22"));
                vh.txt2.setText("Update New Design");
                vh.txt3.setText("Change size and border");
                // The file section is shown for transmittal rows, with its count text in txt4.
                vh.re_file.setVisibility(View.VISIBLE);
                vh.txt4.setText("3 files attacthments");

                ((ViewHolderItem) holder).re_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, ProjectDetailActivity.class);
                        intent.putExtra("project", "Transmittal Document");
                        ctx.startActivity(intent);
                    }
                });
                break;
            case 2:
                vh.txt1.setText("ECN");
                vh.txt1.setTextColor(Color.parseColor("#7ab648"));
                vh.txt2.setText("Need Change Size");
                vh.txt3.setText("Please Change width and length");

                ((ViewHolderItem) holder).re_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, ProjectDetailActivity.class);
                        intent.putExtra("project", "ECN");
                        ctx.startActivity(intent);
                    }
                });
                break;
            case 3:
                vh.txt1.setText("Transmittal Document");
                vh.txt1.setTextColor(Color.parseColor("#ef8d22"));
                vh.txt2.setText("Need Change Size");
                vh.txt3.setText("Please Change width and length");
                vh.re_file.setVisibility(View.VISIBLE);
                vh.txt4.setText("3 files attacthments");

                ((ViewHolderItem) holder).re_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, ProjectDetailActivity.class);
                        intent.putExtra("project", "Transmittal Document");
                        ctx.startActivity(intent);
                    }
                });
                break;
        }

        ((ViewHolderItem) holder).img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Dialog is built per tap, without a title bar, and setCancelable(true) lets
                // the back key dismiss it; no dismiss call is made here.
                final Dialog dialog = new Dialog(ctx);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.profiledialog);
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at four to match the switch cases.
        return 4;
    }

    /**
     * Holder for one row: img is the CircleImageView profile picture, txt1 the type, txt2 subject,
     * txt3 detail, txt4 the attachment count inside re_file, re_item the tap target.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        CircleImageView img;
        TextView txt1, txt2, txt3, txt4;
        RelativeLayout re_item, re_file;

        public ViewHolderItem(View itemView) {
            super(itemView);

            txt1 = (TextView) itemView.findViewById(R.id.txt1);
            txt2 = (TextView) itemView.findViewById(R.id.txt2);
            txt3 = (TextView) itemView.findViewById(R.id.txt3);
            txt4 = (TextView) itemView.findViewById(R.id.txt4);

            img = (CircleImageView) itemView.findViewById(R.id.profile_image);

            re_item = (RelativeLayout) itemView.findViewById(R.id.re_item);
            re_file = (RelativeLayout) itemView.findViewById(R.id.re_file);
        }
    }
}
