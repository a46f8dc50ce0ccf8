/*
 * Adapts a task's success to the two-argument result callback. Whatever the task produced is
 * ignored, and the callback receives true and the session ID captured at construction.
 */
package com.drasania.app;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/** Reports a successfully started session to the caller. */
final class SharingStartedCallback extends Lambda implements Function1 {
    final Function2 onResult;
    final String sessionId;

    public SharingStartedCallback(Function2 onResult, String sessionId) {
        // Arity 1 matches the single argument that invoke accepts.
        super(1);
        this.onResult = onResult;
        this.sessionId = sessionId;
    }

    @Override
    public Object invoke(Object obj) {
        invoke((Void) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(Void unused) {
        this.onResult.invoke(Boolean.TRUE, this.sessionId);
    }
}
