/*
 * Copies the string captured at construction to the clipboard through AppUtils.copyToClipboard
 * when run.
 */
package app.bridge;

import app.util.AppUtils;

public final class PostDataRunnable2 implements Runnable {
    public final String data;

    @Override
    public final void run() {
        AppUtils.copyToClipboard(data);
    }

    public PostDataRunnable2(String data) {
        this.data = data;
    }

}
