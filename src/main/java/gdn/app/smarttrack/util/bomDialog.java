/*
 * Builds a dialog showing a part number and stock number next to nine file-type icons. The icon
 * order is PDF, XLS, DXF, STEP, SLDPRT, SLDASM, SLDDRW, STL and ZIP. All values come in through
 * the constructor, and showDialog reads them only when it runs. Each icon is chosen from its
 * string: an empty value gets the gray image and no listener. A non-empty value gets the coloured
 * image and a listener that builds a DownloadTask from that value, unless companyId is 57.
 */
package gdn.app.smarttrack.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import gdn.app.smarttrack.R;

public class bomDialog {

    private Context ctx;
    /**
     * Each file-type field holds the value handed to DownloadTask for its icon. An empty string
     * marks that type as unavailable, and every one must be non-null, since showDialog calls
     * equals on it.
     */
    private String Pdf;
    private String Xls;
    private String Dxf;
    private String Stp;
    private String Sldprt;
    private String Sldasm;
    private String Slddrw;
    private String Stl;
    private String Zip;
    private String PartNumber, StockNumber;
    /**
     * Checked at click time: with 57, the coloured icons still show but tapping them does nothing.
     */
    private int companyId;


    /**
     * The parameter order differs from the field order: Stl and Zip come after PartNumber and
     * StockNumber, so callers must follow this signature.
     */
    public bomDialog(Context ctx, String Pdf, String Xls, String Dxf,
                     String Stp, String Sldprt, String Sldasm,
                     String Slddrw, String PartNumber, String StockNumber,
                     String Stl, String Zip, int companyId) {
        this.ctx = ctx;
        this.Pdf = Pdf;
        this.Xls = Xls;
        this.Dxf = Dxf;
        this.Stp = Stp;
        this.Sldprt = Sldprt;
        this.Sldasm = Sldasm;
        this.Slddrw = Slddrw;

        this.PartNumber = PartNumber;
        this.StockNumber = StockNumber;

        this.Stl = Stl;
        this.Zip = Zip;
        this.companyId = companyId;
    }

    public void showDialog() {

        // A new Dialog is built on each call, so calling showDialog twice opens two separate
        // dialogs.
        Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ibom_dialog);
        dialog.setCancelable(true);

        // The ids img_1 to img_9 map to file types only through the if-blocks below, which set
        // each slot's image.
        ImageView img_1 = dialog.findViewById(R.id.img_1);
        ImageView img_2 = dialog.findViewById(R.id.img_2);
        ImageView img_3 = dialog.findViewById(R.id.img_3);
        ImageView img_4 = dialog.findViewById(R.id.img_4);
        ImageView img_5 = dialog.findViewById(R.id.img_5);
        ImageView img_6 = dialog.findViewById(R.id.img_6);
        ImageView img_7 = dialog.findViewById(R.id.img_7);
        ImageView img_8 = dialog.findViewById(R.id.img_8);
        ImageView img_9 = dialog.findViewById(R.id.img_9);

        TextView txt_part = dialog.findViewById(R.id.txt_part);
        TextView txt_stock = dialog.findViewById(R.id.txt_stock);

        //set part # and stock #
        txt_part.setText(PartNumber);
        txt_stock.setText(StockNumber);

        // An empty value means no file: the gray image is shown and no listener is attached, so a
        // tap does nothing.
        if (Pdf.equals("")) {
            img_1.setImageResource(R.drawable.pdfgray);
        } else {
            img_1.setImageResource(R.drawable.pdf);
            // The listener reads the fields when tapped, not when attached.
            img_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // download file
                    if (companyId != 57) {
                        // Building the DownloadTask with the context and this value is all the
                        // handler does; the reference is not kept.
                        DownloadTask downloadTask = new DownloadTask(ctx,Pdf);
                    }
                }
            });
        }
        // Same pattern as the PDF slot, for the XLS icon in img_2.
        if (Xls.equals("")) {
            img_2.setImageResource(R.drawable.xlsgray);
        } else {
            img_2.setImageResource(R.drawable.xls);
            img_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (companyId != 57) {
                        DownloadTask downloadTask = new DownloadTask(ctx,Xls);
                    }
                }
            });
        }
        // DXF in img_3, with gray and coloured images chosen the same way.
        if (Dxf.equals("")) {
            img_3.setImageResource(R.drawable.dxfgray);
        } else {
            img_3.setImageResource(R.drawable.dxf);
            img_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (companyId != 57) {
                        DownloadTask downloadTask = new DownloadTask(ctx,Dxf);
                    }
                }
            });
        }
        // STEP in img_4; the task gets the Stp value.
        if (Stp.equals("")) {
            img_4.setImageResource(R.drawable.stepgray);
        } else {
            img_4.setImageResource(R.drawable.step);
            img_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (companyId != 57) {
                        DownloadTask downloadTask = new DownloadTask(ctx,Stp);
                    }
                }
            });
        }
        // SLDPRT in img_5.
        if (Sldprt.equals("")) {
            img_5.setImageResource(R.drawable.sldprtgray);
        } else {
            img_5.setImageResource(R.drawable.sldprt);
            img_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (companyId != 57) {
                        DownloadTask downloadTask = new DownloadTask(ctx,Sldprt);
                    }
                }
            });
        }
        // SLDASM in img_6.
        if (Sldasm.equals("")) {
            img_6.setImageResource(R.drawable.sldasmgray);
        } else {
            img_6.setImageResource(R.drawable.sldasm);
            img_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (companyId != 57) {
                        DownloadTask downloadTask = new DownloadTask(ctx,Sldasm);
                    }
                }
            });
        }
        // SLDDRW in img_7.
        if (Slddrw.equals("")) {
            img_7.setImageResource(R.drawable.slddrwgray);
        } else {
            img_7.setImageResource(R.drawable.slddrw);
            img_7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (companyId != 57) {
                        DownloadTask downloadTask = new DownloadTask(ctx,Slddrw);
                    }
                }
            });
        }
        //Stl Button
        if (Stl.equals("")) {
            // The gray variant here is the drawable named stlgrey, spelt differently from the
            // earlier gray images.
            img_8.setImageResource(R.drawable.stlgrey);
        } else {
            img_8.setImageResource(R.drawable.stl);
            img_8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // download file
                    if (companyId != 57) {
                        DownloadTask downloadTask = new DownloadTask(ctx,Stl);
                    }
                }
            });
        }

        //Zip Button
        if (Zip.equals("")) {
            // Zip in img_9, also using a "grey" drawable name.
            img_9.setImageResource(R.drawable.zipgrey);
        } else {
            img_9.setImageResource(R.drawable.zip);
            img_9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // download file
                    if (companyId != 57) {
                        DownloadTask downloadTask = new DownloadTask(ctx,Zip);
                    }
                }
            });
        }

        // The dialog is shown only after every icon is set, and it can be dismissed by tapping
        // outside, as setCancelable(true) allows.
        dialog.show();
    }

}
