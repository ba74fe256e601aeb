package com.ellaza.android.net;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A running request: the caller's work, started on a thread or an executor. cancel(true)
 * interrupts it, and a cancelled request gives no result.
 */
public class MyHttpHandler extends FutureTask<Object> {

    public MyHttpHandler(Callable<Object> request) {
        super(request);
    }
}
