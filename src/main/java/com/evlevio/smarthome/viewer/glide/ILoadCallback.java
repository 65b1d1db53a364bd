package com.evlevio.smarthome.viewer.glide;

/**
 * Load callback carried by the Glide image models.
 */
public interface ILoadCallback {
}
