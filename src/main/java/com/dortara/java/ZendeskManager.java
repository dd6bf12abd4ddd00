/*
 * Creates support requests for the engine through one shared ZendeskManager. init builds the
 * request provider, and submitTicket sends a request with the given subject and requester. The
 * outcome comes back asynchronously through the native submitTicketCallback.
 */
package com.dortara.java;

import android.content.Context;

import zendesk.support.CreateRequest;
import zendesk.support.RequestProvider;
import zendesk.support.ZendeskCallback;

/**
 * Support tickets: submitTicket creates one and reports the result to the engine.
 */
public class ZendeskManager {
    public RequestProvider requestProvider = null;

    public static ZendeskManager instance = null;

    public native void submitTicketCallback(long callbackFunc, long callbackData, boolean success, String requestId);

    public static ZendeskManager getInstance() {
        if (null == instance) {
            instance = new ZendeskManager();
        }
        return instance;
    }

    public void init(Context aContext) {
        requestProvider = new RequestProvider();
    }

    public boolean submitTicket(String name, String email, String title, final long callbackFunc, final long callbackData) {
        // Before init, no request is sent, and false tells the engine that no callback will come.
        if (null == requestProvider) {
            return false;
        }

        CreateRequest request = new CreateRequest();
        request.setSubject(title);
        request.setRequester(name, email);
        // The true returned below only means the request was handed off. One of these callbacks
        // later answers with the callback pair captured in the final parameters.
        requestProvider.createRequest(request, new ZendeskCallback<String>() {
            @Override
            public void onSuccess(String requestId) {
                submitTicketCallback(callbackFunc, callbackData, true, requestId);
            }

            @Override
            public void onError(String error) {
                // The error text is dropped; the engine receives false and a null request id.
                submitTicketCallback(callbackFunc, callbackData, false, null);
            }
        });
        return true;
    }
}
