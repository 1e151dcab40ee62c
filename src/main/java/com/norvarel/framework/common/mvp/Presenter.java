package com.norvarel.framework.common.mvp;

/**
 * Any presenter a page provider can hand out.
 */
public interface Presenter {
}
