package com.drasania.app;

import h3.j_2;

/** Reports a successfully started session to the caller. */
final class SharingStartedCallback extends u3.i_2 implements t3.l_2 {
    final t3.p_2 onResult;
    final String sessionId;

    public SharingStartedCallback(t3.p_2 onResult, String sessionId) {
        super(1);
        this.onResult = onResult;
        this.sessionId = sessionId;
    }

    @Override
    public Object invoke(Object obj) {
        invoke((Void) obj);
        return j_2.a;
    }

    public final void invoke(Void unused) {
        this.onResult.invoke(Boolean.TRUE, this.sessionId);
    }
}
