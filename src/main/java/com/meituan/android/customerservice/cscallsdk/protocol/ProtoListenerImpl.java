/*
 * Receives protocol messages as a method name plus JSON text, parses the JSON with Gson into the
 * bean for that method, and passes its fields to the call state machine. PROBERSP, GSIDLISTRSP and
 * type 0 NOTIFY also go to the message sender, which for PROBERSP and NOTIFY is called before the
 * state machine. The RING case also builds and sends several outgoing messages. Each case logs a
 * failure and carries on instead of rethrowing, except that NOTIFY catches only JSONException;
 * unknown methods are ignored.
 */
package com.meituan.android.customerservice.cscallsdk.protocol;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallACK;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallBye;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallFmberNotify;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallGsidListRsp;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallInvite;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallInvitersp;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallJoin;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallJoinrsp;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallNetNotify;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallNotify;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallPong;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallProbersp;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallReInvite;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallReInviteACK;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallRing;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallTrying;
import com.meituan.android.customerservice.callbase.bean.proto.inner.InnerNotifyFmber;
import com.meituan.android.customerservice.callbase.bean.proto.inner.InnerNotifyMer;
import com.meituan.android.customerservice.callbase.bean.proto.inner.InnerNotifyNet;
import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingFmber;
import com.meituan.android.customerservice.callbase.protocol.ProtoListener;
import com.meituan.android.customerservice.callbase.utils.CallLog;
import com.meituan.android.customerservice.cscallsdk.state.CallStateMachine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投递协议
 */
public class ProtoListenerImpl implements ProtoListener {

    /**
     * Receives the messages built in the RING case and the probe, notify and session-list
     * responses forwarded from incoming messages.
     */
    private com.meituan.android.customerservice.cscallsdk.message.MessageSender sender;

    /**
     * Gets every parsed message except GSIDLISTRSP, which goes only to the sender.
     */
    private CallStateMachine stateMachine;

    /**
     * Both collaborators are stored without checks; a null one shows up as a NullPointerException
     * inside a dispatch case, which most cases catch and log.
     */
    public ProtoListenerImpl(CallStateMachine stateMachine, com.meituan.android.customerservice.cscallsdk.message.MessageSender messageSender) {
        this.stateMachine = stateMachine;
        this.sender = messageSender;
    }

