package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;

import java.util.Map;

/**
 * IoT类
 * (既可用来控制AI IoT设备，也可用来控制内部IoT设备)
 */
public interface IZJViewerIoT {


    // ================= 控制AI IoT相关方法 ==================


    /**
     * 搜索AI IoT设备
     *
     * @param maxTimeout   搜索超时时间
     */
    ITask searchAIIoT(int maxTimeout, final IResultCallback callback);


    /**
     * 获取AI IoT信息
     */
    ITask getAIIoTStatus(final IAIIoTStatusCallback callback);


    /**
     * 将AI IoT添加到网关
     *
     * @param aiIoTType   -{@link AIIoTTypeEnum}
     */
    ITask addAIIoTToHub(AIIoTTypeEnum aiIoTType, long resultCode, IResultCallback callback);


    /**
     * 从网关中移除AI IoT设备
     *
     * @param aiIoTType   -{@link AIIoTTypeEnum}
     */
    ITask removeAIIoTFromHub(AIIoTTypeEnum aiIoTType, long resultCode, IResultCallback callback);

    /**
     * 从网关中移除所有AI IoT设备列表
     */
    ITask removeAllAIIoTFromHub(IResultCallback callback);


    /**
     * 修改AI IoT在网关中的名称
     */
    ITask setAIIoTNameInHub(AIIoTTypeEnum aiIoTType, long resultCode, String newName, IResultCallback callback);

    /**
     * 修改AI IoT在网关中的开关状态
     */
    ITask setAIIoTOpenFlagInHub(AIIoTTypeEnum aiIoTType, long resultCode, boolean on, IResultCallback callback);


    /**
     * 修改AI IoT在网关中的参数
     */
    ITask setAIIoTPropInHub(AIIoTTypeEnum aiIoTType, long resultCode, String prop, IResultCallback callback);


    /**
     * 修改AI IoT在网关中的参数
     */
    ITask setAIIoTPropInHub(AIIoTTypeEnum aiIoTType, long resultCode, Map props, IResultCallback callback);


    /**
     * 控制AI IoT设备操作
     */
    ITask ctrlAIIotDevice(AIIoTTypeEnum aiIoTType, final long nResult, final String cmd, IResultCallback callback);


    /**
     * 获取AI IoT设备能力集
     *
     * @param productKey   产品key
     * @param abilityCode  设备能力编码
     * @param callback     回调
     */
    ITask getDeviceAbility(String productKey, final int abilityCode, IResultCallback callback);


    // ================= 控制内置IoT相关方法 ==================


    /**
     * 获取内置IoT设备信息
     */
    InnerIoTInfo getInnerIoTInfo();

    /**
     * 设置内部IoT设备状态
     */
    ITask setInIoTProp(AIIoTTypeEnum aiIoTType, long resultCode, String prop, IResultCallback callback);


    /**
     * 设置内部IoT设备状态
     *
     * @param aiIoTType   -{@link AIIoTTypeEnum}
     * @param props       -key-value形式的属性集合
     */
    ITask setInIoTProp(AIIoTTypeEnum aiIoTType, long resultCode, Map props, IResultCallback callback);


    /**
     * 设置内部IoT缺省开关
     */
    ITask setInIoTOpenFlag(AIIoTTypeEnum aiIoTType, long resultCode, boolean on, IResultCallback callback);


    /**
     * 设置内部IoT业务信息
     *
     * @param business   -内部IoT业务信息
     */
    ITask setInIoTBuss(AIIoTTypeEnum aiIoTType, long resultCode, String business, IResultCallback callback);


    /**
     * 获取IoT网关信息
     */
    IoTHubInfo getIoTHubInfo();

    /**
     * 获取IoT内部设备信息
     */
    InnerIoTBean getInnerIoTBean(AIIoTTypeEnum aiIoTType);


    /**
     * 获取IoT自定义类型设备信息
     */
    InnerIoTBean getCustomInnerIoTBean(final int resultCode);
}
