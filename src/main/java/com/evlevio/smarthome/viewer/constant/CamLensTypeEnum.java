package com.evlevio.smarthome.viewer.constant;

/**
 * 镜头类型
 */
public enum CamLensTypeEnum {

    //普通镜头
    NORMAL(0),
    //360鱼眼
    LENS_360(1),
    //720全景
    LENS_720(2),
    //360不裁剪
    NO_CROP360(3);

    private int value;

    private CamLensTypeEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static CamLensTypeEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return LENS_360;
            case 2:
                return LENS_720;
            case 3:
                return NO_CROP360;
            default:
                return NORMAL;
        }
    }

    //Callers may pass the already mapped enum (LensBean.getLensType()); it is returned as is.
    public static CamLensTypeEnum valueOfInt(CamLensTypeEnum lensType) {
        return lensType == null ? NORMAL : lensType;
    }
}
