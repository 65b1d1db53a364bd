/*
 * Receives ad notices all at once as a list of AdNoticeBean items.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.AdNoticeBean;

import java.util.List;

public interface IAdNoticeListener extends IBaseListener {

    void onAdNotice(List<AdNoticeBean> noticeList);
}
