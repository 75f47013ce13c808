/*
 * Shows a PDF kept in app-private storage and downloads it when rendering fails. onCreate takes
 * the download URL from the "doc" extra and the file name from "file_name", then tries to render
 * that file. The render error handler downloads the URL into that name if the device is online, or
 * closes the screen if not. A finished download renders the file again, so a first visit goes
 * render, fail, download, render.
 */
package com.landelio.brighttutee;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.landelio.brighttutee.util.ConnectionUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Pdf_view extends AppCompatActivity {
    /**
     * Both field defaults are replaced in onCreate before any load or download uses them.
     */
    private String pdfUrl = "https://github.github.com/training-kit/downloads/github-git-cheat-sheet.pdf";
    PDFView pdfView;
    ProgressDialog progressDialog;
    private String fileName = "My_pdfhrthghfgf.pdf";

    private void downloadPdf(final String name) {
        new AsyncTask<Void, Integer, Boolean>() {
            private String error;

            // Returns true only when the whole body has been copied; any exception is kept as text
            // in error for onPostExecute to toast.
            private Boolean download() {
                try {
                    getFileStreamPath(name);
                    try {
                        // MODE_PRIVATE overwrites an existing file of this name in the app's files
                        // directory, the same place getFileStreamPath reads from in loadPdf.
                        FileOutputStream fileOutputStream = openFileOutput(name, MODE_PRIVATE);
                        URL url = new URL(pdfUrl);
                        URLConnection urlConnection = url.openConnection();
                        urlConnection.connect();
                        urlConnection.getContentLength();
                        InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                        // Copies in chunks of up to 500,000 bytes; read returns -1 at end of
                        // stream, which ends the loop.
                        byte data[] = new byte[5 * 100000];
                        int count;
                        while ((count = inputStream.read(data)) != -1) {
                            fileOutputStream.write(data, 0, count);
                        }
                        progressDialog.dismiss();
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        inputStream.close();
                        return true;

                    } catch (Exception e) {
                        error = String.valueOf(e);
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    error = String.valueOf(e);
                    progressDialog.dismiss();
                }

                return false;
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return download();
            }


            @Override
            protected void onPostExecute(Boolean result) {
                // Success renders the saved file right away; failure leaves the viewer as it was
                // and toasts the exception text.
                if (result) {
                    loadPdf(name);
                  Toast.makeText(Pdf_view.this, "Download completed...!! please click again to open pdf", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Pdf_view.this, error, Toast.LENGTH_LONG).show();
                }
            }

            // Runs on the UI thread before doInBackground, so the dialog exists by the time
            // download dismisses it.
            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(Pdf_view.this);
                progressDialog.setMessage("Downloading");
                progressDialog.show();
            }
        }.execute();
    }

    private void loadPdf(String name) {
        try {
            File pdfFile = getFileStreamPath(name);
            PDFView.Configurator configurator = pdfView.fromFile(pdfFile);
            configurator.enableSwipe(true);
            configurator.swipeHorizontal(false);
            // Render errors, such as a file not yet downloaded, start a download when online;
            // offline, the screen closes after a toast.
            configurator.onError(new OnErrorListener() {
                @Override
                public void onError(Throwable t) {
                    if (ConnectionUtils.isConnected(Pdf_view.this)) {
                        // Passes the fileName field, which onCreate set to the same name loadPdf
                        // received.
                        downloadPdf(fileName);
                    } else {
                        Toast.makeText(Pdf_view.this, "No internet connection..!!", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            });
            configurator.enableDoubletap(true);
            configurator.defaultPage(0);
            configurator.load();
        }catch (Exception e){
            Toast.makeText(Pdf_view.this,String.valueOf(e),Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
       pdfView = findViewById(R.id.pdfView);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       pdfUrl = getIntent().getStringExtra("doc");

        fileName = getIntent().getStringExtra("file_name");
        // pdfView must already be assigned here, since loadPdf configures it.
        loadPdf(fileName);
    }
}
