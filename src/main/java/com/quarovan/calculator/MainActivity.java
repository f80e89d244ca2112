package com.quarovan.calculator;

/**
 * 函数计算器：与 StandMain 相同，键盘多出 sin cos tan ln log √ xʸ π e
 */
public class MainActivity extends StandMain {
    @Override
    protected int getKeysLayout() {
        return R.layout.main_keys;
    }
}
