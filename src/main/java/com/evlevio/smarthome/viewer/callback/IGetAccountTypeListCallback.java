/*
 * Its one method carries an errorCode together with the AccountTypeEnum list, besides the
 * inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;

import java.util.List;

public interface IGetAccountTypeListCallback extends IBaseCallback {

    void getAccountTypeList(int errorCode, List<AccountTypeEnum> accountTypeList);
}
