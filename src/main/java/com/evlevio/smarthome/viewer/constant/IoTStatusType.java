/*
 * Turns the integer status codes reported by IoT devices into enums, with one nested enum for each
 * kind of device. Each enum has intValue, which gives the code, and a static valueOfInt, which
 * does the reverse lookup. A code only means something once the device kind is known, because the
 * same number can appear in more than one enum. For example, 130 is UNLOCK in SHUTTER_MOTOR_STATUS
 * but ALLON in MULTISWITCH_STATUS, so the caller must pick the enum before decoding. Every lookup
 * falls back to its own UNAVAILABLE constant, code 255, for any number it does not list, so
 * decoding never returns null and never throws.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * IoT设备状态类型
 */
public enum IoTStatusType {
    /**
     * This is the outer enum's only constant, and 255 is also the fallback code that every nested
     * status enum below uses.
     */
    UNAVAILABLE(255);

    /**
     * Returns the code given at construction. For every constant in this file, passing that code
     * back to the matching valueOfInt returns the same constant, because each one is either listed
     * in a case or is UNAVAILABLE, which is what default returns.
     */
    public int intValue() {
        return value;
    }

    private int value;

    IoTStatusType(int _value) {
        this.value = _value;
    }

    /**
     * The switch has only a default branch, so every input returns UNAVAILABLE, 255 included.
     */
    public static IoTStatusType valueOfInt(int _value) {
        switch (_value) {
            default:
                return UNAVAILABLE;
        }
    }

    /**
     * The shutter motor codes run without gaps from 130 to 135.
     */
    public enum SHUTTER_MOTOR_STATUS {
        UNLOCK(130),
        LOCK(131),
        ON(132),
        OFF(133),
        STOP(134),
        CHECK(135),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        SHUTTER_MOTOR_STATUS(int _value) {
            this.value = _value;
        }

        /**
         * Matches each code exactly: 134 gives STOP, while 136, 0 or a negative number falls
         * through to UNAVAILABLE.
         */
        public static SHUTTER_MOTOR_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 130:
                    return UNLOCK;
                case 131:
                    return LOCK;
                case 132:
                    return ON;
                case 133:
                    return OFF;
                case 134:
                    return STOP;
                case 135:
                    return CHECK;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * Airflow codes 192 to 195 are not assigned, so CHECK is 196 rather than the code right after
     * NOTFLOW.
     */
    public enum AIRFLOW_SENSOR_STATUS {
        FLOW(190),
        NOTFLOW(191),
        CHECK(196),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        AIRFLOW_SENSOR_STATUS(int _value) {
            this.value = _value;
        }

