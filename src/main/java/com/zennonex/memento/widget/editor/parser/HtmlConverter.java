/*
 * Converts note HTML to editor text with spans and back again. On load, toDisplayHtml rewrites
 * inline font-size styles into custom size tags, adjusts line breaks, applies the night-theme
 * colour and, below API 24, turns colour spans into font tags; HtmlParser then builds the spans,
 * and the link variant adds clickable URL spans over the plain text. On save, spannedToHtml walks
 * paragraph spans, then lines, then character-style runs, emitting tags for each. restoreSizeTags
 * then folds the size tags back into font-size styles and undoes the night-theme colour swap. Both
 * directions read the night-theme setting from SettingsStore, so they must see the same value for
 * colours to round-trip.
 */
package com.zennonex.memento.widget.editor.parser;

import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.widget.editor.span.ClickableUrlSpan;
import com.zennonex.memento.widget.editor.span.RichBulletSpan;
import com.zennonex.memento.widget.editor.span.RichQuoteSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Html转换类
 */
public final class HtmlConverter {

    /**
     * Matches http, https, ftp or file URLs; the last character class leaves out . , ; : ! ? so
     * trailing sentence punctuation is not part of the link.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");

    /**
     * 将html转化成android的SpannableStringBuilder类型. Url信息会在如下方法 {@link #htmlToSpannableWithLinks } 转化
     *
     * @see #htmlToSpannableWithLinks
     */
    public static SpannableStringBuilder htmlToSpannable(String html, int deviceWidth, boolean log) {
        html = toDisplayHtml(html);
        Spanned spanned = HtmlParser.fromHtml(html, 1, new NullImageGetter(), new CustomTagHandler(deviceWidth), log);
        return new SpannableStringBuilder(spanned);
    }

    /**
     * 将html转换成android的Spanned类型
     *
     * @see #htmlToSpannable
     */
    public static Spanned htmlToSpannableWithLinks(String html, int deviceWidth, final UrlClickListener listener, boolean log) {
        html = toDisplayHtml(html);
        Spanned spanned = HtmlParser.fromHtml(html, 1, new NullImageGetter(), new CustomTagHandler(deviceWidth), log);
        SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);
        // Matching runs on the plain text rather than the HTML, so matcher offsets are character
        // offsets into spannable and markup never interrupts a URL.
        final String content = spannable.toString();
        Matcher matcher = URL_PATTERN.matcher(content);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            final String url = content.substring(start, end);

