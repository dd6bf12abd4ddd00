/*
 * Checks how jhelper's WeChat calls behave with and without a WeChat channel. With none, the
 * queries give false or an empty code, and an auth request opens the WeChat website instead. With
 * a fake SdkBridge and a WECHAT_PAY handler installed before start(), the calls reach them, and
 * one recorded list shows what arrived and in what order.
 */
package com.lantenor.teonworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dortara.jni.jhelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.support.PayHandlerRegistry;
import app.support.SdkBridge;
import app.support.SdkHolder;

/** WeChat: through SdkHolder and PayHandlerRegistry, which hold no channel in this build. */
public class WechatTest extends TeonTestCase {
    @Test
    public void withoutWechatTheWechatPageOpens() {
        start();
        assertFalse(jhelper.checkWechatisInstalled());
        assertFalse(jhelper.sendWechatAuthRequest());
        // Robolectric's shadow hands back the next intent the activity started, and its data must
        // be the WeChat web address.
        assertEquals("http://weixin.qq.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(jhelper.sendWechatQrCodeAuthRequest(5));
        assertEquals("", jhelper.getWechatAuthCode());
        jhelper.cleanWechatAuthCode();
        // With no channel, these two calls must simply return without throwing.
        jhelper.sendWechatPayRequest("{\"order\":1}");
    }

    @Test
    public void aRegisteredChannelGetsTheRequests() {
        final List<Object> received = new ArrayList<>();
        SdkHolder.sdk = new SdkBridge() {
            public boolean isReady() {
                return true;
            }

            public void release() {
                received.add("release");
            }

            public void onResume() {
            }

            public void onStop() {
            }

            // Each event object is recorded unchanged, and their toString forms are what the final
            // assertion compares.
            public boolean handleEvent(Object event) {
                received.add(event);
                return true;
            }

            // This name is what getWechatAuthCode reports below.
            public String getSdkName() {
                return "code-1";
            }
        };
        PayHandlerRegistry.handlers.put(PayHandlerRegistry.PayChannel.WECHAT_PAY, order -> received.add(order));
        start();

        assertTrue(jhelper.sendWechatAuthRequest());
        assertTrue(jhelper.sendWechatQrCodeAuthRequest(5));
        assertEquals("code-1", jhelper.getWechatAuthCode());
        jhelper.cleanWechatAuthCode();
        jhelper.sendWechatPayRequest("{\"order\":1}");

        // The plain auth request comes first, then the QR request carrying callback 5, then the
        // release from cleanWechatAuthCode, and last the pay order JSON passed to the handler.
        assertEquals("[{useQrCode=false}, {useQrCode=true, callback=5}, release, {\"order\":1}]", received.toString());
    }
}
