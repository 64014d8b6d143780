package com.lz.localgamezcxl.activity.com.Print;

/**
 * 生成pdf的回调
 */
public interface ICreatePdfStatus {
    /**
     * Receives the created file name; failure carries no detail.
     */
    void onCreateSuccess(String fileName);
    void onCreateFailed();
}
