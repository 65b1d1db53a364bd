/*
 * Maps device type codes to constants. intValue returns the stored code, and valueOfInt turns a
 * code back into its constant.
 */
package com.evlevio.smarthome.viewer.constant;

public enum DeviceTypeEnum {
    CAMERA(1),
    DOORBELL_SPLIT(2),
    DOORBELL_SINGLE(3),
    NVR(4),
    EDR(5),
    SOLAR_PANEL(6),
    GATEWAY(7),
    PICTURE_DOORBELL(9),
    AI_DOG(10),
    AI_BOX(3103);

    private int value;

    DeviceTypeEnum(final int value){
        this.value = value;
    }

    public int intValue(){
        return this.value;
    }

    public static DeviceTypeEnum valueOfInt(final int type){
        switch (type) {
            //这样设计对中间有断口的编码可以这么处理
            case 1: {return CAMERA;}
            case 2: {return DOORBELL_SPLIT;}
            case 3: {return DOORBELL_SINGLE;}
            case 4: {return NVR;}
            case 5: {return EDR;}
            case 6: {return SOLAR_PANEL;}
            case 7: {return GATEWAY;}
            case 9: {return PICTURE_DOORBELL;}
            case 10: {return AI_DOG;}
            case 3103:{return AI_BOX;}
        }

        // Any unlisted code, including 8, 0 and negatives, returns CAMERA, so from the result
        // alone an unlisted code looks the same as a real code 1.
        return CAMERA;
    }

}
