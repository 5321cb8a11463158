package com.braronex.chambers.activities;

/**
 * A business tile of the tour's grid (extras "sensorIds" and "from" = "grid"): the same screen as
 * ProximityBusinessInfo.
 */
public class BusinessNoDetectionActivity extends ProximityBusinessInfo {
}
