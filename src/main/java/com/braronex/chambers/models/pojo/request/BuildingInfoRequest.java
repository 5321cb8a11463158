/*
 * An empty class: no fields, no methods, no data.
 */
package com.braronex.chambers.models.pojo.request;

public class BuildingInfoRequest {
}
