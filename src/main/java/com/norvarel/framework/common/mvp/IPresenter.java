package com.norvarel.framework.common.mvp;

/**
 * A presenter of the framework's MVP base.
 */
public interface IPresenter extends Presenter {
}
