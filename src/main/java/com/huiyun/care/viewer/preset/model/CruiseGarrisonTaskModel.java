package com.huiyun.care.viewer.preset.model;

import com.huiyun.care.viewer.preset.model.task.BaseCruiseTaskModel;

/**
 * Task of a PTZ cruise that guards its preset points (AIIoTTypeEnum.PTZ_CRUISE_GARRISON).
 */
public class CruiseGarrisonTaskModel extends BaseCruiseTaskModel {
}
