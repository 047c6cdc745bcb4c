/*
 * Holds the widget given at construction for subclasses to reach.
 */
package com.evnonex.framework.servlet;

public class WidgetObject {
	protected Widget widget;

	public WidgetObject(Widget widget) {
		this.widget = widget;
	}

	public Widget getWidget() {
		return widget;
	}
}
