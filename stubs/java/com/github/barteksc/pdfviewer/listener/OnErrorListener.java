// Stand-in for the PDF renderer's error listener, with the one method that Pdf_view implements.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
