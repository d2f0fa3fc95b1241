/*
 * Inflates its own layout and keeps a JSON object string that newInstance passes in through the
 * fragment's arguments. onViewCreated finds the list view, parses the stored string and passes the
 * object to setRecyclerView; a parse failure is printed and skipped.
 */
package gdn.app.smarttrack.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCode extends Fragment {
    private static final String KEY_MESSAGE = "qrcode";

    RecyclerView recyclerView;

    JSONObject jsondata;
    String data;

    /**
     * Storing the string in the arguments Bundle lets it survive fragment recreation, where plain
     * fields would be lost.
     */
    public static QRCode newInstance(String data) {
        QRCode QRCode = new QRCode();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, data);
        QRCode.setArguments(bundle);
        return QRCode;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qrcode,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_qrcode);

        Bundle bundle = this.getArguments();

        // Without arguments, parsing is skipped entirely and the data and jsondata fields stay
        // null.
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

    private void setRecyclerView(JSONObject jsonObject) {

    }
}
