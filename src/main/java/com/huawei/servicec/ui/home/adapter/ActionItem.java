/*
 * Pairs a label with a ValueListener; SrRfcViewHolder's popup list calls onValue(null) on it when
 * its row is tapped.
 */
package com.huawei.servicec.ui.home.adapter;

import com.huawei.icarebaselibrary.callback.ValueListener;

/**
 * action item
 *
 */

public class ActionItem {

	private String label;
	private ValueListener action;

	public String getLabel() {
		return label;
	}

	public ValueListener getAction() {
		return action;
	}
}
