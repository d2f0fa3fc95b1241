/*
 * Shows one revision record as three rows, each with its own layout. getItemViewType maps position
 * 0 to TYPE_1, position 1 to TYPE_2 and any later position to TYPE_3; onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder switches on the holder's type using the
 * literals 1, 2 and 3, which must stay equal to those constants. Row 0 shows part and stock text,
 * row 1 shows one icon per file format that creates a DownloadTask for its value when tapped, and
 * row 2 is an underlined link that opens WebviewActivity with the PartBooks value. All data comes
 * from the single jsonRevision object.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.WebviewActivity;
import gdn.app.smarttrack.util.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RevisionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context ctx;
    private JSONObject jsonRevision;
    /**
     * Values copied out of jsonRevision while binding; they are fields, so the click listeners
     * read them at tap time.
     */
    String PartNumber, Revision, StockNumber, RevisionStock, Description, BOMStructure;
    /**
     * One field per file-format key; PartBooks is filled only when the link row is tapped.
     */
    String Pdf, Xls, Dwf, Dxf, Iam, Ipt, Idw, Stp, Sldprt, Sldasm, Slddrw, PartBooks, ImageProfiles;
    /**
     * Checked against 57 in every file icon listener; when it equals 57, taps on coloured icons do
     * nothing.
     */
    private int companyID;
    /**
     * View type ids returned by getItemViewType; the switch in onBindViewHolder repeats their
     * values as literals.
     */
    private int TYPE_1 = 1;
    private int TYPE_2 = 2;
    private int TYPE_3 = 3;

    /**
     * Sets only the context; jsonRevision stays null and companyID stays 0.
     */
    public RevisionAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Keeps the revision object and company id that all three rows read from.
     */
    public RevisionAdapter(Context ctx, JSONObject jsonRevision, int companyID) {
        this.companyID = companyID;
        this.jsonRevision = jsonRevision;
        this.ctx = ctx;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the details row and 1 the file row; every other position, which with a
        // count of 3 is only position 2, is the link row.
        if (position == 0) {
            return TYPE_1;
        } else if (position == 1) {
            return TYPE_2;
        } else {
            return TYPE_3;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type inflates its own layout, so each holder class looks up ids that exist in that
        // layout.
        if (viewType == TYPE_1) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.revisionlist, null);
            RecyclerView.ViewHolder rcv = new ViewHolderList(layoutView);
            return rcv;
        } else if (viewType == TYPE_2) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.revisionfile, null);
            RecyclerView.ViewHolder rcv = new ViewHolderFile(layoutView);
            return rcv;
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.revisionweb, null);
            RecyclerView.ViewHolder rcv = new ViewHolderWeb(layoutView);
            return rcv;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's view type rather than the position; the case labels are the
        // values of TYPE_1, TYPE_2 and TYPE_3.
        switch (holder.getItemViewType()) {
            case 1: {
                final ViewHolderList viewholder = (ViewHolderList) holder;
                try {
                    // If a key is missing, the remaining reads are skipped but the setText calls
                    // below still run, using whatever the fields held from an earlier bind, or
                    // null on the first.
                    PartNumber = jsonRevision.getString("PartNumber");
                    Revision = jsonRevision.getString("Revision");
                    StockNumber = jsonRevision.getString("StockNumber");
                    RevisionStock = jsonRevision.getString("RevisionStock");
                    Description = jsonRevision.getString("Description");
                    BOMStructure = jsonRevision.getString("BOMStructure");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                viewholder.txt_part.setText(PartNumber);
                viewholder.txt_revision.setText(Revision);
                viewholder.txt_stocknum.setText(StockNumber);
                viewholder.txt_stockrevision.setText(RevisionStock);
                viewholder.txt_desc.setText(Description);
                viewholder.txt_bom.setText(BOMStructure);


            }
            break;
            case 2: {
                final ViewHolderFile viewholder = (ViewHolderFile) holder;
                // A missing key reads as "", so that format shows grey.
                Pdf = jsonRevision.optString("Pdf");
                Xls = jsonRevision.optString("Xls");
                Dwf = jsonRevision.optString("Dwf");
                Dxf = jsonRevision.optString("Dxf");
                Iam = jsonRevision.optString("Iam");
                Ipt = jsonRevision.optString("Ipt");
                Idw = jsonRevision.optString("Idw");
                Stp = jsonRevision.optString("Stp");
                Sldprt = jsonRevision.optString("Sldprt");
                Sldasm = jsonRevision.optString("Sldasm");
                Slddrw = jsonRevision.optString("Slddrw");

                // Every format follows the same rule: an empty value shows the grey icon and sets
                // no listener, while any other value shows the coloured icon and attaches a
                // listener.
                if (Pdf.equals("")) {
                    viewholder.pdf.setImageResource(R.drawable.pdfgray);

                } else {
                    viewholder.pdf.setImageResource(R.drawable.pdf);
                    // The anonymous listener reads the Pdf field when tapped, not a copy taken
                    // here, so it uses the value from the latest bind.
                    viewholder.pdf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When companyID is not 57, a DownloadTask is created from the context
                            // and this format's value; the new object is not stored anywhere.
                            if (companyID != 57) {
                                new DownloadTask(ctx, Pdf);
                            }
                        }
                    });

                }

                //xls
                if (Xls.equals("")) {
                    viewholder.xls.setImageResource(R.drawable.xlsgray);

                } else {
                    viewholder.xls.setImageResource(R.drawable.xls);
                    viewholder.xls.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (companyID != 57) {
                                new DownloadTask(ctx, Xls);
                            }
                        }
                    });

                }

                //dwf
                if (Dwf.equals("")) {
                    viewholder.dwf.setImageResource(R.drawable.dwfgray);

                } else {
                    viewholder.dwf.setImageResource(R.drawable.dwf);
                    viewholder.dwf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (companyID != 57) {
                                new DownloadTask(ctx, Dwf);
                            }
                        }
                    });

                }
                //dxf
                if (Dxf.equals("")) {
                    viewholder.dxf.setImageResource(R.drawable.dxfgray);

                } else {
                    viewholder.dxf.setImageResource(R.drawable.dxf);
                    viewholder.dxf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (companyID != 57) {
                                new DownloadTask(ctx, Dxf);
                            }
                        }
                    });

                }

                //iam
                if (Iam.equals("")) {
                    viewholder.iam.setImageResource(R.drawable.iamgray);

                } else {
                    viewholder.iam.setImageResource(R.drawable.iam);
                    viewholder.iam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (companyID != 57) {
                                new DownloadTask(ctx, Iam);
                            }
                        }
                    });

                }
                //ipt
                if (Ipt.equals("")) {
                    viewholder.ipt.setImageResource(R.drawable.iptgray);

                } else {
                    viewholder.ipt.setImageResource(R.drawable.ipt);
                    viewholder.ipt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (companyID != 57) {
                                new DownloadTask(ctx, Ipt);
                            }
                        }
                    });

                }

                //idw
                if (Idw.equals("")) {
                    viewholder.idw.setImageResource(R.drawable.idwgray);

                } else {
                    viewholder.idw.setImageResource(R.drawable.idw);
                    viewholder.idw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (companyID != 57) {
                                new DownloadTask(ctx, Idw);
                            }
                        }
                    });

                }
                //stp
                if (Stp.equals("")) {
                    // The Stp value drives the holder's view named step; every other format uses
                    // the view named after its own key.
                    viewholder.step.setImageResource(R.drawable.stepgray);

                } else {
                    viewholder.step.setImageResource(R.drawable.step);
                    viewholder.step.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (companyID != 57) {
                                new DownloadTask(ctx, Stp);
                            }
                        }
                    });

                }
                //sldprt
                if (Sldprt.equals("")) {
                    viewholder.sldprt.setImageResource(R.drawable.sldprtgray);

                } else {
                    viewholder.sldprt.setImageResource(R.drawable.sldprt);
                    viewholder.sldprt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (companyID != 57) {
                                new DownloadTask(ctx, Sldprt);
                            }
                        }
                    });

                }
                //sldasm
                if (Sldasm.equals("")) {
                    viewholder.sldasm.setImageResource(R.drawable.sldasmgray);

                } else {
                    viewholder.sldasm.setImageResource(R.drawable.sldasm);
                    viewholder.sldasm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (companyID != 57) {
                                new DownloadTask(ctx, Sldasm);
                            }
                        }
                    });

                }
                //slddrw
                if (Slddrw.equals("")) {
                    viewholder.slddrw.setImageResource(R.drawable.slddrwgray);

                } else {
                    viewholder.slddrw.setImageResource(R.drawable.slddrw);
                    viewholder.slddrw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (companyID != 57) {
                                new DownloadTask(ctx, Slddrw);
                            }
                        }
                    });

                }

            }

            break;
            case 3: {
                final ViewHolderWeb viewholder = (ViewHolderWeb) holder;
                // The listener is attached on every bind whatever the data holds; the PartBooks
                // value is read only when the link is tapped.
                viewholder.txtweb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // On a missing key getString throws and PartBooks keeps its previous
                            // value, which is null until a read succeeds.
                            PartBooks = jsonRevision.getString("PartBooks");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A null or empty value makes the tap do nothing; any other string is
                        // passed as the url extra to WebviewActivity.
                        if (PartBooks != null && !PartBooks.equals("")) {
                            Intent intent = new Intent(ctx, WebviewActivity.class);
                            intent.putExtra("url", PartBooks);
                            ctx.startActivity(intent);

                        }
                    }

                });
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at three rows, one per view type; the record's content never changes the count.
        return 3;
    }

    private class ViewHolderList extends RecyclerView.ViewHolder {
        TextView txt_part, txt_revision, txt_stocknum, txt_stockrevision, txt_desc, txt_bom;

        /**
         * Binds the six text views of the revisionlist layout that row 0 fills.
         */
        ViewHolderList(@NonNull View itemView) {
            super(itemView);
            txt_part = itemView.findViewById(R.id.txt_part);
            txt_revision = itemView.findViewById(R.id.txt_revision);
            txt_stocknum = itemView.findViewById(R.id.txt_stocknum);
            txt_stockrevision = itemView.findViewById(R.id.txt_stockrevision);
            txt_desc = itemView.findViewById(R.id.txt_desc);
            txt_bom = itemView.findViewById(R.id.txt_bom);
        }
    }

    private class ViewHolderFile extends RecyclerView.ViewHolder {
        ImageView pdf, xls, dwf, dxf, iam, ipt, idw, step, sldprt, sldasm, slddrw;

        ViewHolderFile(@NonNull View itemView) {
            super(itemView);

            // Looked up once per holder, so binding only swaps images and listeners.
            pdf = itemView.findViewById(R.id.pdf);
            xls = itemView.findViewById(R.id.xls);
            dwf = itemView.findViewById(R.id.dwf);
            dxf = itemView.findViewById(R.id.dxf);
            iam = itemView.findViewById(R.id.iam);
            ipt = itemView.findViewById(R.id.ipt);
            idw = itemView.findViewById(R.id.idw);
            step = itemView.findViewById(R.id.step);
            sldprt = itemView.findViewById(R.id.sldprt);
            sldasm = itemView.findViewById(R.id.sldasm);
            slddrw = itemView.findViewById(R.id.slddrw);


        }
    }

    private class ViewHolderWeb extends RecyclerView.ViewHolder {
        TextView txtweb;

        ViewHolderWeb(@NonNull View itemView) {
            super(itemView);
            txtweb = itemView.findViewById(R.id.txtweb);
            // ORs the underline flag into the current paint flags, so flags already set on the
            // view are kept.
            txtweb.setPaintFlags(txtweb.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        }
    }
}
