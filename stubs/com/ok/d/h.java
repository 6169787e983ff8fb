// Stand-in: OkDownload 1.0.7's SpeedCalculator (com.liulishuo.okdownload.SpeedCalculator) under the
// obfuscated name the callers use; wraps the calculator that okdownload's listener assist keeps.
package com.ok.d;

import com.liulishuo.okdownload.SpeedCalculator;

public class h {
    private final SpeedCalculator calculator;

    public h(SpeedCalculator calculator) {
        this.calculator = calculator;
    }

    /** getBytesPerSecondAndFlush */
    public long f() {
        return calculator.getBytesPerSecondAndFlush();
    }

    @Override
    public String toString() {
        return calculator.speed();
    }
}
