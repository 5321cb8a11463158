/*
 * An empty class with no fields, so it carries no data.
 */
package com.braronex.chambers.models.pojo.response;

public class LiveMusicResponse {
}
