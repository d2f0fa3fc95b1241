/*
 * Builds a two-row detail screen for one drawing: row 0 is a header with part fields and a profile
 * image taken from a JSON object, and row 1 is a grid of colored tiles that each start another
 * activity. getItemViewType gives position 0 the header layout and other positions the grid
 * layout, and getItemCount fixes the count at two. The header bind copies values such as url and
 * Revision out of jsondata into adapter fields, and the grid's click handlers later send them as
 * intent extras along with the DrawingID, user_id and api_token passed to the constructor. Taps on
 * the header image go to an OnImageClickListener set from outside.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.BomActivity;
import gdn.app.smarttrack.activity.FilesActivity;
import gdn.app.smarttrack.activity.HistoryActivity;
import gdn.app.smarttrack.activity.InformationActivity;
import gdn.app.smarttrack.activity.InstallationActivity;
import gdn.app.smarttrack.activity.PPAPActivity;
import gdn.app.smarttrack.activity.PartBooksNewActivity;
import gdn.app.smarttrack.activity.WebviewActivity;
import gdn.app.smarttrack.util.GridSpacingItemDecoration;
import gdn.app.smarttrack.util.Imageloader;

import org.json.JSONObject;

public class ProductDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * DrawingID holds the constructor's DrawingID_Qr argument; company_id chooses the header
     * labels and, together with companyIdConfig, whether the third tile row is shown.
     */
    int DrawingID , user_id ,company_id;
    /**
     * Filled from jsondata while the header binds; url and Revision are also read by the grid
     * tiles' listeners at tap time.
     */
    String PartNumber, ImageProfile, Description , StockNumber, DrawingID_Qr = "" , DrawingNumber , SpareNumber, OEMNumber , Revision ,url ;
    Context ctx;
    GridLayoutManager grid;
    Imageloader loader;
    String api_token;
    JSONObject jsondata;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private int TYPE_1 = 1;
    private int TYPE_2 = 2;
    int companyIdConfig;

    /**
     * Receives the header's ImageProfile string when the header image is tapped.
     */
    public interface OnImageClickListener{
        void onImageClick(String answer);
    }

    OnImageClickListener onImageClickListener;

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * Only stores its arguments; jsondata is parsed when the header binds. Rev seeds Revision,
     * which stays in place when jsondata has no Revision key.
     */
    public ProductDetailAdapter(Context ctx, int DrawingID_Qr, int user_id, String api_token,  JSONObject jsondata,int company_id, String Rev , int companyIdConfig) {

        this.DrawingID = DrawingID_Qr;
        this.company_id = company_id;
        this.user_id = user_id;
        this.api_token = api_token;
        this.ctx = ctx;
        this.jsondata = jsondata;
        this.Revision = Rev;
        this.companyIdConfig = companyIdConfig;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
         View view;

        // Any type other than TYPE_1 gets the grid layout and holder.
        if (viewType==TYPE_1){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.productdetail,null);

                return new ViewHolderItem(view);
        }
        else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid,null);
            return new ViewHolderGridItem(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and every other position is the grid; because getItemCount
        // returns 2, position 1 is the only TYPE_2 row.
        if (position==0){
            return TYPE_1;
        }
        else {
            return TYPE_2;
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderItem holderItem;
        // Only the header branch uses loader, to put ImageProfile into the header image.
        loader = new Imageloader(ctx);

        // Chooses the branch by position, not by holder class; the casts depend on getItemViewType
        // having given position 0 a ViewHolderItem and position 1 a ViewHolderGridItem.
        if (position==0){
            holderItem = (ViewHolderItem)holder;

            // These fields are filled only while binding position 0. The grid row reads url and
            // Revision from them, so its tiles depend on the header having been bound first. A
            // missing key reads as "" (Revision keeps the one passed to the constructor).
            url = jsondata.optString("Url");
            PartNumber = jsondata.optString("PartNumber");
            ImageProfile = jsondata.optString("ImageProfile");
            Description = jsondata.optString("Description");
            StockNumber = jsondata.optString("StockNumber");
            DrawingNumber = jsondata.optString("DrawingNumber");
            OEMNumber = jsondata.optString("OEMNumber");
            SpareNumber = jsondata.optString("SpareNumber");
            Revision = jsondata.optString("Revision", Revision);


            // Companies 21 and 34 use colliery / pronto labels
            if (company_id == 21 || company_id ==34) {

                holderItem.drawno_title.setText(ctx.getResources().getString(R.string.colliery_no));
                holderItem.oem_title.setText(ctx.getResources().getString(R.string.pronto_no));

            } else {

                holderItem.drawno_title.setText(ctx.getResources().getString(R.string.top_drawingnum));
                holderItem.oem_title.setText(ctx.getResources().getString(R.string.top_spare));

            }

            // Under whichever titles were set above, the header shows the DrawingNumber and
            // SpareNumber values.
            holderItem.txt1.setText(PartNumber);
            holderItem.txt_stock.setText(StockNumber);
            holderItem.txt_drwano.setText(DrawingNumber);
            holderItem.txt_oem.setText(SpareNumber);

            holderItem.txt2.setText(Description);
            // Joins a localized label with the revision; for example, Revision "B" displays as the
            // current_revision string followed by " : B".
            holderItem.txtRevision.setText(ctx.getString(R.string.current_revision)+" : "+Revision);
            loader.loadImage(ImageProfile, holderItem.img);





            // A listener has to be registered through setOnImageClickListener before the tap; the
            // click passes the ImageProfile field as it stands when tapped.
            holderItem.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onImageClickListener.onImageClick( ImageProfile );
                }
            });



        } else if (position==1){

            // Each of the first six tiles always gets an icon, a label, a fixed background color
            // and a click target; tiles 7 to 9 are set up only inside the company check below.
            final ViewHolderGridItem holderGrid = (ViewHolderGridItem)holder;

            holderGrid.img1.setImageResource(R.drawable.infosign);
            holderGrid.txt1.setText(ctx.getResources().getString(R.string.partinfo_info));
            holderGrid.li1.setBackgroundColor(Color.parseColor("#7ab648"));
            // Information tile sends DrawingID, user_id and api_token as extras.
            holderGrid.li1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(ctx , InformationActivity.class);
                    in.putExtra("DrawingID", DrawingID);
                    in.putExtra("user_id", user_id);
                    in.putExtra("api_token", api_token);
                    ctx.startActivity(in);
                }
            });

            holderGrid.img2.setImageResource(R.drawable.degree);
            holderGrid.txt2.setText(ctx.getResources().getString(R.string.partinfo_webrotate));


            // Without a URL the tile is grayed out and not clickable
            if (url.equals("")) {

                holderGrid.li2.setBackgroundColor(Color.parseColor("#b2b2b2"));

            }else{
                holderGrid.li2.setBackgroundColor(Color.parseColor("#19967d"));

                // The listener reads url when tapped, so it sends whatever value the header bind
                // stored last.
                holderGrid.li2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in = new Intent( ctx , WebviewActivity.class);
                        in.putExtra("url", url);
                        ctx.startActivity(in);
                    }
                });
            }





            holderGrid.img3.setImageResource(R.drawable.processingfile);
            holderGrid.txt3.setText(ctx.getResources().getString(R.string.partinfo_partbook));
            holderGrid.li3.setBackgroundColor(Color.parseColor("#0c7cba"));
            // Part-book tile sends only DrawingID.
            holderGrid.li3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ctx, PartBooksNewActivity.class);
                    i.putExtra("DrawingID", DrawingID);
                    ctx.startActivity(i);

                }
            });

            holderGrid.img4.setImageResource(R.drawable.history);
            holderGrid.txt4.setText(ctx.getResources().getString(R.string.partinfo_history));
            holderGrid.li4.setBackgroundColor(Color.parseColor("#ef8d22"));
            // History tile also sends the whole jsondata object serialized to a string, plus
            // Revision as it stands at tap time.
            holderGrid.li4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent( ctx , HistoryActivity.class);
                    in.putExtra("DrawingID", DrawingID);
                    in.putExtra("user_id", user_id);
                    in.putExtra("api_token", api_token);
                    in.putExtra("Revision", Revision);
                    in.putExtra("jsondata", jsondata.toString());
                    ctx.startActivity(in);
                }
            });

            holderGrid.img5.setImageResource(R.drawable.diagram);
            holderGrid.txt5.setText(ctx.getResources().getString(R.string.partinfo_bom));
            holderGrid.li5.setBackgroundColor(Color.parseColor("#c92d39"));
            // BOM tile sends DrawingID and the current Revision.
            holderGrid.li5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ctx, BomActivity.class);
                    i.putExtra("DrawingID", DrawingID);
                    i.putExtra("Revision", Revision);
                    ctx.startActivity(i);


                }
            });

            holderGrid.img6.setImageResource(R.drawable.file);
            holderGrid.txt6.setText(ctx.getResources().getString(R.string.partinfo_files));
            holderGrid.li6.setBackgroundColor(Color.parseColor("#834187"));
            // Files tile sends the same identifiers as the history tile, without the serialized
            // jsondata.
            holderGrid.li6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ctx, FilesActivity.class);
                    i.putExtra("DrawingID",DrawingID);
                    i.putExtra("user_id",user_id);
                    i.putExtra("Revision", Revision);
                    i.putExtra("api_token", api_token);
                    ctx.startActivity(i);
                }
            });

            System.out.println("DDDDDDDDDDDDDDDDDDDD "+ companyIdConfig);

            // The third row of tiles is only shown for company 1078
            if (companyIdConfig == 1078 || company_id == 1078) {

                // Labels for tiles 7 to 9 are fixed English strings, unlike the resource strings
                // used for tiles 1 to 6.
                holderGrid.img7.setImageResource(R.drawable.play_ico);
                holderGrid.txt7.setText("Installation");
                holderGrid.li7.setBackgroundColor(Color.parseColor("#de5f85"));
                holderGrid.li7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Installation and QA tiles start their activities without any extras.
                        Intent in = new Intent(ctx, InstallationActivity.class);
                        ctx.startActivity(in);
                    }
                });

                holderGrid.img8.setImageResource(R.drawable.file);
                holderGrid.txt8.setText("QA");
                holderGrid.li8.setBackgroundColor(Color.parseColor("#3ba6de"));
                holderGrid.li8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent in = new Intent(ctx, PPAPActivity.class);
                        ctx.startActivity(in);


                    }
                });

                holderGrid.img9.setImageResource(R.drawable.file);
                holderGrid.txt9.setText("WAREHOUSE");
                holderGrid.li9.setBackgroundColor(Color.parseColor("#ac831c"));
                holderGrid.li9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Warehouse tile opens WebviewActivity with drawing, user and revision
                        // extras but no "url" extra, unlike tile 2.
                        Intent in = new Intent(ctx, WebviewActivity.class);
                        in.putExtra("DrawingID", DrawingID);
                        in.putExtra("user_id", user_id);
                        in.putExtra("Revision", Revision);
                        in.putExtra("api_token", api_token);
                        ctx.startActivity(in);
                    }
                });

            } else {

                // GONE takes the third row out of the layout, so only the first six tiles take up
                // space.
                holderGrid.lin3.setVisibility(View.GONE);

            }


        }

    }

    private void setRecyclerView(int DrawingID , String qr , String api_token, RecyclerView recyclerView) {
        grid = new GridLayoutManager(ctx, 3);
        recyclerView.setHasFixedSize(true);
        GridMenuAdapter adapter = new GridMenuAdapter(ctx, DrawingID, qr, user_id,api_token);
        recyclerView.setLayoutManager(grid);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 5, true));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // Always two rows, the header and the tile grid, whatever jsondata contains.
        return 2;
    }

    /**
     * Holder for the header layout; txt2 is looked up by view id txt4.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {

        TextView txt1, txt_stock, txt_oem, txt_drwano, txt2, txtRevision,oem_title,drawno_title;
        RecyclerView recyclerView;
        ImageView img;
        LinearLayout linearLayout2;

        public ViewHolderItem(View view) {
            super(view);
            txt1 = view.findViewById(R.id.txt1);
            img = view.findViewById(R.id.img);
            txt2 = view.findViewById(R.id.txt4);
            drawno_title = view.findViewById(R.id.drawno_title);
            oem_title = view.findViewById(R.id.oem_title);
            txt_drwano = view.findViewById(R.id.txt_drawno);
            txtRevision = view.findViewById(R.id.txt_revision);
            txt_oem = view.findViewById(R.id.txt_oem);
            txt_stock = view.findViewById(R.id.txt_stock);



            recyclerView = view.findViewById(R.id.gridview);
            linearLayout2 = view.findViewById(R.id.linearLayout2);



        }
    }
    /**
     * Holder for the tile grid; each tile's text, container and icon are found by ids numbered 1
     * to 9, and lin3 is the container hidden when the company check fails.
     */
    private class ViewHolderGridItem extends RecyclerView.ViewHolder {

        TextView
                txt1,
                txt2,
                txt3,
                txt4,
                txt5,
                txt6,
                txt7,
                txt8,
                txt9;

        LinearLayout
                li1,
                li2,
                li3,
                li4,
                li5,
                li6,
                li7,
                li8,
                li9;

        ImageView
                img1,
                img2,
                img3,
                img4,
                img5,
                img6,
                img7,
                img8,
                img9;

        LinearLayout lin3;

        public ViewHolderGridItem(View view) {
            super(view);

            txt1 = view.findViewById(R.id.txt1);
            txt2 = view.findViewById(R.id.txt2);
            txt3 = view.findViewById(R.id.txt3);
            txt4 = view.findViewById(R.id.txt4);
            txt5 = view.findViewById(R.id.txt5);
            txt6 = view.findViewById(R.id.txt6);
            txt7 = view.findViewById(R.id.txt7);
            txt8 = view.findViewById(R.id.txt8);
            txt9 = view.findViewById(R.id.txt9);

            li1 = view.findViewById(R.id.li1);
            li2 = view.findViewById(R.id.li2);
            li3 = view.findViewById(R.id.li3);
            li4 = view.findViewById(R.id.li4);
            li5 = view.findViewById(R.id.li5);
            li6 = view.findViewById(R.id.li6);
            li7 = view.findViewById(R.id.li7);
            li8 = view.findViewById(R.id.li8);
            li9 = view.findViewById(R.id.li9);

            img1 = view.findViewById(R.id.img1);
            img2 = view.findViewById(R.id.img2);
            img3 = view.findViewById(R.id.img3);
            img4 = view.findViewById(R.id.img4);
            img5 = view.findViewById(R.id.img5);
            img6 = view.findViewById(R.id.img6);
            img7 = view.findViewById(R.id.img7);
            img8 = view.findViewById(R.id.img8);
            img9 = view.findViewById(R.id.img9);

            lin3 = view.findViewById(R.id.lin3);

        }
    }
}
