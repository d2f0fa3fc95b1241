package gdn.app.smarttrack.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * Small helpers shared by screens.
 */
public class Utils {

    /**
     * Asks the user to switch NFC on; the positive button opens the system NFC settings.
     */
    public static void showNfcSettingsDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("NFC")
                .setMessage("NFC is turned off. Turn it on in the settings to use NFC tags.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
