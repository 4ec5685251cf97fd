/*
 * Checks that ExceptionEngine.handleException turns each kind of throwable into an ApiException
 * with a fixed code and display message while keeping the original as its cause. It also checks
 * that SampleProgressObserver hands an error stream's mapped ApiException to onError, and on
 * success delivers the values and then runs its completion action.
 */
package com.ixneren.webgame.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonParseException;
import com.ixneren.webgame.observer.SampleProgressObserver;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class ExceptionEngineTest {

    /**
     * The cause is compared by identity, so the mapping must wrap the original object, not a copy.
     */
    private static void assertMaps(Throwable e, int code, String message) {
        ApiException ex = ExceptionEngine.handleException(e);
        assertEquals(code, ex.getCode());
        assertEquals(message, ex.getDisplayMessage());
        assertSame(e, ex.getCause());
    }

    @Test
    public void eachThrowableMapsToCodeAndMessage() {
        // The four network failures share code 1002 and differ only in message. ServerException
        // and ApiCodeException pass their own code and message through. Anything unmatched gets
        // 1000 with its toString between the markers.
        assertMaps(new HttpException(Response.error(404, ResponseBody.create(null, ""))), 1003, "#HTTP错误#");
        assertMaps(new ServerException(31310, "已注册"), 31310, "已注册");
        assertMaps(new JsonParseException("x"), 1001, "#数据格式错误#");
        assertMaps(new ConnectException("x"), 1002, "#连接失败#");
        assertMaps(new UnknownHostException("x"), 1002, "#无法连接主机#");
        assertMaps(new SocketTimeoutException("x"), 1002, "#网络超时#");
        assertMaps(new SocketException("x"), 1002, "#连接被重置#");
        assertMaps(new ApiCodeException(31331, "验证码错误"), 31331, "验证码错误");
        assertMaps(new IllegalStateException("x"), 1000, "#java.lang.IllegalStateException: x#");
    }

    @Test
    public void observerHandsMappedErrorOnOrCompletesView() {
        List<Object> seen = new ArrayList<>();
        ConnectException refused = new ConnectException("refused");
        // An error stream must reach onError exactly once, as an ApiException wrapping the same
        // ConnectException, and must not run the completion action.
        Observable.<String>error(refused).subscribe(observer(seen));
        ApiException ex = (ApiException) seen.get(0);
        assertEquals(1002, ex.getCode());
        assertSame(refused, ex.getCause());
        assertEquals(1, seen.size());

        seen.clear();
        Observable.just("a").subscribe(observer(seen));
        // On success onNext sees the value first and the completion action runs after it, giving
        // the order "a" then "complete".
        assertEquals("[a, complete]", seen.toString());
    }

    private static SampleProgressObserver<String> observer(final List<Object> seen) {
        // The constructor's runnable is the completion action; recording "complete" lets the test
        // check when it runs.
        return new SampleProgressObserver<String>(() -> seen.add("complete")) {
            @Override
            public void onNext(String s) {
                seen.add(s);
            }

            @Override
            protected void onError(ApiException e) {
                seen.add(e);
            }
        };
    }
}
