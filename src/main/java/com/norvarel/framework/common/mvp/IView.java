package com.norvarel.framework.common.mvp;

/**
 * A view a presenter drives.
 */
public interface IView {
}
