// Stand-in for Slidr (com.r0adkll.slidr): lets the host lock/unlock the slide.
package com.r0adkll.slidr.model;

public interface SlidrInterface {

    void lock();

    void unlock();
}
