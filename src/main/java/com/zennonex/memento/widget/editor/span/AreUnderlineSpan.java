/*
 * A subclass of UnderlineSpan that adds no behavior of its own.
 */
package com.zennonex.memento.widget.editor.span;

import android.text.style.UnderlineSpan;

public class AreUnderlineSpan extends UnderlineSpan {

}
