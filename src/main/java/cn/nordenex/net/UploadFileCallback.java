/*
 * Reports whether uploading the file at filePath succeeded.
 */
package cn.nordenex.net;

public interface UploadFileCallback {
    public void completed(boolean isSuccess, String filePath);
}
