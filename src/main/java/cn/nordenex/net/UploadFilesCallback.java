/*
 * Receives percentage progress and a final summary for a multi-file upload.
 */
package cn.nordenex.net;

import java.util.ArrayList;

public interface UploadFilesCallback {
    public void progress(int progressPercentage);

    public void completed(boolean isAllSuccess, int successCount, ArrayList<String> filePaths);
}
