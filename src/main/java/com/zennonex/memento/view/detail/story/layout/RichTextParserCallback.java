/*
 * Adapts HtmlConverter's URL click callback to one RichTextView, so each tapped URL goes unchanged
 * to that view's openLink; instances come only from the static create method.
 */
package com.zennonex.memento.view.detail.story.layout;

import com.zennonex.memento.widget.editor.parser.HtmlConverter;

final class RichTextParserCallback implements HtmlConverter.UrlClickListener {
    private final RichTextView textView;

    private RichTextParserCallback(RichTextView textView) {
        this.textView = textView;
    }

    public static HtmlConverter.UrlClickListener create(RichTextView textView) {
        return new RichTextParserCallback(textView);
    }

    @Override
    public void onUrlClick(String url) {
        textView.openLink(url);
    }
}
