package com.sankuai.waimai.router.b;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sankuai.waimai.router.d.d;
import com.sankuai.waimai.router.d.e;

/**
 * Stand-in for the page router's root handler (shortened name): finds the Activity registered for
 * a request's uri in its route table and starts it with the request's extras, flags and request
 * code. 404 when nothing is registered, 500 when the start fails; internal requests (source 2)
 * may open routes that are not exported.
 */
public class a_2 {
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_ERROR = 500;
    public static final int FROM_INTERNAL = 2;

    private final Context context;
    private final RouteTable routeTable = new RouteTable();
    private e globalListener;

    public a_2(Context context) {
        this.context = context;
    }

    /**
     * The listener told of every request's outcome, after the request's own.
     */
    public void a(e listener) {
        globalListener = listener;
    }

    public RouteTable b() {
        return routeTable;
    }

    public void start(b_2 request) {
        Uri uri = request.getUri();
        RouteTable.Entry entry = routeTable.find(uri.getScheme(), uri.getHost(), uri.getPath());
        if (entry == null) {
            complete(request, CODE_NOT_FOUND, globalListener);
            return;
        }
        if (!entry.exported && request.from != FROM_INTERNAL) {
            complete(request, CODE_FORBIDDEN, globalListener);
            return;
        }
        Context from = request.getContext() != null ? request.getContext() : context;
        Intent intent = new Intent();
        intent.setClassName(from, entry.target);
        intent.setData(uri);
        intent.putExtras(request.extras);
        intent.addFlags(request.flags);
        try {
            if (request.requestCode >= 0 && from instanceof Activity) {
                ((Activity) from).startActivityForResult(intent, request.requestCode);
            } else {
                if (!(from instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                from.startActivity(intent);
            }
        } catch (ActivityNotFoundException | SecurityException ex) {
            d.c(ex);
            complete(request, CODE_ERROR, globalListener);
            return;
        }
        complete(request, 200, globalListener);
    }

    static void complete(b_2 request, int code, e globalListener) {
        if (code == 200) {
            if (request.listener != null) {
                request.listener.a(request);
            }
            if (globalListener != null) {
                globalListener.a(request);
            }
        } else {
            if (request.listener != null) {
                request.listener.a(request, code);
            }
            if (globalListener != null) {
                globalListener.a(request, code);
            }
        }
    }
}
