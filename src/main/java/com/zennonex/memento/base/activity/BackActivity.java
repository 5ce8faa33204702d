/*
 * Abstract screen base that adds nothing beyond BaseActivity.
 */
package com.zennonex.memento.base.activity;

public abstract class BackActivity extends BaseActivity {
}
