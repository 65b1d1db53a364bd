package com.evlevio.smarthome.viewer.api.purchase.impl;

import com.evlevio.smarthome.viewer.api.purchase.bean.RedeemCodeBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.ChangeOwnerReq;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.ChangeOwnerResp;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.DeviceShareQRReq;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.DeviceShareQRResp;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.FreePackageRespBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.GetFreePackageCountRespbean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.GetGoodsNameResp;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.GetPackageNameRespBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.OwnerChangeQRReq;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.OwnerChangeQRResp;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.PaidReqBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.PaidRespBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.PurchaseFreePackageReqBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.PurchaseFreePackageRespBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.RedeemCodeReq;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.ShareToGroupReq;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.ShareToGroupResp;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.SubReqBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.SubRespBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 描述: http接口
 */

public interface HttpService {
    //创建订单
    @POST
    Call<SubRespBean> createOrder(@Url String url, @Body SubReqBean subRequest);

    //校验订单
    @POST
    Call<PaidRespBean> verifyOrder(@Url String url, @Body PaidReqBean paidRequest);

    //获取套餐名称
    @GET()
    Call<GetPackageNameRespBean> getPackageName(@Url String url);

    //获取可免费领取的套餐
    @GET()
    Call<FreePackageRespBean> getFreePackage(@Url String url);

    //获取体验配额总数和剩余量
    @GET()
    Call<GetFreePackageCountRespbean> purchaseFreePackageCount(@Url String url);

    //通过兑换码购买套餐
    @POST()
    Call<RedeemCodeBean> buyServiceByCard(@Url String url, @Body RedeemCodeReq request);

    //领取免费套餐
    @POST()
    Call<PurchaseFreePackageRespBean> purchaseFreePackage(@Url String url, @Body PurchaseFreePackageReqBean request);

    //创建设备的分享二维码
    @POST()
    Call<DeviceShareQRResp> createDeviceShareQR(@Url String url, @Body DeviceShareQRReq request);

    //创建转让二维码
    @POST()
    Call<OwnerChangeQRResp> createOwnerChangeQR(@Url String url, @Body OwnerChangeQRReq request);

    //转让设备给其它成员
    @POST()
    Call<ChangeOwnerResp> changeDeviceOwner(@Url String url, @Body ChangeOwnerReq request);

    //设备拥有者将设备分享给其他成员
    @POST()
    Call<ShareToGroupResp> shareToGroup(@Url String url, @Body ShareToGroupReq request);

    //获取商品名称
    @GET("/store/getGoodsName")
    Call<GetGoodsNameResp> getGoodsName(@QueryMap Map<String,String> map);


    }
