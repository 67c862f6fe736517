package com.sankuai.xm.im.message.addition;

/**
 * The message-addition side of the IM client; its listeners are those of MsgAdditionService.
 */
public class MsgAdditionController {

    public interface OnAdditionChangeListener extends MsgAdditionService.OnAdditionChangeListener {
    }
}
