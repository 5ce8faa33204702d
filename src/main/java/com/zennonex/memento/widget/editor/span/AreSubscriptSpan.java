/*
 * A subclass of SubscriptSpan that adds no behavior of its own.
 */
package com.zennonex.memento.widget.editor.span;

import android.text.style.SubscriptSpan;

public class AreSubscriptSpan extends SubscriptSpan {

}
