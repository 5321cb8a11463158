/*
 * An empty class with no fields or methods beyond the defaults.
 */
package com.braronex.chambers.models.items;

public class DashboardItem {
}
