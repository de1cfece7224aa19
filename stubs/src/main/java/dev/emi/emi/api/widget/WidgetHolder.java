// Stand-in for EMI's WidgetHolder (host code that cannot be had here).
package dev.emi.emi.api.widget;

public class WidgetHolder {
}
