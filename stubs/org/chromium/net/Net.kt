// Stand-in for Chromium's network stack: the source of an upload's file channel.
package org.chromium.net

import java.nio.channels.FileChannel

interface c_2 {
    fun e(): FileChannel
}
