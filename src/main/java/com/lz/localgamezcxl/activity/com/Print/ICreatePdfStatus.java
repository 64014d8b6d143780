package com.lz.localgamezcxl.activity.com.Print;

/**
 * 生成pdf的回调
 */
public interface ICreatePdfStatus {
    /**
     * Receives the created file's full path; failure carries no detail.
     */
    void onCreateSuccess(String filePath);
    void onCreateFailed();
}
