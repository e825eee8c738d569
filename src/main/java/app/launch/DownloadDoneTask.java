/*
 * Runs once a download has been saved. It stores the file's location in the "sco_sp" preferences,
 * shows a toast naming where the file went, then either opens PreviewFileActivity and finishes the
 * download activity, or hands the file to AppUtils.openFile. The choice depends on whether the
 * extension of the activity's file name is in AppUtils.fileExtensions.
 */
package app.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.meldatro.h5app.activity.DownLoadFileActivity;
import com.meldatro.h5app.activity.PreviewFileActivity;

import app.util.AppUtils;

import java.io.File;

public final class DownloadDoneTask implements Runnable {
    @Override
    public final void run() {
        DownLoadFileActivity this_ = this.activity;
        File file = this.file;
        String fileName = this.fileName;
        Uri uri = this.fileUri;

        String prefix = "ZSYCFILEURI";
        String string = prefix + fileName;

        // The key wraps the file name in fixed text: "a.pdf" gives "ZSYCFILEURIa.pdfsco".
        // String.valueOf stores the text "null" when no Uri was given.
        String key = string + "sco";
        String fullPath = String.valueOf(uri);

        this_.getSharedPreferences("sco_sp", 0).edit().putString(key, fullPath).apply();
        // With a Uri the toast shows the Download/ZSYC/ path, and without one it shows the file's
        // absolute path. Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this_, "文件已保存至" + ((uri != null)
                ? "Download/ZSYC/" + fileName
                : file.getAbsolutePath()), 0).show();

        String value = this_.getFileUrl();
        if (value == null) {
            value = "";
        }
        String fileName2 = this_.getFileName();
        if (fileName2 == null) {
            fileName2 = "";
        }
        String string2 = file.getAbsolutePath();

        String extension = AppUtils.getFileExtension(fileName2);
        if (AppUtils.fileExtensions.contains(extension)) {
            Intent intent = new Intent(this_, PreviewFileActivity.class);
            intent.putExtra("filepath", string2);
            intent.putExtra("fileName", fileName2);
            intent.putExtra("fileFullName", fileName);
            intent.setData(uri);
            this_.startActivity(intent);
            this_.finish();
        } else {
            // For the external opener the extension is worked out again, from AppUtils.getFileName
            // of the URL and the name.
            extension = AppUtils.getFileExtension(AppUtils.getFileName(value, fileName2));

            // Below API level 29 the absolute path goes along with the Uri; from 29 on the path is
            // null and only the Uri is passed.
            if (Build.VERSION.SDK_INT < 29) {
                if (string2 == null)
                    string2 = "";
                AppUtils.openFile(this_, string2, extension, uri);
            } else {
                AppUtils.openFile(this_, null, extension, uri);
            }
        }
    }

    public final DownLoadFileActivity activity;
    public final String fileName;
    public final Uri fileUri; // @Nullable
    public final File file;

    public DownloadDoneTask(
            final DownLoadFileActivity activity,
            final String fileName,
            final Uri fileUri,
            final File file) {

        this.activity = activity;
        this.fileName = fileName;
        this.fileUri = fileUri;
        this.file = file;
    }

}
