/*
 * Copies the string captured at construction to the clipboard via AppUtils.copyToClipboard when
 * the task runs.
 */
package app.bridge;

import app.util.AppUtils;

public final class PostDataRunnable implements Runnable {
    public final String data;

    @Override
    public final void run() {
        AppUtils.copyToClipboard(data);
    }

    public PostDataRunnable(String data) {
        this.data = data;
    }
}
