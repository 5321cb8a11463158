/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.braronex.chambers.models.items;

public class NotificationResponse {
}