    @Override
    public void onProto(String method, String json) {
        // Logs the whole payload at debug level before any parsing, so malformed messages still
        // appear in the log.
        CallLog.debug(getClass(), "onProto method" + method + " json = " + json);

        Gson gson = new Gson();

        // Matches the method name exactly and case-sensitively; a null method makes the string
        // switch throw a NullPointerException before any case runs.
        switch (method) {
            case "INVITE":
                try {
                    // Gson returns null for a null json string, so the getter calls below throw
                    // and the failure is logged instead of reaching the state machine.
                    CSCallInvite bean = gson.fromJson(json, CSCallInvite.class);
                    // The eleven fields are passed by position, so their order must follow the
                    // parameter order of onCallInvite.
                    stateMachine.onCallInvite(bean.getMbers(),
                            bean.getGid(),
                            bean.getSid(),
                            bean.getLegid(),
                            bean.getvCid(),
                            bean.getuData(),
                            bean.getVendor(),
                            bean.getVcType(),
                            bean.getvAppkey(),
                            bean.getTs(),
                            bean.getsKey());
                } catch (Exception e) {
                    // Any parse or state machine error is logged with the method name and
                    // swallowed, so one bad message does not stop later ones.
                    CallLog.error("ProtoListenerImpl", "onProto fail method " + method + " exception = " + e.toString());
                }
                break;

            case "TRYING":
                try {
                    CSCallTrying bean = gson.fromJson(json, CSCallTrying.class);
                    stateMachine.onCallTrying(bean.getSid(), bean.getLegid());
                } catch (Exception e) {
                    CallLog.error("ProtoListenerImpl", "onProto fail method " + method + " exception = " + e.toString());
                }
                break;

            case "RING":
                try {
                    CSCallRing bean = gson.fromJson(json, CSCallRing.class);
                    stateMachine.onCallRing(bean.getSid(),
                            bean.getLegid(),
                            bean.getvCid(),
                            bean.getsKey());

                    // After the state machine sees the ring, five locally built messages are sent
                    // in this order: member notify, join response, reinvite ack, reinvite, join;
                    // if one send throws, the later ones are skipped.
                    CSCallFmberNotify bean1 = new CSCallFmberNotify();

                    InnerNotifyFmber msgs = new InnerNotifyFmber();
                    // The member notify carries a one-element array holding a default-constructed
                    // MeetingFmber.
                    MeetingFmber[] ff = new MeetingFmber[1];
                    ff[0] = new MeetingFmber();
                    msgs.setFmber(ff);
                    bean1.setMsgs(msgs);
                    sender.send(bean1);

                    CSCallJoinrsp bean2 = new CSCallJoinrsp();
                    sender.send(bean2);

                    CSCallReInviteACK bean5 = new CSCallReInviteACK();
                    sender.send(bean5);

                    CSCallReInvite bean3 = new CSCallReInvite();
                    sender.send(bean3);

                    CSCallJoin bean4 = new CSCallJoin();
                    sender.send(bean4);


                } catch (Exception e) {
                    CallLog.error("ProtoListenerImpl", "onProto fail method " + method + " exception = " + e.toString());
                }
                break;

            case "INVITERSP":
                try {
                    CSCallInvitersp bean = gson.fromJson(json, CSCallInvitersp.class);
                    stateMachine.onCallInviteRsp(bean.getCode(),
                            bean.getReason(),
                            bean.getSid(),
                            bean.getLegid(),
                            bean.getvCid(),
                            bean.getsKey());
                } catch (Exception e) {
                    CallLog.error("ProtoListenerImpl", "onProto fail method " + method + " exception = " + e.toString());
                }
                break;

            case "BYE":
                try {
                    CSCallBye bean = gson.fromJson(json, CSCallBye.class);
                    // BYE passes reason before code, the reverse of INVITERSP and ACK, so the
                    // order here has to follow onCallBye.
                    stateMachine.onCallBye(bean.getSid(),
                            bean.getLegid(),
                            bean.getReason(),
                            bean.getCode());
                } catch (Exception e) {
                    CallLog.error("ProtoListenerImpl", "onProto fail method " + method + " exception = " + e.toString());
                }
                break;
            case "PONG":
                try {
                    CSCallPong bean = gson.fromJson(json, CSCallPong.class);
                    // Arguments go as legid, then sid, then uid, unlike the sid-then-legid order
                    // used in the other cases.
                    stateMachine.onCallPong(bean.getLegid(), bean.getSid(), bean.getUid());
                } catch (Exception e) {
                    CallLog.error("ProtoListenerImpl", "onProto fail method " + method + " exception = " + e.toString());
                }
                break;
            case "PROBERSP":

                try {
                    CSCallProbersp bean = gson.fromJson(json, CSCallProbersp.class);
                    // The sender hears the probe response first, with members and type; if it
                    // throws, the state machine call below is skipped.
                    sender.onProbeRsp(bean.getSid(), bean.getsKey(), bean.getCode(), bean.getMbers(), bean.getType());

                    // The state machine gets the legid in place of the sKey and members the sender
                    // received.
                    stateMachine.CSCallProbeRsp(bean.getSid(), bean.getLegid(), bean.getCode(), bean.getType());

                } catch (Exception e) {
                    CallLog.error("ProtoListenerImpl", "onProto fail method " + method + " exception = " + e.toString());
                }

                break;

            case "ACK":
                try {
                    CSCallACK bean = gson.fromJson(json, CSCallACK.class);
                    stateMachine.CSCallACKRsp(bean.getSid(), bean.getLegid(), bean.getCode(), bean.getReason());
                } catch (Exception e) {
                    CallLog.error("ProtoListenerImpl", "onProto fail method " + method + " exception = " + e.toString());
                }
                break;


            case "NOTIFY":
                try {
                    // The payload is parsed twice: org.json reads only the type field to pick the
                    // bean class, then Gson maps the whole payload. Only JSONException is caught
                    // in this case, so a Gson failure or a null msgs object propagates to the
                    // caller.
                    final JSONObject obj = new JSONObject(json);
                    // A missing type field throws JSONException and the notify is logged and
                    // dropped; a numeric type such as 0 is coerced by getString to the text "0",
                    // so it still matches.
                    String type = obj.getString("type");

                    // Type "0" maps to CSCallNotify, "1" to CSCallNetNotify and "2" to
                    // CSCallFmberNotify; any other value falls through and the message is dropped
                    // without a log.
                    if (TextUtils.equals("0", type)) {
                        CSCallNotify bean = gson.fromJson(json, CSCallNotify.class);

                        InnerNotifyMer msgs = bean.getMsgs();

                        // The sender and then the state machine receive the same eight values,
                        // with the members, joined, inviting and leaved values taken from the
                        // nested msgs object.
                        sender.onNotify(bean.getGid(),
                                bean.getSid(),
                                bean.getLegid(),
                                bean.getvCid(),
                                msgs.getMbers(),
                                msgs.getJoined(),
                                msgs.getInviting(),
                                msgs.getLeaved());

                        stateMachine.CallNotify(bean.getGid(),
                                bean.getSid(),
                                bean.getLegid(),
                                bean.getvCid(),
                                msgs.getMbers(),
                                msgs.getJoined(),
                                msgs.getInviting(),
                                msgs.getLeaved());
                    } else if (TextUtils.equals("1", type)) {
                        CSCallNetNotify bean = gson.fromJson(json, CSCallNetNotify.class);

                        InnerNotifyNet msgs = bean.getMsgs();

                        // Only the sid and the netWeak value reach the state machine.
                        stateMachine.CSCallNetNotify(bean.getSid(), msgs.getNetWeak());
                    } else if (TextUtils.equals("2", type)) {
                        CSCallFmberNotify bean = gson.fromJson(json, CSCallFmberNotify.class);
                        InnerNotifyFmber msgs = bean.getMsgs();

                        stateMachine.CallFmerNotify(bean.getSid(), msgs.getFmber());
                    }
                } catch (JSONException e) {
                    CallLog.error("ProtoListenerImpl", "onProto fail method " + method + " exception = " + e.toString());
                }
                break;

            case "JOINRSP":

                try {
                    CSCallJoinrsp bean = gson.fromJson(json, CSCallJoinrsp.class);
                    stateMachine.CSCallJoinRsp(bean.getCode(), bean.getReason(), bean.getSid(), bean.getLegid(), bean.getMbers());
                } catch (Exception e) {
                    // Failures from here on are logged without the method name, so they are told
                    // apart only by the exception text.
                    CallLog.error("ProtoListenerImpl", "onProto fail" + e);
                }
                break;

            case "REINVITEACK":
                try {
                    CSCallReInviteACK bean = gson.fromJson(json, CSCallReInviteACK.class);
                    stateMachine.CSCallReinviteACK(bean.getCode(), bean.getReason(), bean.getSid(), bean.getLegid());
                } catch (Exception e) {
                    CallLog.error("ProtoListenerImpl", "onProto fail" + e);
                }
                break;

            case "GSIDLISTRSP":
                try {
                    CSCallGsidListRsp bean = gson.fromJson(json, CSCallGsidListRsp.class);
                    // The session list response goes only to the sender; the state machine is not
                    // told of it.
                    sender.onGsidListRsp(bean.getGid(), bean.getCode(), bean.getSessions());

                } catch (Exception e) {
                    CallLog.error("ProtoListenerImpl", "onProto fail" + e);
                }
                break;
            // Unknown method names are dropped with no log beyond the debug line above.
            default:
                break;

        }
    }

}
