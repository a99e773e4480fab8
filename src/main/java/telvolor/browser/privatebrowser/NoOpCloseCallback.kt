/*
 * Ad close callback that ignores the close event and its pressed flag.
 */
package telvolor.browser.privatebrowser

import unnamed.AdHelper

internal class NoOpCloseCallback : AdHelper.CloseCallback {
    override fun onClosed(pressed: Boolean) {

    }
}