            spannable.setSpan(new ClickableUrlSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onUrlClick(url);
                    }
                }
            }, start, url.length() + start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 将html转化成EditText显示的格式
     */
    public static String toDisplayHtml(String html) {
        // Null or empty input returns "" before any rewriting or settings lookup.
        if (TextUtils.isEmpty(html)) {
            return "";
        }

        // A span styled with both colour and font-size, whose text is wrapped only in non-span
        // tags, becomes a colour span around a size tag. Example: <span
        // style="color:#ff0000;font-size:18px"><b>Hi</b></span> becomes <span
        // style="color:#ff0000"><size text-size="18"><b>Hi</b></size></span>.
        String regex = "<span style=\"color:([^\"]+);font-size:(\\d+)px\">((<((?!span)[a-z])+>)*)([^>]+)((</((?!span)[a-z])+>)*)</span>";
        String replacement = "<span style=\"color:$1\"><size text-size=\"$2\">$3$6$7</size></span>";
        html = html.replaceAll(regex, replacement);

        // Handles font-size at the end of a longer style around exactly one tagged run; the
        // declarations before it, including their trailing semicolon, stay as the span's style.
        regex = "<span style=\"([^>]*)(font-size:(\\w+)+px)\">(<[^/]*>)([^>]*)(</[^\\s]*>)</span>";
        replacement = "<span style=\"$1\"><size text-size=\"$3\">$4$5$6</size></span>";
        html = html.replaceAll(regex, replacement);

        // Same as the previous pass but for content with no tags; the style prefix may be empty,
        // leaving style="" on the outer span.
        regex = "<span style=\"([^>]*)font-size:(\\w+)+px\">([^>]*)</span>";
        replacement = "<span style=\"$1\"><size text-size=\"$2\">$3</size></span>";
        html = html.replaceAll(regex, replacement);

        regex = "<span style=\"font-size:(\\w+)+px\">([^>]*)</span>";
        replacement = "<size text-size=\"$1\">$2</size>";
        html = html.replaceAll(regex, replacement);

        // A <br> beside a block tag becomes a plain newline, which HTML parsing treats as
        // whitespace, so only the block tag separates the lines; restoreSizeTags re-inserts the
        // <br> between paragraphs on save.
        html = html.replaceAll("</li><br>", "</li>\n");
        html = html.replaceAll("</p><br>", "</p>\n");
        html = html.replaceAll("<br><li>", "\n<li>");
        html = html.replaceAll("<br><p>", "\n<p>");

        // In night theme the stored dark text colour is swapped, case-insensitively, for a light
        // one; restoreSizeTags swaps it back on save.
        if (SettingsStore.getInstance().useNightTheme()) {
            html = html.replaceAll("(?i)color:#333333", "color:#BBBBBB");
        }

        // On API levels below 24 only, colour spans are further rewritten as font tags.
        if (Build.VERSION.SDK_INT < 24) {
            html = convertColorSpansToFont(html);
        }
        return html;
    }

    /**
     * Only spans whose style is just a 7-character colour, such as #ff0000, optionally followed by
     * a semicolon, are converted. The first pass handles content wrapped in one tag pair and the
     * second handles bare text; spans with more declarations are left as spans.
     */
    private static String convertColorSpansToFont(String html) {
        String regex = "<span style=\"color:([^\"]{7});?\">(<[^/]*>)([^>]*)(</[^\\s]*>)</span>";
        String replacement = "<font color=\"$1\">$2$3$4</font>";
        String newHtml = html.replaceAll(regex, replacement);

        regex = "<span style=\"color:([^\"]{7});?\">([^>]*)</span>";
        replacement = "<font color=\"$1\">$2</font>";
        newHtml = newHtml.replaceAll(regex, replacement);
        return newHtml;
    }

    /**
     * 将Spanned转化成Html
     */
    public static String spannedToHtml(Spanned spanned) {
        StringBuilder html = new StringBuilder();
        // The raw markup still holds unquoted size tags from appendRuns; restoreSizeTags turns
        // them into font-size styles before trimBlockBreaks runs.
        appendParagraphs(html, spanned);
        return trimBlockBreaks(restoreSizeTags(html.toString()));
    }

    /**
     * Reverses toDisplayHtml's size rewriting. appendRuns writes size tags unquoted
     * (text-size=18), which is why these patterns use bare digits. The merging patterns for
     * specific nestings run first, and any size tags left after them are converted one tag at a
     * time.
     */
    private static String restoreSizeTags(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }

        // Matches the nesting appendRuns produces, where the size tag sits inside the colour span.
        // Example: <span style="color:#ff0000"><size text-size=18>Hi</size></span> becomes <span
        // style="color:#ff0000;font-size:18px">Hi</span>.
        String regex = "<span style=\"color:([^\"]+)\">((<((?!size)[a-z])+>)*)<size text-size=(\\d+)>([^>]+)</size>((</((?!size)[a-z])+>)*)</span>";
        String replacement = "<span style=\"color:$1;font-size:$5px\">$2$6$7</span>";
        html = html.replaceAll(regex, replacement);

        // Handles a size tag wrapped around a styled span that holds one tagged run, moving
        // font-size into that span's style.
        regex = "<size text-size=(\\d+)><span style=\"([^\"]+)\">(<[^/]*>)([^>]*)(</[^\\s]*>)</span></size>";
        replacement = "<span style=\"$2;font-size:$1px\">$3$4$5</span>";
        html = html.replaceAll(regex, replacement);

        regex = "<span style=\"color:([^\"]+)\"><size text-size=(\\d+)>(<[^/]*>)([^>]*)(</[^\\s]*>)</size></span>";
        replacement = "<span style=\"color:$1;font-size:$2px\">$3$4$5</span>";
        html = html.replaceAll(regex, replacement);

        // A size tag around exactly one tag pair becomes a font-size span.
        regex = "<size text-size=(\\d+)+>(<[^/]*>)([^>]*)(</[^\\s]*>)</size>";
        replacement = "<span style=\"font-size:$1px\">$2$3$4</span>";
        html = html.replaceAll(regex, replacement);

        // The remaining opening and closing size tags are replaced separately, regardless of what
        // they enclose. Example: <size text-size=14>a<b>b</b></size> becomes <span
        // style="font-size:14px">a<b>b</b></span>.
        regex = "<size text-size=(\\d+)+>";
        replacement = "<span style=\"font-size:$1px\">";
        html = html.replaceAll(regex, replacement);

        regex = "</size>";
        replacement = "</span>";
        html = html.replaceAll(regex, replacement);

        regex = "([^><]*)<size text-size=(\\d+)+>(.*)</size>";
        replacement = "$1<span style=\"font-size:$2px\">$3</span>";
        html = html.replaceAll(regex, replacement);

        // A colour span directly containing a font-size span, as left by the piecewise step, is
        // merged into one span carrying both declarations.
        regex = "<span style=\"color:([^\"]+)\">((<((?!span)[a-z])+>)*)<span style=\"font-size:(\\d+)px\">([^>]+)</span>((</((?!span)[a-z])+>)*)</span>";
        replacement = "<span style=\"color:$1;font-size:$5px\">$2$6$7</span>";
        html = html.replaceAll(regex, replacement);

        regex = "<span style=\"color:([^\"]+)\"><span style=\"font-size:(\\d+)px\">((<((?!span)[a-z])+>)*)([^>]+)((</((?!span)[a-z])+>)*)</span></span>";
        replacement = "<span style=\"color:$1;font-size:$2px\">$3$6$7</span>";
        html = html.replaceAll(regex, replacement);

        // Adjacent paragraphs get a <br> between them, matching the </p><br> that toDisplayHtml
        // turns into a newline on load.
        html = html.replaceAll("</p><p>", "</p><br><p>");

        // Undoes the night-theme swap from toDisplayHtml so the stored colour is always the dark
        // one.
        if (SettingsStore.getInstance().useNightTheme()) {
            html = html.replaceAll("(?i)color:#BBBBBB", "color:#333333");
            html = html.replaceAll("(?i)color:#BBBBBB", "color:#333333");
        }
        return html;
    }

    /**
     * Splits the text at every ParagraphStyle boundary and, for each segment, chooses list, quote,
     * aligned or plain output from the first paragraph span found there.
     */
    private static void appendParagraphs(StringBuilder html, Spanned text) {
        int next;
        // set after a list, quote or aligned block; text following such a block gets a line break
        boolean afterBlock = false;
        for (int i = 0; i < text.length(); i = next) {
            next = text.nextSpanTransition(i, text.length(), ParagraphStyle.class);
            // After a block, following text needs its own <br> to start a new line, unless the
            // segment is empty or begins with a newline, since that newline already produces a
            // break.
            if (afterBlock) {
                CharSequence chars = text.subSequence(i, next);
                String string = chars.toString();
                if (!TextUtils.isEmpty(string) && !"\n".equals(string) && !string.startsWith("\n")) {
                    html.append("<br>");
                }
            }
            ParagraphStyle[] paragraphs = text.getSpans(i, next, ParagraphStyle.class);
            if (paragraphs.length > 0) {
                if (paragraphs[0] instanceof RichBulletSpan) {
                    appendBullets(html, text, i, next);
                    afterBlock = true;
                } else if (paragraphs[0] instanceof RichQuoteSpan) {
                    appendQuotes(html, text, i, next);
                    afterBlock = true;
                } else if (paragraphs[0] instanceof AlignmentSpan.Standard) {
                    appendAlignedParagraphs(html, text, i, next);
                    afterBlock = true;
                } else {
                    appendLines(html, text, i, next, false);
                    afterBlock = false;
                }
            } else {
                appendLines(html, text, i, next, false);
                afterBlock = false;
            }
        }
    }

    /**
     * Splits the range at BulletSpan boundaries and opens one <li> per bullet span covering each
     * piece, closing the same number after it. Lines inside are written with withinHtml true, so
     * their newlines produce no <br>.
     */
    private static void appendBullets(StringBuilder html, Spanned text, int start, int end) {
        int next;
        for (int i = start; i < end; i = next) {
            next = text.nextSpanTransition(i, end, BulletSpan.class);
            BulletSpan[] bullets = text.getSpans(i, next, BulletSpan.class);
            for (BulletSpan b : bullets) {
                html.append("<li>");
            }
            appendLines(html, text, i, next, true);
            for (BulletSpan b : bullets) {
                html.append("</li>");
            }
        }
    }

    /**
     * Writes at most one <p> per piece, taken from the first alignment span found, and one
     * matching </p>, however many alignment spans overlap.
     */
    private static void appendAlignedParagraphs(StringBuilder html, Spanned text, int start, int end) {
        int next;
        for (int i = start; i < end; i = next) {
            next = text.nextSpanTransition(i, end, BulletSpan.class);
            AlignmentSpan.Standard[] paragraphs = text.getSpans(i, next, AlignmentSpan.Standard.class);
            boolean isFirst = true;
            for (AlignmentSpan.Standard paragraph : paragraphs) {
                if (isFirst) {
                    html.append(alignmentTag(paragraph));
                    isFirst = false;
                }
            }
            appendLines(html, text, i, next, true);
            isFirst = true;
            for (AlignmentSpan.Standard paragraph : paragraphs) {
                if (isFirst) {
                    html.append("</p>");
                    isFirst = false;
                }
            }
        }
    }

    /**
     * ALIGN_OPPOSITE is written as right; ALIGN_NORMAL and any other value fall through to left.
     */
    private static String alignmentTag(AlignmentSpan.Standard alignedSpan) {
        if (alignedSpan.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
            return "<p style=\"text-align:center\">";
        } else if (alignedSpan.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
            return "<p style=\"text-align:right\">";
        } else {
            return "<p style=\"text-align:left\">";
        }
    }

    /**
     * Works like appendBullets, with one <blockquote> pair per quote span covering each piece.
     */
    private static void appendQuotes(StringBuilder html, Spanned text, int start, int end) {
        int next;
        for (int i = start; i < end; i = next) {
            next = text.nextSpanTransition(i, end, QuoteSpan.class);
            QuoteSpan[] quotes = text.getSpans(i, next, QuoteSpan.class);
            for (QuoteSpan q : quotes) {
                html.append("<blockquote>");
            }
            appendLines(html, text, i, next, true);
            for (QuoteSpan q : quotes) {
                html.append("</blockquote>");
            }
        }
    }

    /**
     * Cuts the range at newlines and hands each line to appendRuns along with the count of
     * newlines that follow it, which are excluded from the text. Example: "ab\n\ncd" over 0..6
     * gives appendRuns(0, 2, nl=2) and then appendRuns(4, 6, nl=0).
     */
    private static void appendLines(StringBuilder html, Spanned text, int start, int end, boolean withinHtml) {
        int next;
        for (int i = start; i < end; i = next) {
            // TextUtils.indexOf returns -1 when no newline remains, so the rest of the range
            // becomes one line.
            next = TextUtils.indexOf(text, '\n', i, end);
            if (next < 0) {
                next = end;
            }
            int nl = 0;
            while (next < end && text.charAt(next) == '\n') {
                next++;
                nl++;
            }
            appendRuns(html, text, i, next - nl, nl, withinHtml);
        }
    }

    /**
     * Splits a line at CharacterStyle boundaries. For each run it opens tags in a fixed order
     * (b/i, u, colour span, del, size), writes the escaped text and closes them in reverse order,
     * so every run is self-contained and correctly nested.
     */
    private static void appendRuns(StringBuilder html, Spanned text, int start, int end, int newLines, boolean withinHtml) {
        int next;
        for (int i = start; i < end; i = next) {
            boolean isBoldOpened = false;
            boolean isItalicOpened = false;
            boolean isUnderlineOpened = false;
            boolean isColorOpened = false;
            boolean isStrikeOpened = false;
            boolean isSizeOpened = false;
            // Set when italic is opened before bold; it selects the closing order so </b> comes
            // before </i> in that case.
            boolean isUnderlineFirst = false;

            next = text.nextSpanTransition(i, end, CharacterStyle.class);

            StyleSpan[] styleSpans = text.getSpans(i, next, StyleSpan.class);
            if (styleSpans != null && styleSpans.length > 0) {
                for (int j = styleSpans.length - 1; j >= 0; j--) {
                    StyleSpan span = styleSpans[j];
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    // Zero-length spans left behind by editing are skipped so they produce no
                    // empty tags.
                    if (spanEnd == spanStart) {
                        // span is empty
                        continue;
                    }
                    if ((span.getStyle() & Typeface.BOLD) != 0 && !isBoldOpened) {
                        boolean isEmpty = text.getSpanStart(span) == text.getSpanEnd(span);
                        if (!isEmpty) {
                            isBoldOpened = true;
                            html.append("<b>");
                            if (!isItalicOpened) {
                                isUnderlineFirst = false;
                            }
                        }
                    } else if ((span.getStyle() & Typeface.ITALIC) != 0 && !isItalicOpened) {
                        boolean isEmpty = text.getSpanStart(span) == text.getSpanEnd(span);
                        if (!isEmpty) {
                            isItalicOpened = true;
                            html.append("<i>");
                            if (!isBoldOpened) {
                                isUnderlineFirst = true;
                            }
                        }
                    }
                }
            }

            UnderlineSpan[] underlineSpans = text.getSpans(i, next, UnderlineSpan.class);
            if (underlineSpans != null && underlineSpans.length > 0) {
                // At most one <u> is written per run; scanning from the end, the first non-empty
                // span found is used.
                for (int j = underlineSpans.length - 1; j >= 0; j--) {
                    UnderlineSpan span = underlineSpans[j];
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    if (spanEnd == spanStart) {
                        // span is empty
                        continue;
                    }
                    html.append("<u>");
                    isUnderlineOpened = true;
                    break;
                }
            }

            ForegroundColorSpan[] foregroundSpans = text.getSpans(i, next, ForegroundColorSpan.class);
            if (foregroundSpans != null && foregroundSpans.length > 0) {
                // When several colours overlap, the colour of the last non-empty span in getSpans
                // order is used; the # prefix is added here around ResourceUtils.colorToHex.
                for (int j = foregroundSpans.length - 1; j >= 0; j--) {
                    ForegroundColorSpan span = foregroundSpans[j];
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    if (spanEnd == spanStart) {
                        // span is empty
                        continue;
                    }
                    String format = String.format("<span style=\"color:#%s\">", ResourceUtils.colorToHex(span.getForegroundColor()));
                    html.append(format);
                    isColorOpened = true;
                    break;
                }
            }

            StrikethroughSpan[] strikeSpans = text.getSpans(i, next, StrikethroughSpan.class);
            if (strikeSpans != null && strikeSpans.length > 0) {
                for (int j = strikeSpans.length - 1; j >= 0; j--) {
                    StrikethroughSpan span = strikeSpans[j];
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    if (spanEnd == spanStart) {
                        // span is empty
                        continue;
                    }
                    html.append("<del>");
                    isStrikeOpened = true;
                    break;
                }
            }

            AbsoluteSizeSpan[] sizeSpans = text.getSpans(i, next, AbsoluteSizeSpan.class);
            if (sizeSpans != null && sizeSpans.length > 0) {
                for (int j = sizeSpans.length - 1; j >= 0; j--) {
                    AbsoluteSizeSpan span = sizeSpans[j];
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    if (spanEnd == spanStart) {
                        // span is empty
                        continue;
                    }
                    int size = span.getSize();
                    // The pixel size is converted with DeviceUtils.px2dp and truncated by the int
                    // cast, then written unquoted in the form restoreSizeTags expects.
                    size = (int) DeviceUtils.px2dp(MementoApplication.getInstance(), size);
                    String format = String.format("<size text-size=%s>", size);
                    html.append(format);
                    isSizeOpened = true;
                    break;
                }
            }

            CharacterStyle[] actualSpans = text.getSpans(i, next, CharacterStyle.class);
            appendEscaped(html, text, i, next);

            // Each closing tag is written only if its opening tag was written for this run,
            // keeping the output balanced.
            if (sizeSpans != null && sizeSpans.length > 0 && isSizeOpened) {
                html.append("</size>");
            }
            if (strikeSpans != null && strikeSpans.length > 0 && isStrikeOpened) {
                html.append("</del>");
            }
            if (foregroundSpans != null && foregroundSpans.length > 0 && isColorOpened) {
                html.append("</span>");
            }
            if (underlineSpans != null && underlineSpans.length > 0 && isUnderlineOpened) {
                html.append("</u>");
            }
            if (isUnderlineFirst) {
                if (isBoldOpened && isBoldOpened) {
                    html.append("</b>");
                }
                if (isItalicOpened && isItalicOpened) {
                    html.append("</i>");
                }
            } else {
                if (isItalicOpened && isItalicOpened) {
                    html.append("</i>");
                }
                if (isBoldOpened && isBoldOpened) {
                    html.append("</b>");
                }
            }
        }

        // Newlines become <br> only outside lists, quotes and aligned paragraphs, where the block
        // tags already separate lines.
        if (!withinHtml) {
            for (int i = 0; i < newLines; i++) {
                html.append("<br>");
            }
        }
    }


    /**
     * Angle brackets become entities so that typed text is not read back as tags.
     */
    private static void appendEscaped(StringBuilder html, CharSequence text, int start, int end) {
        String textString = text.subSequence(start, end).toString();
        // Spaces become &nbsp; so runs of spaces survive the round trip through HTML.
        html.append(text.subSequence(start, end).toString()
                .replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;")
                .replaceAll(" ", "&nbsp;")
        );
    }

    /**
     * Removes one <br> immediately after a closing list or blockquote tag.
     */
    private static String trimBlockBreaks(String html) {
        html = html.replaceAll("</ul>(<br>)?", "</ul>");
        html = html.replaceAll("</blockquote>(<br>)?", "</blockquote>");
        return html;
    }

    /**
     * Url点击回调
     */
    public interface UrlClickListener {
        /**
         * Receives the URL text exactly as matched in the displayed content.
         */
        void onUrlClick(String url);
    }
}
