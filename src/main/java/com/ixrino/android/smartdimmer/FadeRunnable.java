/*
 * Posted by FadeHandler; it fades both views in when active is true and out when it is false.
 */
package com.ixrino.android.smartdimmer;

class FadeRunnable implements Runnable {
    final FadeHandler handler;

    FadeRunnable(FadeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.fader1.fade(this.handler.active);
        this.handler.fader2.fade(this.handler.active);
    }
}
