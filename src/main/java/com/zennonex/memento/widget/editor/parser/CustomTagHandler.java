/*
 * Plays two roles: as Html.TagHandler it turns size tags into spans, and as ContentHandler it sits
 * between the XML reader and the platform's handler, copying each element's attributes before
 * forwarding every event unchanged. The swap happens inside the first handleTag call, so the
 * attributes of that first element are never seen, which HtmlParser covers with a leading dummy
 * tag. Its state, the forwarding target and the stack of open size tags, lasts for the life of the
 * instance.
 */
package com.zennonex.memento.widget.editor.parser;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.zennonex.memento.util.DeviceUtils;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads the size tags that HtmlConverter.toDisplayHtml writes, for example
 * {@code <size text-size="18">}, into AbsoluteSizeSpans. The platform's tag handler gets no
 * attributes, so on its first tag this handler puts itself in front of the parser's content
 * handler and keeps the attributes of each element as it passes.
 */
public class CustomTagHandler implements Html.TagHandler, ContentHandler {

    /**
     * Added to every size, in dp; the font's size difference.
     */
    private final int sizeDiff;
    /**
     * The platform's own handler; null until the first handleTag installs this object in front of
     * it, and every ContentHandler method forwards to it.
     */
    private ContentHandler target;
    /**
     * Copy of the most recent element's attributes, of any tag.
     */
    private Attributes lastAttributes;
    /**
     * Open size tags, innermost on top, each holding the text offset where it began and its size
     * in dp.
     */
    private final Deque<int[]> openSizes = new ArrayDeque<>();

    public CustomTagHandler(int sizeDiff) {
        this.sizeDiff = sizeDiff;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Installed only once, on the first tag of any kind.
        if (target == null) {
            target = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
        }
        // Other tags the platform does not know add nothing, though their events still pass
        // through this object.
        if (!"size".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            // This is the size tag's own attributes, since the platform calls handleTag from
            // within the startElement that just stored them.
            String value = lastAttributes == null ? null : lastAttributes.getValue("text-size");
            // A missing or unreadable size leaves the text at the editor's own size.
            int size = value == null ? 0 : IntLiteralParser.parseIntLiteral(value.trim(), 0);
            // Nested tags pair with the nearest opening: in a size 18 tag that contains a size 12
            // tag, the inner close pops 12 and the outer close pops 18.
            openSizes.push(new int[]{output.length(), size});
        } else if (!openSizes.isEmpty()) {
            int[] open = openSizes.pop();
            int start = open[0];
            int end = output.length();
            // Size 0 or an empty range adds no span.
            if (open[1] > 0 && start < end) {
                // Example: size 18 with sizeDiff 2 gives a span of 20 dp converted to px over the
                // text written since the tag opened.
                int px = DeviceUtils.dp2px(HtmlParser.context, open[1] + sizeDiff);
                output.setSpan(new AbsoluteSizeSpan(px), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        target.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        target.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        target.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        target.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        target.endPrefixMapping(prefix);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // SAX only guarantees the Attributes object during this call, so it is copied, and before
        // forwarding, because forwarding is what makes the platform call handleTag, which reads
        // it.
        lastAttributes = new AttributesImpl(atts);
        target.startElement(uri, localName, qName, atts);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        target.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        target.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        target.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        this.target.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        target.skippedEntity(name);
    }
}
