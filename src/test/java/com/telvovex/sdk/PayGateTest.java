package com.telvovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.nox.client.entity.KSConsumeEntity;
import com.telvovex.sdk.payment.callback.PaymentCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Billing;

@RunWith(RobolectricTestRunner.class)
public class PayGateTest {

    @Test
    public void payWaitsForInitThenBillingAnswersUnpaid() {
        ConcreteNoxSDKPlatform sdk = new ConcreteNoxSDKPlatform(RuntimeEnvironment.getApplication());
        final List<Integer> codes = new ArrayList<Integer>();
        PaymentCallback callback = result -> codes.add(result.getCode());
        KSConsumeEntity order = new KSConsumeEntity();
        Billing.lastOrder = null;

        // 正在初始化: 1004, 订单不交给支付
        sdk.setStatus(1004);
        sdk.pay(order, callback);
        assertNull(Billing.lastOrder);

        // 已初始化: 支付任务运行, 支付回答未支付
        sdk.setStatus(1005);
        sdk.pay(order, callback);
        assertSame(order, Billing.lastOrder);
        assertEquals(Arrays.asList(1004, Billing.UNPAID), codes);
    }
}
