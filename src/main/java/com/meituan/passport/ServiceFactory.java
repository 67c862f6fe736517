/*
 * Contract for getting country-code presenters by auth type and BaseService instances by
 * PathFilter, with the caller choosing the returned service type.
 */
package com.meituan.passport;

import com.meituan.passport.country.presenter.BasePresenter;
import com.meituan.passport.service.BaseService;
import com.meituan.passport.service.PathFilter;

public interface ServiceFactory {

    BasePresenter getCountryCode(int authType);

    <N extends BaseService> N createService(PathFilter serviceType);
}
