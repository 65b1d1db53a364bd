/*
 * Receives 4G package notices tagged with a user, a group and an I4GNoticeType value.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.I4GNoticeType;

public interface I4GPackageNoticeListener extends IBaseListener {

    void on4GPackageNotice(String userId, String groupId, I4GNoticeType noticeType);
}
