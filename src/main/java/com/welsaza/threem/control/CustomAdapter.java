package com.welsaza.threem.control;

import android.widget.BaseAdapter;

/**
 * Adapter type that BaseActivity.getAdapter returns; the screens build their own adapters.
 */
public abstract class CustomAdapter extends BaseAdapter {
}
