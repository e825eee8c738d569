/*
 * Drives the download and preview screens. A bridge previewFile call or a direct intent opens
 * DownLoadFileActivity, whose retry button fetches from a MockWebServer. On success it starts
 * PreviewFileActivity, or another app for types it cannot preview. The queued responses are
 * consumed in order across retries and later downloads in the same test. The last two tests check
 * the icon chosen for each file type and the AppUtils file-name rules directly.
 */
package com.meldatro.h5app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import app.util.AppUtils;
import com.meldatro.h5app.activity.DownLoadFileActivity;
import com.meldatro.h5app.activity.PreviewFileActivity;
import com.meldatro.h5app.method.BaseParamsJs;
import com.meldatro.h5app.sco.R;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import uk.co.senab.photoview.PhotoView;

/** J17 file download and preview; the file name rules and the icon by type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a real image decoder for the PhotoView
public class FilePreviewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private DownLoadFileActivity download(String url, String title, String fileId) {
        return Robolectric.buildActivity(DownLoadFileActivity.class,
                new Intent(app, DownLoadFileActivity.class).putExtra("url", url).putExtra("name", title).putExtra("fileId", fileId)).setup().get();
    }

    @Test
    public void previewFileDownloadsWithRetryAndShowsThePdfInTheAssetViewer() throws Exception {
        AppTestSupport.reset();
        MockWebServer server = new MockWebServer();
        // Served in order: a 404, a body cut off partway, a full 5000-byte body, then "PK" for the
        // later zip download.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[5000])).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[5000])));
        server.enqueue(new MockResponse().setBody("PK"));
        BaseParamsJs bridge = (BaseParamsJs) shadowOf(AppTestSupport.system(new Intent().putExtra("url", "http://127.0.0.1:1/")).get().getBinding().webView.getWebView()).getJavascriptInterface("android");
        // The fileId's '/' and '.' are dropped and the result prefixes the URL's file name
        // doc.pdf, giving a1doc.pdf.
        bridge.previewFile("{\"url\":\"" + server.url("/files/doc.pdf?v=1") + "\",\"title\":\"合同.pdf\",\"fileId\":\"a/1.\"}");
        DownLoadFileActivity screen = Robolectric.buildActivity(DownLoadFileActivity.class, AppTestSupport.started()).setup().get();
        assertEquals(R.mipmap.ic_attach_pdf, shadowOf(screen.getBinding().imageView.getDrawable()).getCreatedFromResId());
        assertTrue(screen.getFilePath().endsWith("/ZSYC/DownLoadFile/a1doc.pdf"));
        // The first fetch gets the 404: a failure toast, and the button now reads 重试.
        screen.getBinding().retryButton.performClick();
        AppStart.settle();
        assertEquals("下载失败，请重试", AppTestSupport.toast());
        assertEquals("重试", screen.getBinding().retryButton.getText().toString());
        screen.getBinding().retryButton.performClick(); // the connection drops during the body
        AppStart.settle();
        assertEquals("下载失败，请重试", AppTestSupport.toast());
        assertFalse(screen.isFinishing());
        screen.getBinding().retryButton.performClick();
        AppStart.settle();
        // 5000 bytes / 1024 = 4.88 KB, shown both as the amount done and as the total.
        assertEquals("4.88KB / 4.88KB", screen.getBinding().progressText.getText().toString());
        assertEquals(5000, new File(screen.getFilePath()).length());
        assertTrue(screen.isFinishing());
        Intent preview = AppTestSupport.started();
        assertEquals(PreviewFileActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("content", preview.getData().getScheme()); // kept in the shared Downloads too
        PreviewFileActivity viewer = Robolectric.buildActivity(PreviewFileActivity.class, preview).setup().get();
        WebView page = AppStart.find(viewer.getBinding().fileView, WebView.class);
        // The PDF opens in the asset viewer page, with the file path URL-encoded into the pdfname
        // parameter.
        assertEquals("file:///android_asset/pdf/pdf.html?pdfname=" + URLEncoder.encode(screen.getFilePath(), "utf-8"), shadowOf(page).getLastLoadedUrl());
        assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs()); // the viewer reads only its file
        // This download takes the queued "PK" response.
        download(server.url("/files/b.zip").toString(), "b.zip", "b").getBinding().retryButton.performClick();
        AppStart.settle(); // a later download leaves this screen's progress alone
        assertEquals("4.88KB / 4.88KB", screen.getBinding().progressText.getText().toString());
        server.shutdown();
    }

    @Test
    public void previewShowsImagesOpensOtherFilesInAnotherAppAndRejectsAMissingFile() throws Exception {
        AppTestSupport.reset();
        File dir = app.getExternalFilesDir(null);
        File image = new File(dir, "p.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File text = new File(dir, "n.txt");
        Files.write(text.toPath(), new byte[] {1});
        PreviewFileActivity viewer = preview(image, null);
        // An image is shown in a PhotoView as the first child of fileView.
        assertTrue(viewer.getBinding().fileView.getChildAt(0) instanceof PhotoView);
        // A file type that cannot be previewed, given with a content URI, goes to another app
        // through ACTION_VIEW with its MIME type and a read grant, and the viewer finishes.
        viewer = preview(text, Uri.parse("content://media/external/downloads/9"));
        Intent other = AppTestSupport.started();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("text/plain", other.getType());
        assertTrue((other.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(viewer.isFinishing());
        // A path to a file that does not exist only shows the invalid-path toast.
        preview(new File(dir, "gone.pdf"), null);
        assertEquals("文件路径无效！", AppTestSupport.toast());

        MockWebServer server = new MockWebServer(); // not previewable: opened by another app after the download
        server.enqueue(new MockResponse().setBody("PK"));
        // The URL has no file name, so the title 资料.zip names the file and gives its MIME type.
        DownLoadFileActivity screen = download(server.url("/files/get?id=3").toString(), "资料.zip", "3");
        screen.getBinding().retryButton.performClick();
        AppStart.settle();
        assertEquals("application/zip", AppTestSupport.started().getType());
        server.shutdown();
    }

    private PreviewFileActivity preview(File file, Uri uri) {
        return Robolectric.buildActivity(PreviewFileActivity.class, new Intent(app, PreviewFileActivity.class).setData(uri)
                .putExtra("filepath", file.getPath()).putExtra("fileName", file.getName()).putExtra("fileFullName", file.getName())).setup().get();
    }

    @Test
    public void iconByFileType() throws Exception {
        AppTestSupport.reset();
        // Extensions match regardless of case (DOCX gives the doc icon). rar and zip share one
        // icon, and txt and apk both fall back to the unknown icon.
        String[] names = {"a.DOCX", "a.xls", "a.pptx", "a.rar", "a.zip", "a.jpeg", "a.txt", "a.apk"};
        int[] icons = {R.mipmap.ic_attach_doc, R.mipmap.ic_attach_xls, R.mipmap.ic_attach_ppt, R.mipmap.ic_attach_rar,
                R.mipmap.ic_attach_rar, R.mipmap.ic_attach_pic, R.mipmap.ic_attach_unknown, R.mipmap.ic_attach_unknown};
        for (int i = 0; i < names.length; i++) {
            DownLoadFileActivity screen = download("http://127.0.0.1:1/files/" + names[i], names[i], "" + i);
            assertEquals(names[i], icons[i], shadowOf(screen.getBinding().imageView.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void fileNameRules() {
        assertEquals("ab.PDF", AppUtils.getFileName("http://h/files/a.b.PDF?name=x.doc", "x.doc")); // previewable: the URL's name
        assertEquals("报表.xlsx", AppUtils.getFileName("http://h/download?id=1", "报表.xlsx"));
        // A title with an extension wins over the URL's name. Without a title, the URL's name
        // loses its inner dots, so h5app-1.3.0.apk becomes h5app-130.apk.
        assertEquals("9.apk", AppUtils.getFileName("http://h/files/h5app-1.3.0.apk", "9.apk"));
        assertEquals("h5app-130.apk", AppUtils.getFileName("http://h/files/h5app-1.3.0.apk", "")); // no title
        // An empty URL gives an empty name whatever the title is.
        assertEquals("", AppUtils.getFileName("", "a.pdf"));
        // sanitizeFileName drops '%' and every dot but the extension's, so v1.2%.pdf becomes
        // v12.pdf; a name with no dot is kept as it is.
        assertEquals("v12.pdf", AppUtils.INSTANCE.sanitizeFileName("v1.2%.pdf"));
        assertEquals("readme", AppUtils.INSTANCE.sanitizeFileName("readme"));
        assertEquals("pdf", AppUtils.getFileExtension("A.PDF"));
    }
}
