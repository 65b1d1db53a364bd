/*
 * Receives each system notice as one SystemNoticeBean; the parent interface adds nothing.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.SystemNoticeBean;

public interface ISystemNoticeListener extends IBaseListener {

    void onSystemNotice(SystemNoticeBean systemNotice);
}
