/*
 * A subclass of SuperscriptSpan that adds no behavior of its own.
 */
package com.zennonex.memento.widget.editor.span;

import android.text.style.SuperscriptSpan;

public class AreSuperscriptSpan extends SuperscriptSpan {

}
