/*
 * Replaces PdfDocument in Robolectric tests with a pure-Java recorder and writer. startPage hands
 * out a Page whose Canvas turns each drawText call into a PDF text operator and appends it to that
 * page's buffer, and it points current at that buffer. finishPage stores the page's info together
 * with the buffer's text, so startPage and finishPage must alternate. writeTo numbers the stored
 * pages as objects, records each object's byte offset, and ends with a cross-reference table and
 * trailer that point back to those offsets.
 */
package com.zennonex.memento.view.export;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the framework's native PDF backend (skia), which Robolectric does not carry: its
 * PdfDocument gets a zero native handle and throws "document is closed!" at the first startPage.
 * Each page's canvas keeps the text drawn on it, and writeTo writes a plain PDF 1.4 file with one
 * page per finished page and that text in Helvetica (characters outside ASCII become '?').
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    /**
     * pages and contents are parallel lists: index i of each belongs to the i-th finished page,
     * and only finishPage adds to them.
     */
    private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
    private final List<String> contents = new ArrayList<>();
    /**
     * Buffer of the page started last; finishPage reads it, so calling finishPage before any
     * startPage throws NullPointerException.
     */
    private StringBuilder current;

    /**
     * Empty on purpose, so the framework constructor that needs the native backend never runs.
     */
    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        StringBuilder content = new StringBuilder();
        current = content;
        // PDF y runs up from the bottom while Canvas y runs down, so each y is flipped against the
        // page height: y 100 on an 842-high page is written as 742.0.
        int height = pageInfo.getPageHeight();
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                StringBuilder escaped = new StringBuilder();
                for (char c : text.toCharArray()) {
                    // Parentheses and backslash delimit PDF strings and get a backslash; other
                    // characters below 32 or above 126 become '?', so "a(é)" is written as a\(?\).
                    escaped.append(c == '(' || c == ')' || c == '\\' ? "\\" + c : c < 32 || c > 126 ? "?" : String.valueOf(c));
                }
                // The font size is rounded to whole points by %.0f; Locale.US keeps the decimal
                // separator a dot whatever the machine's locale.
                content.append(String.format(Locale.US, "BT /F1 %.0f Tf %.1f %.1f Td (%s) Tj ET\n",
                        paint.getTextSize(), x, height - y, escaped));
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                // The ranged overload delegates so both draw paths share the same escaping and
                // coordinate flip.
                drawText(text.substring(start, end), x, y, paint);
            }
        };
        // Page's constructor is not public, so it is called by reflection with the recording
        // canvas and the given page info.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pages.add(page.getInfo());
        contents.add(current.toString());
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        // Returns the live list field itself, so callers see pages finished later too.
        return pages;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        // Object numbers are fixed: 1 catalog, 2 page tree, 3 font, then page i is object 4+2i and
        // its content stream 5+2i; with two pages Kids reads "4 0 R 6 0 R".
        for (int i = 0; i < pages.size(); i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [ " + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.size(); i++) {
            PdfDocument.PageInfo info = pages.get(i);
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + info.getPageWidth() + " " + info.getPageHeight()
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            // Length counts characters; drawText emits only ASCII and writeTo encodes US-ASCII, so
            // characters equal bytes.
            objects.add("<< /Length " + contents.get(i).length() + " >>\nstream\n" + contents.get(i) + "endstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            // The offset is taken before the object is appended, so it points at "N 0 obj" as the
            // xref table requires; this holds only because every character is one byte.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        // The table has objects+1 entries because entry 0 is the head of the free list; each entry
        // line is exactly 20 bytes.
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        // startxref gives the offset of the "xref" keyword recorded just before the table was
        // written.
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void close() {
    }
}