        /**
         * A code in the gap, such as 193, has no case and returns UNAVAILABLE.
         */
        public static AIRFLOW_SENSOR_STATUS valueOfInt(int _value) {
            switch (_value) {

                case 190:
                    return FLOW;
                case 191:
                    return NOTFLOW;
                case 196:
                    return CHECK;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * There is only one live state here, so any value other than 200 decodes to UNAVAILABLE.
     */
    public enum TEMP_HUMI_STATUS {
        ONLINE(200),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        TEMP_HUMI_STATUS(int _value) {
            this.value = _value;
        }

        public static TEMP_HUMI_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 200:
                    return ONLINE;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * The valve codes are 180, 181 and 186, so CHECK sits apart from the open and close pair.
     */
    public enum BATTERY_VALVE_STATUS {
        OPEN(180),
        CLOSE(181),
        CHECK(186),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        BATTERY_VALVE_STATUS(int _value) {
            this.value = _value;
        }

        /**
         * Codes 182 to 185 have no case and map to UNAVAILABLE, as does any other code not listed.
         */
        public static BATTERY_VALVE_STATUS valueOfInt(int _value) {
            switch (_value) {

                case 180:
                    return OPEN;
                case 181:
                    return CLOSE;
                case 186:
                    return CHECK;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * There is a single live state at 173, and every other value decodes to UNAVAILABLE.
     */
    public enum INFRARED_SENSOR_STATUS {
        ONLINE(173),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        INFRARED_SENSOR_STATUS(int _value) {
            this.value = _value;
        }

        public static INFRARED_SENSOR_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 173:
                    return ONLINE;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * Codes run from 120 to 130 with no gaps. The channel states follow fixed offsets: ONn is 120
     * + n and OFFn is 124 + n, so ON3 is 123 and OFF2 is 126.
     */
    public enum MULTISWITCH_STATUS {
        ALLOFF(120),
        ON1(121),
        ON2(122),
        ON3(123),
        ON4(124),
        OFF1(125),
        OFF2(126),
        OFF3(127),
        OFF4(128),
        CHECK(129),
        ALLON(130),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        MULTISWITCH_STATUS(int _value) {
            this.value = _value;
        }

        /**
         * Looks up all eleven listed codes exactly. Code 130 gives ALLON here, but the same 130
         * decodes to UNLOCK through SHUTTER_MOTOR_STATUS.
         */
        public static MULTISWITCH_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 120:
                    return ALLOFF;
                case 121:
                    return ON1;
                case 122:
                    return ON2;
                case 123:
                    return ON3;
                case 124:
                    return ON4;
                case 125:
                    return OFF1;
                case 126:
                    return OFF2;
                case 127:
                    return OFF3;
                case 128:
                    return OFF4;
                case 129:
                    return CHECK;
                case 130:
                    return ALLON;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * The codes are 110, 111, 114, 115 and 116, and 112 and 113 are not assigned.
     */
    public enum JCAK_HVAC_STATUS {
        ON(110),
        OFF(111),
        OFF_INON(114),
        OFF_OFF(115),
        CHECK(116),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        JCAK_HVAC_STATUS(int _value) {
            this.value = _value;
        }

        /**
         * Codes 112 and 113, like any other code not listed, fall through to UNAVAILABLE.
         */
        public static JCAK_HVAC_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 110:
                    return ON;
                case 111:
                    return OFF;
                case 114:
                    return OFF_INON;
                case 115:
                    return OFF_OFF;
                case 116:
                    return CHECK;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * The codes 100, 101 and 102 are consecutive, and any other value decodes to UNAVAILABLE.
     */
    public enum ALARM_BEER_STATUS {
        ON(100),
        OFF(101),
        CHECK(102),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        ALARM_BEER_STATUS(int _value) {
            this.value = _value;
        }

        public static ALARM_BEER_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 100:
                    return ON;
                case 101:
                    return OFF;
                case 102:
                    return CHECK;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * The codes are 90, 91, 93 and 95, so 92 and 94 decode to UNAVAILABLE.
     */
    public enum ERG_STATUS {
        ALARM(90),
        LOWPOWER(91),
        ONLINE(93),
        POWERON(95),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        ERG_STATUS(int _value) {
            this.value = _value;
        }

        public static ERG_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 90:
                    return ALARM;
                case 91:
                    return LOWPOWER;
                case 93:
                    return ONLINE;
                case 95:
                    return POWERON;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * Uses the same layout as ERG_STATUS moved down by ten: ALARM is 80, LOWPOWER 81, ONLINE 83
     * and POWERON 85, so 82 and 84 decode to UNAVAILABLE.
     */
    public enum WATER_STATUS {
        ALARM(80),
        LOWPOWER(81),
        ONLINE(83),
        POWERON(85),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        WATER_STATUS(int _value) {
            this.value = _value;
        }

        public static WATER_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 80:
                    return ALARM;
                case 81:
                    return LOWPOWER;
                case 83:
                    return ONLINE;
                case 85:
                    return POWERON;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * The codes run without gaps from 70 to 75, with SWICHOFF at 72 and SWICHON at 74 on either
     * side of ONLINE at 73.
     */
    public enum PIR_STATUS {
        ALARM(70),
        LOWPOWER(71),
        SWICHOFF(72),
        ONLINE(73),
        SWICHON(74),
        POWERON(75),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        PIR_STATUS(int _value) {
            this.value = _value;
        }

        /**
         * Matches each code exactly: 74 returns SWICHON, and 76 or any other code not listed
         * returns UNAVAILABLE.
         */
        public static PIR_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 70:
                    return ALARM;
                case 71:
                    return LOWPOWER;
                case 72:
                    return SWICHOFF;
                case 73:
                    return ONLINE;
                case 74:
                    return SWICHON;
                case 75:
                    return POWERON;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * The codes are 60, 61 and 66, and 62 to 65 are not assigned.
     */
    public enum JACK_STATUS {
        ON(60),
        OFF(61),
        CHECK(66),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        JACK_STATUS(int _value) {
            this.value = _value;
        }

        public static JACK_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 60:
                    return ON;
                case 61:
                    return OFF;
                case 66:
                    return CHECK;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * The codes run from 50 to 54 and then 56, so 55 has no constant.
     */
    public enum CURTAIN_STATUS {
        OPEN(50),
        CLOSE(51),
        HALF(52),
        HALF_OPEN(53),
        HALF_CLOSE(54),
        CHECK(56),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        CURTAIN_STATUS(int _value) {
            this.value = _value;
        }

        /**
         * An input of 55 finds no case and returns UNAVAILABLE, and 53 returns HALF_OPEN.
         */
        public static CURTAIN_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 50:
                    return OPEN;
                case 51:
                    return CLOSE;
                case 52:
                    return HALF;
                case 53:
                    return HALF_OPEN;
                case 54:
                    return HALF_CLOSE;
                case 56:
                    return CHECK;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * The codes are 40, 41 and 43, so 42 decodes to UNAVAILABLE.
     */
    public enum LIGHT_SWITCH_STATUS {
        ON(40),
        OFF(41),
        CHECK(43),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        LIGHT_SWITCH_STATUS(int _value) {
            this.value = _value;
        }

        public static LIGHT_SWITCH_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 40:
                    return ON;
                case 41:
                    return OFF;
                case 43:
                    return CHECK;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * The codes run without gaps from 33 to 36, just above the 30 and 31 used by
     * GAS_SENSOR_STATUS.
     */
    public enum CO_SENSOR_STATUS {
        ALARM(33),
        ONLINE(34),
        LOWPOWER(35),
        POWER_OK(36),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        CO_SENSOR_STATUS(int _value) {
            this.value = _value;
        }

        public static CO_SENSOR_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 33:
                    return ALARM;
                case 34:
                    return ONLINE;
                case 35:
                    return LOWPOWER;
                case 36:
                    return POWER_OK;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * Only ALARM at 30 and ONLINE at 31 are live states.
     */
    public enum GAS_SENSOR_STATUS {
        ALARM(30),
        ONLINE(31),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        GAS_SENSOR_STATUS(int _value) {
            this.value = _value;
        }

        public static GAS_SENSOR_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 30:
                    return ALARM;
                case 31:
                    return ONLINE;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * The codes run without gaps from 20 to 23.
     */
    public enum SMOKE_TRANSDUCER_STATUS {
        ALARM(20),
        LOWPOWER(21),
        ONLINE(22),
        POWER_OK(23),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        SMOKE_TRANSDUCER_STATUS(int _value) {
            this.value = _value;
        }

        public static SMOKE_TRANSDUCER_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 20:
                    return ALARM;
                case 21:
                    return LOWPOWER;
                case 22:
                    return ONLINE;
                case 23:
                    return POWER_OK;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * 门磁连接状态类型
     */
    public enum DOOR_SWITCH_STATUS {
        /**
         * The codes run from 10 to 13 and then 15, so 14 has no constant and decodes to
         * UNAVAILABLE.
         */
        ALARM(10),
        LOWPOWER(11),
        OFF(12),
        ONLINE(13),
        POWER_OK(15),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        DOOR_SWITCH_STATUS(int _value) {
            this.value = _value;
        }

        public static DOOR_SWITCH_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 10:
                    return ALARM;
                case 11:
                    return LOWPOWER;
                case 12:
                    return OFF;
                case 13:
                    return ONLINE;
                case 15:
                    return POWER_OK;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * The constants are declared out of numeric order, with OPEN at 8 first. The lookup goes by
     * code, so the declaration order only affects ordinal() and the order of values().
     */
    public enum DOORBELL_STATUS {
        OPEN(8),
        LOWPOWER(3),
        POWER_OK(5),
        ONLINE(6),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        DOORBELL_STATUS(int _value) {
            this.value = _value;
        }

        /**
         * An input of 8 returns OPEN, while 4, 7 or any other code not listed returns UNAVAILABLE.
         */
        public static DOORBELL_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 8:
                    return OPEN;
                case 3:
                    return LOWPOWER;
                case 5:
                    return POWER_OK;
                case 6:
                    return ONLINE;
                default:
                    return UNAVAILABLE;
            }
        }
    }

    /**
     * 遥控器连接状态类型
     */
    public enum REMOTE_CTRL_STATUS {
        /**
         * The codes start at 0, so 0 is a real state here (SET_DEFENCE). Only 255 or a code not
         * listed yields UNAVAILABLE.
         */
        SET_DEFENCE(0),
        CLEAR_DEFENCE(1),
        SOS(2),
        SET_HOMEDEFENCE(3),
        UNAVAILABLE(255);

        public int intValue() {
            return value;
        }

        private int value;

        REMOTE_CTRL_STATUS(int _value) {
            this.value = _value;
        }

        /**
         * An input of 3 returns SET_HOMEDEFENCE, and 4 or -1 returns UNAVAILABLE.
         */
        public static REMOTE_CTRL_STATUS valueOfInt(int _value) {
            switch (_value) {
                case 0:
                    return SET_DEFENCE;
                case 1:
                    return CLEAR_DEFENCE;
                case 2:
                    return SOS;
                case 3:
                    return SET_HOMEDEFENCE;
                default:
                    return UNAVAILABLE;
            }
        }
    }


}
