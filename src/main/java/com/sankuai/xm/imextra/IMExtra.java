/*
 * Registers a PresentService factory with the service registry; each created service is a new
 * PresentServiceImpl. The factory counts as enabled only when the IM client reports session
 * presence enabled and the base factory check also passes.
 */
package com.sankuai.xm.imextra;

import com.sankuai.xm.base.service.AbstractServiceRegistry;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.imextra.impl.sessionpresent.PresentServiceImpl;
import com.sankuai.xm.imextra.presence.PresentService;

public class IMExtra extends AbstractServiceRegistry {
    @Override
    protected void registerServices() {
        register(PresentService.class, new AbstractServiceRegistry.ServiceFactory() {
            @Override
            public Object createService() {
                return newSessionPresent();
            }

            public PresentServiceImpl newSessionPresent(){
                return new PresentServiceImpl();
            }

            @Override
            public boolean isEnabled() {
                // The && short-circuits, so super.isEnabled() is consulted only once the client
                // flag is true.
                return IMClient.getInstance().isSessionPresentEnabled() && super.isEnabled();
            }
        });
    }

}
