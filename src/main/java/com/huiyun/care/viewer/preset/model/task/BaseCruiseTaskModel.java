package com.huiyun.care.viewer.preset.model.task;

/**
 * Parent of the cruise task models that a PTZ cruise IoT's JSON parameter is parsed into.
 */
public class BaseCruiseTaskModel {
}
