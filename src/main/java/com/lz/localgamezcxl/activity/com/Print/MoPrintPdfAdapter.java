/*
 * Wraps an existing file on disk so the Android print framework can print it, without rendering
 * anything itself. The print system calls onLayout first, which describes the document, and then
 * onWrite, which copies the file's bytes into the descriptor the framework supplies. Both steps
 * read the path given to the constructor.
 */
package com.lz.localgamezcxl.activity.com.Print;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MoPrintPdfAdapter extends PrintDocumentAdapter {

    private String mFilePath = null;

    public MoPrintPdfAdapter(String filePath)
    {
        mFilePath = filePath;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras)
    {
        // Reporting cancellation and returning stops the framework from moving on to onWrite for
        // this layout pass.
        if (cancellationSignal.isCanceled())
        {
            callback.onLayoutCancelled();
            return;
        }

        // No page count is set, so the framework treats it as unknown; passing true marks the
        // layout as changed, so the framework asks for a fresh write.
        callback.onLayoutFinished(new PrintDocumentInfo.Builder(getJobName()).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
        .build(), true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback)
    {
        InputStream input = null;
        OutputStream output = null;

        try {
            input = new FileInputStream(mFilePath);
            output = new FileOutputStream(destination.getFileDescriptor());
            byte[] buf = new byte[1024];
            int bytesRead;

            // read returns -1 at end of file, which ends the loop.
            while ((bytesRead = input.read(buf)) > 0)
            {
                output.write(buf, 0, bytesRead);
            }

            // The whole file is copied regardless of the requested pages, so ALL_PAGES is reported
            // rather than echoing the pages argument.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (FileNotFoundException ee)
        {
            // a missing file fails the job
            callback.onWriteFailed(ee.getMessage());
        } catch (Exception e)
        {
            e.printStackTrace();
            callback.onWriteFailed(e.getMessage());
        } finally
        {
            // Both streams are closed in one try, so an IOException from input.close() skips
            // closing output.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private String getJobName()
    {
        try {
            // For "/sdcard/docs/report.pdf" the last segment is "report.pdf"; a null path throws
            // here and falls through to the timestamp name.
            String[] segments = mFilePath.split(File.separator);
            return segments[segments.length-1];
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return String.valueOf(System.currentTimeMillis());
    }
}
