/*
 * Stand-in (not the vendor's code) for EasyPermissions' pub.devrel.easypermissions.AppSettingsDialog: a dialog
 * telling the user a permission was denied for good; its OK button opens this app's system settings page
 * (for a result with the given request code).
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * A title or rationale that is never set leaves that part of the dialog empty here, whereas the
 * library fills in its own default strings.
 */
public class AppSettingsDialog {
    private final Activity activity;
    private final String title;
    private final String rationale;
    private final int requestCode;

    private AppSettingsDialog(Activity activity, String title, String rationale, int requestCode) {
        this.activity = activity;
        this.title = title;
        this.rationale = rationale;
        this.requestCode = requestCode;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String rationale;
        private int requestCode = 16061;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity, title, rationale, requestCode);
        }
    }
}
