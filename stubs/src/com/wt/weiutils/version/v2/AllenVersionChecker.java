// Stand-in for the weiutils module's version checker entry (module not served): starts a version request.
package com.wt.weiutils.version.v2;

import com.wt.weiutils.version.v2.builder.RequestVersionBuilder;

public class AllenVersionChecker {

    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    public RequestVersionBuilder requestVersion() {
        return new RequestVersionBuilder();
    }
}
