/*
 * Declares a tab screen that adds nothing to TabContentBaseActivity.
 */
package com.welsaza.threem.activity;

public class FoxitReader extends TabContentBaseActivity {
}
