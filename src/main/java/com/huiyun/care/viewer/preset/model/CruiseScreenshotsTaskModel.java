package com.huiyun.care.viewer.preset.model;

import com.huiyun.care.viewer.preset.model.task.BaseCruiseTaskModel;

/**
 * Task of a PTZ cruise that takes snapshots at its preset points (AIIoTTypeEnum.PTZ_CRUISE_CAPTURE).
 */
public class CruiseScreenshotsTaskModel extends BaseCruiseTaskModel {
}
