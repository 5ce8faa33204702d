package com.zennonex.memento.widget.editor.span;

import android.text.style.LeadingMarginSpan;

// 列表项缩进使用的LeadingMarginSpan
public interface ListMarginSpan extends LeadingMarginSpan {

}
