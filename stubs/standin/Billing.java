// Stand-in for the billing service, which is not rebuilt here: every order is answered unpaid (code 1401).
package standin;

import com.nox.client.entity.KSConsumeEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.error.codes.ErrorCodes;
import com.telvovex.sdk.payment.callback.PaymentCallback;

public class Billing {
    public static final int UNPAID = 1401;

    /** The last order handed to billing. */
    public static KSConsumeEntity lastOrder;

    public static void pay(KSConsumeEntity order, PaymentCallback callback) {
        lastOrder = order;
        Result<KSConsumeEntity> result = new Result<KSConsumeEntity>(UNPAID, ErrorCodes.getMessage(UNPAID));
        result.setData(order);
        callback.finish(result);
    }
}
