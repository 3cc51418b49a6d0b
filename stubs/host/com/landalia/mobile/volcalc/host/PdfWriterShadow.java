// Stand-in for Android's native PDF renderer (Skia's PDF back end), which Robolectric, the host
// here, does not have: without it PdfDocument is closed from the start. It lets the app's own
// PdfDocument code run: each finished page becomes a blank page of the page size in a small but
// valid PDF file. Nothing drawn on the page is rendered. Registered in robolectric.properties.
package com.landalia.mobile.volcalc.host;

import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class PdfWriterShadow {

    private static int[] startedPage;
    private final List<int[]> pages = new ArrayList<>();

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top,
            int right, int bottom) {
        startedPage = new int[] {width, height};
        return 1;
    }

    @Implementation
    protected void nativeFinishPage(long document) {
        pages.add(startedPage);
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(3 + i).append(" 0 R ");
        }
        offsets.add(pdf.size());
        write(pdf, "1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n");
        offsets.add(pdf.size());
        write(pdf, "2 0 obj <</Type /Pages /Kids [" + kids + "] /Count " + pages.size() + ">> endobj\n");
        for (int i = 0; i < pages.size(); i++) {
            offsets.add(pdf.size());
            write(pdf, (3 + i) + " 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 " + pages.get(i)[0] + " "
                    + pages.get(i)[1] + "]>> endobj\n");
        }
        int xref = pdf.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        write(pdf, table + "trailer <</Size " + (offsets.size() + 1) + " /Root 1 0 R>>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    @Implementation
    protected void nativeClose(long document) {
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }
}
