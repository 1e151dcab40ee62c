package io.reactivex.a;

import io.reactivex.annotations.NonNull;

/**
 * A functional interface that has a {@code test()} method receiving a value.
 *
 * @param <T> the value type 值类型
 */
public interface p<T> {

    /**
     * Test the supplied value and return true if it satisfies the conditions.
     * 测试提供的值，如果它满足条件，则返回true
     * @param t the value to test 要测试的值
     * @return true if the value satisfies the condition 如果该值满足该条件，则为真。
     * @throws Exception if {@code t} meets some error condition 如果{@code t}遇到某些错误条件
     */
    boolean test(@NonNull T t) throws Exception;
}
